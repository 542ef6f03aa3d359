/*
 * Click handler for the detail page's buttons, where kind picks the action. 0 accepts the order, 1
 * opens a price dialog, and 2 opens a six-field completion-code dialog. 3 defers to the activity's
 * secondary action, 4 opens chat with the accepter, and any other kind opens chat with the
 * publisher.
 */
package app.data.filter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.garrera.app.R;
import app.data.request.StringHelper;
import com.garrera.app.model.Order;
import app.order.adapter.DialogUtils;
import app.order.adapter.PublishDialogClickListener;
import app.data.request.DismissClickListener;
import app.publish.callbacks.CategoryPickConsumer;
import com.garrera.app.ui.detail.DetailActivity;

import java.util.List;

/** DetailActivity 里按钮点击的处理，由 kind 决定实际动作。 */
public final class DetailButtonListener implements View.OnClickListener {
    public final int kind;
    public final DetailActivity activity;

    public DetailButtonListener(DetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                activity.runAction("accept", new OrderActionTask(activity, 3), new AcceptOrderCallback(activity));
                return;
            }
            case 1: {
                DialogUtils.showPriceDialog(activity, new CategoryPickConsumer(activity, 2));
                return;
            }
            case 2: {
                List<String> imgs = activity.order.pickupPhotos;
                // Finishing requires at least one pickup photo. Without one, the user is told so
                // and the photo picker opens instead of the dialog.
                if (imgs == null || imgs.isEmpty()) {
                    activity.toast("请先上传至少 1 张取件留证照片，再提交完工");
                    activity.pickPickupPhoto();
                    return;
                }
                Dialog d = new Dialog(activity);
                d.setContentView(R.layout.dialog_finish);
                Window w = d.getWindow();
                if (w != null) {
                    w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which make the dialog full
                    // width and as tall as its content, on a transparent window background.
                    w.setLayout(-1, -2);
                }
                EditText[] cs = new EditText[6];
                // The six code boxes are found by resource name, built from the et_code_ prefix
                // and the index. The layout must define all six, or the listener loop below fails
                // on a null entry.
                for (int i2 = 0; i2 < 6; i2++) {
                    int id = activity.getResources().getIdentifier(StringHelper.concatWithInt("et_code_", i2),
                            "id", activity.getPackageName());
                    cs[i2] = d.findViewById(id);
                }
                TextView err = d.findViewById(R.id.tv_code_err);
                TextView ok = d.findViewById(R.id.btn_dialog_ok);
                TextView cancel = d.findViewById(R.id.btn_dialog_cancel);
                // A one-element array lets PublishDialogClickListener change this flag from inside
                // its click handler. The flag starts as false.
                boolean[] sending = {false};
                // One watcher is shared by all six boxes and writes into the same error text view.
                CodeInputWatcher watcher = new CodeInputWatcher(activity, err, cs, 0);
                for (int i3 = 0; i3 < 6; i3++) {
                    cs[i3].addTextChangedListener(watcher);
                }
                cancel.setOnClickListener(new DismissClickListener(d, 6));
                ok.setOnClickListener(new PublishDialogClickListener(activity, sending, cs, err, ok, d, 2));
                d.show();
                return;
            }
            case 3: {
                activity.handleSecondaryAction();
                return;
            }
            case 4: {
                Order order = activity.order;
                // The accepter is held in the Order.Publisher type and must be non-null here,
                // because its fields are read directly.
                Order.Publisher pub = order.accepter;
                activity.openChat(pub.openid, pub.nick, order.id);
                return;
            }
            default: {
                Order order = activity.order;
                Order.Publisher pub = order.publisher;
                activity.openChat(pub.openid, pub.nick, order.id);
                return;
            }
        }
    }
}
