package app.hall.grab;

import app.order.adapter.DialogUtils;
import app.util.ToastHelper;

import com.garrera.app.data.Api;

/** Callback for the spot-check verification result. */
public final class VerifyResultCallback implements Api.Cb {
    public final GrabHallFragment host;

    public VerifyResultCallback(GrabHallFragment host) { this.host = host; }

    /**
     * The Boolean payload is cast but not read, so any ok call shows the pass toast.
     */
    @Override public void ok(Object data) {
        Boolean passed = (Boolean) data;
        ToastHelper.showToast(host.requireContext(), "抽检核验通过 ✅");
    }

    /**
     * The server message comes first; the button retries the check.
     */
    @Override public void fail(String msg) {
        DialogUtils.showConfirmDialog(host.requireContext(), "😕", "抽检未通过",
                msg, "重新核验", null, true, new HomeRunnable(host, 6));
    }
}
