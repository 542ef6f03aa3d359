/*
 * Runs the resend-code button's countdown by reposting itself every second; the remaining seconds
 * live in a shared one-element array.
 */
package timer;

import android.os.Handler;
import android.widget.TextView;

/** 验证码重发倒计时：每秒减一，归零后恢复「获取验证码」。 */
public final class CountdownTask implements Runnable {
    public final int[] seconds;
    public final TextView button;
    public final Handler handler;

    public CountdownTask(int[] seconds, TextView button, Handler handler) {
        this.seconds = seconds;
        this.button = button;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Decrements before testing, so a start of 60 first shows 59, and the run that reaches 0
        // restores and re-enables the button.
        if (--seconds[0] > 0) {
            button.setText(seconds[0] + "s 后重发");
            handler.postDelayed(this, 1000);
            return;
        }
        button.setText("获取验证码");
        button.setEnabled(true);
        button.setAlpha(1.0f);
    }
}
