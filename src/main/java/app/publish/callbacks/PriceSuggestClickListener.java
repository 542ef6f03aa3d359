/*
 * Fills the reward field with a suggested budget when its chip is tapped, and marks that chip as
 * selected. Each listener holds one fixed price and chip index.
 */
package app.publish.callbacks;

import android.view.View;

import com.garrera.app.ui.publish.PublishActivity;

/** 点击预算芯片：填入对应报酬，并高亮对应芯片。 */
public final class PriceSuggestClickListener implements View.OnClickListener {

    public final PublishActivity activity;
    public final double price;
    public final int index;

    public PriceSuggestClickListener(PublishActivity activity, double price, int index) {
        this.activity = activity;
        this.price = price;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        PublishActivity activity = this.activity;
        activity.rewardEdit.setText(PublishActivity.formatPrice(price));
        // Moves the cursor to the end of the formatted text so further typing appends to it.
        activity.rewardEdit.setSelection(activity.rewardEdit.getText().length());
        activity.highlightPriceChip(index);
    }
}
