package app.data.filter;

import android.view.View;
import android.widget.TextView;

import com.garrera.app.R;
import com.garrera.app.ui.detail.DetailActivity;

/**
 * kind=0：切换下标处的选中状态并更新 TextView 的文字色与背景；
 * 其余：记录所选下标后执行回调。
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * For kind 0 this is a boolean[] and the target is a TextView. For other kinds it is an int[]
     * and the target is a Runnable.
     */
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
        Object state2 = this.state;
        int index = this.index;
        Object target = this.target;
        switch (kind) {
            case 0: {
                boolean[] state3 = (boolean[]) state2;
                TextView target2 = (TextView) target;
                int none = DetailActivity.NONE;
                boolean selected = !state3[index];
                state3[index] = selected;
                // A selected chip gets white text, an unselected one gets the ghost text colour.
                target2.setTextColor(selected ? -1 : -9736059);
                target2.setBackgroundResource(state3[index] ?
                        R.drawable.ui_chip_active : R.drawable.ui_chip_ghost);
                return;
            }
            default: {
                int[] sel = (int[]) state2;
                // The index is written before run() so the Runnable can read the new selection.
                sel[0] = index;
                ((Runnable) target).run();
                return;
            }
        }
    }
}
