/*
 * Click listener with two uses chosen by kind, reusing its two string fields with different roles.
 * Kind 0 builds one OptionItem from each address and shows a category dialog whose selection goes
 * to SelectionHandler kind 3. Any other kind shows a confirm dialog. There, pickupAddress is
 * appended to the dialog title and deliveryAddress sits between two fixed texts in the body. Its
 * action runs ReportTask kind 1 through Api.run, and ResultMessageCallback reports the outcome.
 */
package app.data.filter;

import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

import app.data.request.StringHelper;
import app.order.adapter.DialogUtils;
import app.order.adapter.OptionItem;
import app.order.adapter.SelectionHandler;

import java.util.ArrayList;

public final class DetailNavigateReportClickListener implements View.OnClickListener {
    public final int kind;
    public final DetailActivity activity;
    public final String pickupAddress;
    public final String deliveryAddress;

    public DetailNavigateReportClickListener(DetailActivity activity, String pickupAddress, String deliveryAddress, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.pickupAddress = pickupAddress;
        this.deliveryAddress = deliveryAddress;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        String deliveryAddress = this.deliveryAddress;
        String pickupAddress = this.pickupAddress;
        DetailActivity activity = this.activity;
        switch (kind) {
            case 0:
                {
                    activity.getClass();
                    ArrayList list = new ArrayList();
                    // The first option carries the pickup address and the second the delivery
                    // address. SelectionHandler also receives both strings directly, so the order
                    // of the list and of the arguments must agree.
                    list.add(new OptionItem("\ud83d\udce6", "\u53d6\u4ef6\u5730\u5740", pickupAddress));
                    list.add(new OptionItem("\ud83c\udfe0", "\u9001\u8fbe\u5730\u5740\uff08\u7528\u6237\u4f4d\u7f6e\uff09", deliveryAddress));
                    DialogUtils.showCategoryDialog(activity, "\ud83e\udded \u5bfc\u822a\u5230", "\u9009\u62e9\u5bfc\u822a\u76ee\u6807\uff0c\u5c06\u6253\u5f00\u5730\u56fe\u5e94\u7528\u641c\u7d22\u8be5\u5730\u5740", list, new SelectionHandler(activity, pickupAddress, deliveryAddress, 3));
                    return;
                }
            default:
                {
                    activity.getClass();
                    // The request is built inside the lambda, so no ReportTask is created or sent
                    // until the dialog invokes it.
                    DialogUtils.showConfirmDialog(activity, "\u26a0\ufe0f", "\u62a5\u5907\uff1a"+pickupAddress, StringHelper.concatThree("\u95ee\u9898\u63cf\u8ff0\uff1a\n", deliveryAddress, "\n\n\u63d0\u4ea4\u540e\u5e73\u53f0\u5ba2\u670d\u5c06\u5728 10 \u5206\u949f\u5185\u4ecb\u5165\uff0c\u5728\u6b64\u671f\u95f4\u8bf7\u4fdd\u7559\u76f8\u5173\u804a\u5929/\u901a\u8bdd\u8bb0\u5f55\u3002"), "\u63d0\u4ea4\u62a5\u5907", null, true, () -> Api.run(new ReportTask(activity, pickupAddress, deliveryAddress, 1), new ResultMessageCallback(activity)));
                    return;
                }
        }
    }
}
