/*
 * Receives activity results for the detail page and also serves as its payment-success callback.
 * Kind 0 takes the camera result of a face spot check and submits the face token, motion value and
 * face-found flag through SpotCheckTask. Any other kind takes a photo result and uploads it
 * through DetailAsyncTask, reporting to ImageUploadCallback.
 */
package app.data.filter;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.bidding.OrderUtils;
import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import app.order.adapter.OrderCallback;
import com.garrera.app.ui.detail.DetailActivity;

/** DetailActivity 的结果回调：kind=0 处理人脸抽检返回，其余处理拍照上传；同时作为支付成功回调。 */
public final class ActivityResultHandler implements ActivityResultCallback, OrderCallback {
    public final int kind;
    public final DetailActivity activity;

    public ActivityResultHandler(DetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /** 支付成功：提示金额并重新加载当前订单 */
    @Override
    public final void onPaid(Order o) {
        DetailActivity activity = this.activity;
        activity.toast(o.reward != null ? "已支付 ¥" + OrderUtils.formatCents(o.reward.doubleValue()) : "支付成功");
        // The page is refreshed by loading the current order's id, not from the paid order passed
        // in.
        activity.loadOrder(activity.order.id);
    }

    /** 按 kind 处理相机/拍照返回的结果 */
    @Override
    public final void onActivityResult(Object obj) {
        DetailActivity activity = this.activity;
        switch (kind) {
            case 0: {
                ActivityResult t = (ActivityResult) obj;
                Intent dt = t.getData();
                // A result that carries no intent is dropped without sending a request.
                if (dt != null) {
                    String faceToken = dt.getStringExtra("faceToken");
                    double motion = dt.getDoubleExtra("motion", 0.0);
                    boolean faceFound = dt.getBooleanExtra("faceFound", false);
                    Api.run(new SpotCheckTask(faceToken, motion, faceFound,
                            0), new SpotCheckResultCallback(activity));
                    return;
                }
                return;
            }
            default: {
                ActivityResult t = (ActivityResult) obj;
                Intent dt = t.getData();
                Uri uri = dt != null ? dt.getData() : null;
                // When the returned intent has no URI, the one kept in the activity's photoUri is
                // used instead. photoUri is then cleared at once, so a later result cannot pick up
                // the same photo.
                if (uri == null) {
                    uri = activity.photoUri;
                }
                activity.photoUri = null;
                // The upload also needs a loaded order. Its id is captured now so
                // ImageUploadCallback gets it.
                if (uri != null && activity.order != null) {
                    String id = activity.order.id;
                    activity.toast("正在上传照片…");
                    Api.run(new DetailAsyncTask(activity, 0,
                            uri), new ImageUploadCallback(activity, id));
                    return;
                }
                return;
            }
        }
    }
}
