/*
 * Enforces a minimum reading time before a training course can be marked complete. Each run
 * compares elapsed real time since startTime with totalSeconds. While time remains, it shows the
 * countdown, disables the button and posts tickers[0] again after 500 ms. Once time is up, it
 * enables the button with a TrainingTimerClickListener. The loop stops as soon as the dialog is no
 * longer showing.
 */
package app.data.request2;

import android.app.Dialog;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.ui.my.TrainingActivity;

/**
 * 「我已完成学习」按钮的倒计时（runnable）。
 * 未到时间时每 500ms 刷新一次剩余秒数；到点后把按钮切成"完成"并挂上点击监听。
 */
public final class TrainingCountdown implements Runnable {

    public final TrainingActivity activity;
    public final Dialog dialog;
    /**
     * This base is compared with SystemClock.elapsedRealtime, so it must come from the same clock.
     */
    public final long startTime;
    public final int totalSeconds;
    public final TextView button;
    public final Handler handler;
    /**
     * Reposting reads the runnable from slot 0, which must hold the ticker to repeat.
     */
    public final Runnable[] tickers;
    public final JsonObject course;

    public TrainingCountdown(TrainingActivity activity, Dialog dialog,
                             long startTime, int totalSeconds,
                             TextView button, Handler handler,
                             Runnable[] tickers, JsonObject course) {
        this.activity = activity;
        this.dialog = dialog;
        this.startTime = startTime;
        this.totalSeconds = totalSeconds;
        this.button = button;
        this.handler = handler;
        this.tickers = tickers;
        this.course = course;
    }

    @Override
    public void run() {
        // Once the dialog is dismissed, the tick does nothing and does not repost, which ends the
        // loop.
        if (!dialog.isShowing()) return;
        // Example: total 30, with 12 700 ms elapsed, gives elapsed 12 and remaining 18. Remaining
        // 0 or below goes to the completion branch.
        int elapsed = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000L);
        int remaining = totalSeconds - elapsed;
        if (remaining > 0) {
            button.setText("请认真阅读（" + remaining + "s 后可完成）");
            button.setBackgroundColor(0xFFB0B6C8);
            // Clears any listener, so taps during the countdown do nothing.
            button.setOnClickListener(null);
            // Polling every 500 ms keeps the displayed seconds from lagging behind by more than
            // half a second.
            handler.postDelayed(tickers[0], 500);
        } else {
            button.setText("我已完成学习 ✓");
            button.setBackgroundColor(0xFF5F7CFF);
            button.setOnClickListener(new TrainingTimerClickListener(this, course, startTime, dialog));
        }
    }
}
