/*
 * Forwards each finished text edit to VerifyActivity.onInputChanged, with type 0 and every other
 * type taking the same call, while the before and during hooks do nothing.
 */
package ui.verify;

import android.text.Editable;
import android.text.TextWatcher;

import com.garrera.app.ui.verify.VerifyActivity;

/** 输入变化监听：文本变化后通知认证页刷新。 */
public final class VerifyTextWatcher implements TextWatcher {
    public final int type;
    public final VerifyActivity activity;
    public VerifyTextWatcher(VerifyActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override public void beforeTextChanged(CharSequence s, int st, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int st, int before, int count) {}
    /**
     * Runs once per edit after the Editable has changed, so the text is already updated when
     * onInputChanged runs.
     */
    @Override public void afterTextChanged(Editable s) {
        switch (this.type) {
            case 0:
                VerifyActivity.onInputChanged(this.activity);
                break;
            default:
                VerifyActivity.onInputChanged(this.activity);
                break;
        }
    }
}
