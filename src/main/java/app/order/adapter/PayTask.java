/*
 * Wraps one blocking Api request in a Callable for Api.run, with kind choosing among payment, user
 * review, bid, hall order listing and identity verification. The untyped fields are cast per kind.
 * The constructors differ in where values go: the second stores the Double in third and the String
 * in second, which is what bid kinds 2 and 4 read.
 */
package app.order.adapter;

import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.verify.VerifyActivity;

import app.hall.grab.GrabHallFragment;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;

public final class PayTask implements Callable {
    // Selects which API request call() performs.
    public final int kind;
    public final Object first;
    public final Serializable second;
    public final Object third;

    public PayTask(Object first, Serializable second, Serializable third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object call() throws Exception {
        int kind = this.kind;
        Object third = this.third;
        Serializable second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                Order order = (Order) first;
                String payMethod = (String) second;
                String requestId = (String) third;
                // Pays with method "wechat" or "alipay" and the request id made for the payment
                // sheet; the third argument is null in this branch.
                return Api.pay(order.id, payMethod, null, requestId);
            case 1:
                DetailActivity detailActivity = (DetailActivity) first;
                int[] ratings = (int[]) second;
                List<String> tags = (List) third;
                // Only the first rating is sent, with an empty string as the last argument.
                return Api.reviewUser(detailActivity.order.id, ratings[0], tags, "");
            case 2:
                DetailActivity detailActivity2 = (DetailActivity) first;
                Double price = (Double) third;
                String note = (String) second;
                return Api.bid(detailActivity2.order.id, price, note);
            case 3:
                GrabHallFragment hallFragment = (GrabHallFragment) first;
                Double latitude = (Double) second;
                Double longitude = (Double) third;
                // Category and sort come from the fragment's current fields; the second argument
                // is null and the coordinates are passed as given.
                return Api.hallOrders(hallFragment.selectedCategory, null, hallFragment.selectedSort, latitude, longitude);
            case 4:
                Order order2 = (Order) first;
                Double price2 = (Double) third;
                String note2 = (String) second;
                return Api.bid(order2.id, price2, note2);
            default:
                VerifyActivity verifyActivity = (VerifyActivity) first;
                String name = (String) second;
                String idNumber = (String) third;
                // Each of the three photo paths stored on the activity is read into a data URL
                // before the verification is submitted.
                String dataUrl = Api.toDataUrl(new File(verifyActivity.firstPhotoPath));
                String dataUrl2 = Api.toDataUrl(new File(verifyActivity.secondPhotoPath));
                String dataUrl3 = Api.toDataUrl(new File(verifyActivity.thirdPhotoPath));
                return Api.submitVerify(name, idNumber, verifyActivity.selectedType, verifyActivity.selectedArea, verifyActivity.selectedSkills, dataUrl, dataUrl2, dataUrl3);
        }
    }

    public PayTask(Object first, Double third, String second, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }
}
