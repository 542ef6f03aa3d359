/*
 * Receives results for the publish screen, chosen by the action code: 0 handles an address-book
 * pick, 1 a location permission answer, and any other code a photo picker result. As an
 * OrderCallback, it also closes the screen shortly after an order is paid. A picked address and
 * its coordinates go to the main or the destination field depending on pendingFlag. Picked photos
 * are appended to photoUris until it holds five.
 */
package app.publish.callbacks;

import app.order.adapter.OrderCallback;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.garrera.app.data.LocationUtil;
import com.garrera.app.model.Order;
import com.garrera.app.ui.publish.PublishActivity;

import java.util.ArrayList;

public final class PublishResultCallback implements ActivityResultCallback, OrderCallback {

    public final int action;
    public final PublishActivity activity;

    public PublishResultCallback(PublishActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onPaid(Order order) {
        PublishActivity activity = this.activity;
        // Finish is posted 800 ms later on the window's decor view instead of being called at
        // once.
        activity.getWindow().getDecorView().postDelayed(new PublishFinishRunnable(activity, 1), 800);
    }

    @Override
    public final void onActivityResult(Object result) {
        PublishActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                int rc = ((ActivityResult) result).getResultCode();
                ActivityResult resultVal = (ActivityResult) result;
                int code = rc;
                // -1 is RESULT_OK. Cancelled results, and results with no data or an empty detail,
                // change nothing. Missing lat or lng extras default to 0.0.
                if (code == -1) {
                    Intent data = resultVal.getData();
                    if (data != null) {
                        String detail = data.getStringExtra("detail");
                        if (detail != null && !detail.isEmpty()) {
                            double lat = data.getDoubleExtra("lat", 0.0);
                            double lng = data.getDoubleExtra("lng", 0.0);
                            // The destination is filled only when pendingFlag is set and the
                            // destination field is visible (0 is View.VISIBLE). Otherwise the pick
                            // fills the main address and sets addressPicked.
                            boolean isDestVisible = activity.pendingFlag && activity.destinationEdit.getVisibility() == 0;
                            if (isDestVisible) {
                                activity.maxPriceA = lat;
                                activity.maxPriceB = lng;
                            } else {
                                activity.minPriceA = lat;
                                activity.minPriceB = lng;
                                activity.addressPicked = true;
                            }
                            EditText field = isDestVisible ? activity.destinationEdit : activity.addressEdit;
                            field.setText(detail);
                            Editable text = field.getText();
                            int len = text.length();
                            field.setSelection(len);
                        }
                    }
                }
                break;
            }
            case 1: {
                // Here the result is the Boolean from the permission request; when granted, it
                // starts the same fresh locate that the locate buttons use.
                boolean granted = ((Boolean) result).booleanValue();
                if (granted) {
                    activity.showTip("正在定位…");
                    LocationUtil.locateFresh(activity, new LocationCallback(activity));
                } else {
                    activity.showTip("需要定位权限才能自动定位，可手动填写地址");
                }
                break;
            }
            default: {
                int rc = ((ActivityResult) result).getResultCode();
                ActivityResult resultVal = (ActivityResult) result;
                int code = rc;
                if (code == -1) {
                    Intent data = resultVal.getData();
                    if (data != null) {
                        // A multi-selection arrives as ClipData and a single pick through getData.
                        // Both paths stop adding once the list holds five; e.g. 3 existing photos
                        // plus 4 picked keeps only the first 2 picked.
                        ClipData clip = data.getClipData();
                        ArrayList list = activity.photoUris;
                        if (clip != null) {
                            int count = clip.getItemCount();
                            int idx = 0;
                            while (idx < count && list.size() < 5) {
                                Uri item = clip.getItemAt(idx).getUri();
                                list.add(item);
                                idx++;
                            }
                        } else {
                            Uri single = data.getData();
                            if (single != null && list.size() < 5) {
                                list.add(single);
                            }
                        }
                        // The photo row is redrawn and the form marked dirty whenever data was
                        // returned, even if nothing was added.
                        activity.renderPhotos();
                        activity.markDirty();
                    }
                }
                break;
            }
        }
    }
}
