/*
 * Reacts to focus changes on the publish screen. Code 0 clears pendingFlag when its view gains
 * focus and, if the address is still empty, shows a hint in cityLabel; any other code sets
 * pendingFlag on focus gain. PublishResultCallback later reads pendingFlag to decide which field
 * receives an address picked from the address book.
 */
package app.publish.callbacks;

import android.view.View;

import com.garrera.app.ui.publish.PublishActivity;

public final class PublishFocusListener implements View.OnFocusChangeListener {

    public final int action;
    public final PublishActivity activity;

    public PublishFocusListener(PublishActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        boolean hasFocus2 = hasFocus;
        PublishActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                if (hasFocus2) {
                    activity.pendingFlag = false;
                    CharSequence hint = activity.addressEdit.getText();
                    int len = hint.length();
                    // The hint is written only while the address text is empty; losing focus
                    // leaves cityLabel unchanged.
                    if (len == 0) {
                        activity.cityLabel.setText("可点右侧定位图标自动填入，或手动填写");
                        activity.cityLabel.setTextColor(-5196349);
                    }
                }
                break;
            }
            default: {
                if (hasFocus2) {
                    activity.pendingFlag = true;
                }
                break;
            }
        }
    }
}
