/*
 * One click listener class switched by mode: 0 handles a primary category row, 1 submits a review,
 * and any other value runs a two-step completion-code check. The seven fields are untyped and each
 * mode casts them to the types it expects. The constructor arguments must therefore match the
 * mode, or onClick throws ClassCastException. The review step and both code-check steps disable
 * the button before handing a task and a callback to Api.run.
 */
package app.order.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrera.app.data.Api;
import app.data.filter.OrderActionTask;
import app.data.filter.ReviewSubmitCallback;
import app.data.filter.RespondTask;
import app.data.filter.VerifyCodeCallback;
import app.data.filter.VerifyCompleteCallback;
import com.garrera.app.model.Category;
import com.garrera.app.ui.detail.DetailActivity;
import app.ui.handlers.ApiTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-mode click listener:
 *  - Mode 0: primary category click
 *  - Mode 1: review submit
 *  - Other modes: completion code verify, then submit
 */
public final class PublishDialogClickListener implements View.OnClickListener {
    /**
     * Set once. The first constructor always uses 1; the general constructor takes it as an
     * argument.
     */
    public final int mode;
    public final Object context;
    public final Object input;
    public final TextView button;
    public final Object selectionState;
    public final Object target;
    public final Object dialog;

    /**
     * Review constructor: the rating array goes to selectionState and the photo list to target.
     */
    public PublishDialogClickListener(DetailActivity activity, EditText etContent,
                                      TextView btnSubmit, int[] rating,
                                      ArrayList photoList, Dialog dialog) {
        this.mode = 1;
        this.context = activity;
        this.input = etContent;
        this.button = btnSubmit;
        this.selectionState = rating;
        this.target = photoList;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
        case 0: {
            // Primary category click
            SelectorAdapter adapter = (SelectorAdapter) context;
            int[] idx = (int[]) selectionState;
            CategoryViewHolder h = (CategoryViewHolder) input;
            List<Category> cats = (List<Category>) target;
            RecyclerView.Adapter subAdapter = (RecyclerView.Adapter) dialog;
            // The clicked row becomes the primary index. Both adapters are then rebound: the
            // primary list to move its highlight, and the adapter passed in as dialog.
            idx[0] = h.getAdapterPosition();
            button.setText(cats.get(idx[0]).icon + " 选择具体分类");
            adapter.notifyDataSetChanged();
            subAdapter.notifyDataSetChanged();
            break;
        }
        case 1: {
            // Submit review
            DetailActivity activity = (DetailActivity) context;
            EditText etContent = (EditText) input;
            int[] rating = (int[]) selectionState;
            List photoList = (List) target;
            Dialog revDialog = (Dialog) dialog;

            // The review text is trimmed, and no emptiness check is made here.
            String content = etContent.getText().toString().trim();
            // The button is disabled before the request so another tap cannot start a second
            // submission meanwhile.
            button.setEnabled(false);
            button.setText("提交中…");

            // ApiTask gets mode value 1, and ReviewSubmitCallback receives the dialog and the
            // button.
            Api.run(new ApiTask(activity, rating, photoList, content, 1),
                    new ReviewSubmitCallback(activity, revDialog, button));
            break;
        }
        default: {
            // Verify dialog: check the code first, then submit
            DetailActivity a = (DetailActivity) context;
            // When cv[0] is false the code still needs checking; when true, the click goes to the
            // completion step. Both callbacks receive this same array.
            boolean[] cv = (boolean[]) selectionState;
            EditText[] inputs = (EditText[]) input;
            TextView btnSubmit = (TextView) target;
            Dialog vDialog = (Dialog) dialog;
            // In this mode the button field holds the error text, and target holds the submit
            // button.
            TextView errorText = (TextView) this.button;

            if (!cv[0]) {
                // Step 1: verify code
                StringBuilder sb = new StringBuilder();
                // The code is all boxes joined in order after trimming. For example, boxes holding
                // 1, 2, 3, 4, 5, 6 give 123456.
                for (EditText et : inputs) {
                    sb.append(et.getText().toString().trim());
                }
                String code = sb.toString();
                // Exactly six digits are required. An empty box or a letter shows the error and
                // leaves the button enabled.
                if (!code.matches("\\d{6}")) {
                    errorText.setText("请输入 6 位数字完成码");
                    errorText.setVisibility(View.VISIBLE);
                    break;
                }
                btnSubmit.setEnabled(false);
                Api.run(new RespondTask(a, code, 4), new VerifyCodeCallback(a, cv, inputs, btnSubmit, errorText));
            } else {
                // Step 2: complete order
                btnSubmit.setEnabled(false);
                btnSubmit.setText("提交中…");
                // Step 2 sends OrderActionTask with mode 7. The callback receives the dialog,
                // button, flag, inputs and error view.
                Api.run(new OrderActionTask(a, 7),
                        new VerifyCompleteCallback(a, vDialog, btnSubmit, cv, inputs, errorText));
            }
            break;
        }
        }
    }

    /**
     * General constructor. Its parameters take selectionState before input, unlike the review
     * constructor.
     */
    public PublishDialogClickListener(Object context, Object selectionState,
                                       Object input, TextView button, Object target, Object dialog, int mode) {
        this.mode = mode;
        this.context = context;
        this.selectionState = selectionState;
        this.input = input;
        this.button = button;
        this.target = target;
        this.dialog = dialog;
    }

}
