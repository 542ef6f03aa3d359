/*
 * Click listener for a two-option choice: writes 0 or 1 into the shared flag slot, then runs the
 * updater, which redraws both options from that slot.
 */
package app.order.adapter;

import android.view.View;

/**
 * 双选择点击监听逻辑
 */
public final class ChoiceClickListener implements View.OnClickListener {

    /** 0：选中第一项；其它：选中第二项 */
    public final int kind;

    /**
     * One-element array also read by SelectionStateUpdater; index 0 holds the current choice.
     */
    public final int[] flag;

    public final Runnable action;

    public ChoiceClickListener(int[] flag, SelectionStateUpdater action, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: flag[0] = 0; action.run(); break;
            default: flag[0] = 1; action.run(); break;
        }
    }
}
