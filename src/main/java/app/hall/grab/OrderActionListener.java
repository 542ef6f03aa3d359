/*
 * Implements the hall rows' actions: opening order detail, opening a chat with the publisher, and
 * running the completion-code dialog. The dialog connects six code fields to one shared input
 * watcher. Its submit handler gets the verified flag, fields, message view, order and dialog, so
 * the later verify and submit steps can read and reset the same state.
 */
package app.hall.grab;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.data.filter.CodeInputWatcher;
import app.data.request.DismissClickListener;
import app.data.request.StringHelper;
import app.order.OrderActions;
import app.util.ToastHelper;

import com.garrera.app.R;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.messages.ChatActivity;

/** Order item actions: detail, chat and completion-code confirmation. */
public final class OrderActionListener implements OrderActions {
    public final int mode;
    public final GrabHallFragment host;

    public OrderActionListener(GrabHallFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override public void openDetail(Order o) {
        Intent i = new Intent(host.requireContext(), DetailActivity.class);
        i.putExtra("orderId", o.id);
        host.startActivity(i);
    }

    @Override public void openChat(Order o) {
        // Chat uses the publisher's openid as the peer id, so a row whose publisher isn't loaded
        // only gets a toast.
        if (o.publisher == null || o.publisher.openid == null) {
            ToastHelper.showToast(host.requireContext(), "用户信息未加载，请稍后再试");
            return;
        }
        Intent i = new Intent(host.requireContext(), ChatActivity.class);
        i.putExtra("peerId", o.publisher.openid);
        // A missing nickname falls back to a generic label.
        i.putExtra("peerName", o.publisher.nick != null ? o.publisher.nick : "用户");
        i.putExtra("orderId", o.id);
        host.startActivity(i);
    }

    @Override public void confirmComplete(Order o) {
        Dialog dlg = new Dialog(host.requireContext());
        dlg.setContentView(R.layout.dialog_complete_code);
        Window win = dlg.getWindow();
        if (win != null) {
            // A transparent window background lets the layout's own shape show; the dialog spans
            // the full width and wraps its height.
            win.setBackgroundDrawable(new ColorDrawable(0x00000000));
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        EditText[] fields = new EditText[6];
        for (int j = 0; j < 6; j++) {
            // Field ids are resolved by name at runtime, so each of the six names must exist in
            // dialog_complete_code; every field gets a watcher below.
            int id = host.getResources().getIdentifier(StringHelper.concatWithInt("et_code_", j), "id", host.requireContext().getPackageName());
            fields[j] = dlg.findViewById(id);
        }
        TextView msgView = dlg.findViewById(R.id.tv_code_msg);
        TextView submitBtn = dlg.findViewById(R.id.btn_code_submit);
        TextView cancelBtn = dlg.findViewById(R.id.btn_code_cancel);

        // An array instead of a plain boolean, so the click handler and the callbacks it starts
        // can change the same value.
        final boolean[] verified = {false};

        // A single watcher instance is attached to all six fields.
        CodeInputWatcher watcher = new CodeInputWatcher(host, msgView, fields, 1);

        for (EditText f : fields) f.addTextChangedListener(watcher);

        // The cancel button only dismisses the dialog, so nothing is submitted.
        cancelBtn.setOnClickListener(new DismissClickListener(dlg, 10));

        // The handler also gets the order and the dialog, so it can submit and close the dialog
        // itself.
        submitBtn.setOnClickListener(new ClickActionListener(host, verified, fields, msgView, submitBtn, o, dlg, 0));

        dlg.show();
    }
}
