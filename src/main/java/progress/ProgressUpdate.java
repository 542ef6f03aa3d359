/*
 * Main-thread runnable that applies one download percentage to a progress bar and its label; for
 * example, 42 sets progress 42 and the text "42%".
 */
package progress;

import android.widget.ProgressBar;
import android.widget.TextView;

/** 更新包下载进度（主线程）。 */
public final class ProgressUpdate implements Runnable {
    public final int percent;
    public final int kind;
    public final ProgressBar bar;
    public final TextView text;

    public ProgressUpdate(int percent, int kind, ProgressBar bar, TextView text) {
        this.percent = percent;
        this.kind = kind;
        this.bar = bar;
        this.text = text;
    }

    @Override
    public final void run() {
        bar.setProgress(percent);
        text.setText(percent + "%");
    }
}
