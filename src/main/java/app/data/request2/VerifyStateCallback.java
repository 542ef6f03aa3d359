/*
 * Stores the worker's verified flag on MineFragment, then refreshes the verification row when it
 * exists.
 */
package app.data.request2;

import com.garrera.app.data.Api;
import com.garrera.app.model.VerifyState;

/** 师傅认证状态：写回 certified 并刷新认证行；失败时保持原样。 */
public final class VerifyStateCallback implements Api.Cb {
    public final MineFragment fragment;

    public VerifyStateCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void ok(Object data) {
        // Stored even when the row is not built yet, so the row reads the current value once it
        // exists.
        fragment.certified = ((VerifyState) data).verified;
        if (fragment.certStatusView != null) fragment.refreshCertStatus();
    }

    @Override
    public final void fail(String msg) {
    }
}
