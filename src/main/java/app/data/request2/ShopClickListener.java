/*
 * Handles the shop screen's buttons: opening the claim screen, or closing the shop.
 */
package app.data.request2;

import android.content.Intent;
import android.view.View;

import com.garrera.app.ui.my.ClaimActivity;
import com.garrera.app.ui.my.ShopActivity;

/** 保险与装备页点击：0 返回，1 申请理赔。 */
public final class ShopClickListener implements View.OnClickListener {
    public final ShopActivity activity;
    public final int kind;

    public ShopClickListener(ShopActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Any kind other than 1 closes the shop.
        if (kind == 1) activity.startActivity(new Intent(activity, ClaimActivity.class));
        else activity.finish();
    }
}
