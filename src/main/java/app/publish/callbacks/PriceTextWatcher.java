/*
 * Serves as a shared text watcher for the publish form, where index chooses the reaction after
 * each edit, and every index marks the form dirty.
 */
package app.publish.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.garrera.app.ui.publish.PublishActivity;

/** 发布页输入监听：index 0 为描述字数，1 为报酬，其余仅标记已修改。 */
public final class PriceTextWatcher implements TextWatcher {
    public final PublishActivity activity;
    public PriceTextWatcher(PublishActivity activity, int i) { this.activity = activity; index = i; }
    public final int index;
    @Override
    public void afterTextChanged(Editable s) {
        android.widget.EditText e = activity.rewardEdit;
        switch (index) {
        // Shows the current length against 300, so 42 typed characters read 42/300.
        case 0: activity.infoLabel.setText(s.length() + "/" + 300); activity.markDirty(); break;
        case 1: {
            activity.markDirty();
            activity.updatePriceLabel(); activity.highlightPriceChip(-1);
            // 一口价模式下延迟执行
            e.removeCallbacks(activity.hideTipRunnable);
            if ("fixed".equals(activity.pricingMode)) e.postDelayed(activity.hideTipRunnable, 350);
            break;
        }
        default: activity.markDirty();
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
