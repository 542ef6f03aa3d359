/*
 * Handles the outcome of a shop purchase for one ShopActivity. A failure message is toasted
 * unchanged. On success the charged amount is toasted, then a fresh shop load is started whose
 * results go to ShopLoadCallback.
 */
package app.data.request2;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.my.ShopActivity;

import app.util.ToastHelper;
import app.bidding.OrderUtils;


public final class ShopBuyCallback implements Api.Cb {
    public final ShopActivity activity;
    public ShopBuyCallback(ShopActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void fail(String message) {
        ToastHelper.show(ShopBuyCallback.this.activity, message);
    }
    @Override
    public final void ok(Object result) {
        // The result is cast to JsonObject and must carry a numeric "amount". If the field is
        // missing or not numeric, this line throws before any toast is shown or any reload is
        // started.
        String message = "✅ 购买成功，已扣 ¥" + OrderUtils.formatCents(((JsonObject) result).get("amount").getAsDouble());
        ShopActivity activity = ShopBuyCallback.this.activity;
        ToastHelper.show(activity, message);
        // Reload the shop so balance and items reflect the purchase.
        Api.run(new ApiFetchTask(10), new ShopLoadCallback(activity));
    }
}
