/*
 * Restyles a pair of toggle labels to show whether worker mode is on. The active side gets the
 * accent colour and bold weight, and the other side gets a muted colour and normal weight. Kind 0
 * uses a grey muted colour, and any other kind uses near-white with an alpha of 0xE6, which is 230
 * of 255.
 */
package app.hall.grab;

import app.data.request.AccountSwitcher;
import app.home.HomeFragment;

import android.graphics.Typeface;
import android.widget.TextView;

public final class TabColorUpdater implements Runnable {
    public final TextView leftView;
    public final TextView rightView;
    public final int kind;

    public TabColorUpdater(TextView tv1, TextView tv2, int i) {
        this.kind = i;
        this.leftView = tv1;
        this.rightView = tv2;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // With worker mode on, the right label is highlighted; with it off, the left label
                // is.
                boolean booleanValue = AccountSwitcher.isWorkerMode();
                TextView tv1 = leftView;
                tv1.setTextColor(booleanValue ? 0xFF9AA0B5 : 0xFF6C5CE7);
                rightView.setTextColor(booleanValue ? 0xFF6C5CE7 : 0xFF9AA0B5);
                Typeface typeface = Typeface.DEFAULT;
                // Style 1 is Typeface.BOLD and 0 is Typeface.NORMAL, so exactly one of the two
                // labels is bold at a time.
                tv1.setTypeface(typeface, booleanValue ? 0 : 1);
                rightView.setTypeface(typeface, booleanValue ? 1 : 0);
                return;
            }
            default: {
                boolean booleanValue = AccountSwitcher.isWorkerMode();
                TextView tv2 = leftView;
                // Only the muted colour differs from kind 0; the accent colour and the bold rule
                // are the same.
                tv2.setTextColor(booleanValue ? 0xE6FFFFFF : 0xFF6C5CE7);
                rightView.setTextColor(booleanValue ? 0xFF6C5CE7 : 0xE6FFFFFF);
                Typeface typeface2 = Typeface.DEFAULT;
                tv2.setTypeface(typeface2, booleanValue ? 0 : 1);
                rightView.setTypeface(typeface2, booleanValue ? 1 : 0);
                return;
            }
        }
    }
}
