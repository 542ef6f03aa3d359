/*
 * Click listener with two modes over shared state passed in at construction. Kind 0 treats state
 * as a boolean[] and target as a chip TextView; it flips the flag at index and restyles the chip's
 * text colour and background to match. Any other kind treats state as a one-element int[] and
 * target as a Runnable; it stores index into the array first and then runs the Runnable.
 */
package app.data.filter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garrera.app.R;

/**
 * kind=0：切换下标处的选中状态并更新 TextView 的文字色与背景；
 * 其余：记录所选下标后执行回调。
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object state;
    public final int index;
    public final Object target;

    public ToggleClickListener(int index, int kind, Object state, Object target) {
        this.kind = kind;
        this.state = state;
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        Object target = this.target;
        switch (kind) {
            case 0: {
                boolean[] flags = (boolean[]) state;
                TextView chip = (TextView) target;
                boolean selected = !flags[index];
                flags[index] = selected;
                chip.setTextColor(selected ? Color.WHITE : -9736059);
                chip.setBackgroundResource(flags[index] ?
                        R.drawable.ui_chip_active : R.drawable.ui_chip_ghost);
                return;
            }
            default: {
                int[] sel = (int[]) state;
                sel[0] = index;
                ((Runnable) target).run();
                return;
            }
        }
    }
}
