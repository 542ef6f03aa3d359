/*
 * Redraws a two-option chooser from flags[0]: 0 marks the first option selected, and any other
 * value marks the second. Each run sets both boxes' backgrounds, both check backgrounds, the
 * check-mark text and its color, so the two options always show opposite states.
 * ChoiceClickListener writes the slot and then runs this.
 */
package app.order.adapter;

import android.view.View;
import android.widget.TextView;

import com.garrera.app.R;

/**
 * 选中状态视觉刷新逻辑（flags[0] == 0 表示选中第一项）
 */
public final class SelectionStateUpdater implements Runnable {

    public final int[] flags;
    public final View firstBox;
    public final View secondBox;
    public final TextView firstCheck;
    public final TextView secondCheck;

    public SelectionStateUpdater(int[] flags, View firstBox, View secondBox,
                                 TextView firstCheck, TextView secondCheck) {
        this.flags = flags;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.firstCheck = firstCheck;
        this.secondCheck = secondCheck;
    }

    @Override
    public void run() {
        // Only the value 0 selects the first option; 1, -1 or any other number selects the second.
        boolean firstSelected = flags[0] == 0;
        firstBox.setBackgroundResource(firstSelected ? R.drawable.bg_choice_option_selected : R.drawable.bg_choice_option);
        secondBox.setBackgroundResource(firstSelected ? R.drawable.bg_choice_option : R.drawable.bg_choice_option_selected);
        firstCheck.setBackgroundResource(firstSelected ? R.drawable.bg_choice_check_on : R.drawable.bg_choice_check);
        firstCheck.setText(firstSelected ? "✓" : "");
        firstCheck.setTextColor(firstSelected ? 0xFFFFFFFF : 0xFF9AA0B5);
        secondCheck.setBackgroundResource(firstSelected ? R.drawable.bg_choice_check : R.drawable.bg_choice_check_on);
        secondCheck.setText(firstSelected ? "" : "✓");
        secondCheck.setTextColor(firstSelected ? 0xFF9AA0B5 : 0xFFFFFFFF);
    }
}
