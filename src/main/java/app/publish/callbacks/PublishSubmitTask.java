/*
 * Runs one of two server calls, chosen by the constructor used. The activity constructor builds
 * and submits a new order from the publish screen. The string constructor requests a withdrawal of
 * the amount using that string. For an order, call uploads each photo in turn, creates or reuses a
 * request id, resolves the sub category name, copies the form fields into an Order, and returns
 * the result of Api.create.
 */
package app.publish.callbacks;

import app.data.request.StringHelper;

import android.net.Uri;

import com.garrera.app.data.Api;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Category;
import com.garrera.app.model.Order;
import com.garrera.app.ui.publish.PublishActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class PublishSubmitTask implements Callable {

    public final int action;
    public final double amount;
    public final Object payload;

    public PublishSubmitTask(PublishActivity activity, double amount) {
        this.action = 0;
        this.payload = activity;
        this.amount = amount;
    }

    public PublishSubmitTask(double amount, String account) {
        this.action = 1;
        this.amount = amount;
        this.payload = account;
    }

    @Override
    public final Object call() throws Exception {
        double amount;
        switch (this.action) {
            case 0: {
                PublishActivity activity = (PublishActivity) this.payload;
                amount = this.amount;
                java.util.ArrayList uploaded = new java.util.ArrayList();
                // Uploads run one after another in photo order; an exception from uploadImage ends
                // call before any order is created.
                java.util.Iterator uris = activity.photoUris.iterator();
                while (true) {
                    boolean hasNext = uris.hasNext();
                    if (!hasNext) {
                        break;
                    }
                    Uri item = (Uri) uris.next();
                    String url = Api.uploadImage(activity, item);
                    uploaded.add(url);
                }
                String key = activity.createRequestId;
                // The id is generated once and stored on the activity, so a repeated submit from
                // the same screen sends the same key to Api.create. Removing the dashes leaves 32
                // hex characters.
                if (key == null) {
                    String uuid = UUID.randomUUID().toString().replace("-", "");
                    activity.createRequestId = uuid;
                }
                String subName = "";
                // A nested search finds the sub category matching subId inside the major matching
                // majorId. subName stays empty if nothing matches, and the last match wins.
                Iterator catIter = activity.categories.iterator();
                while (true) {
                    boolean more = catIter.hasNext();
                    if (!more) {
                        break;
                    }
                    Category c = (Category) catIter.next();
                    int cid = activity.majorId;
                    if (c.id == cid) {
                        Iterator subIter = c.children.iterator();
                        while (true) {
                            boolean moreSub = subIter.hasNext();
                            if (!moreSub) {
                                break;
                            }
                            Category.Sub sc = (Category.Sub) subIter.next();
                            int scid = sc.id;
                            int sid = activity.subId;
                            if (scid == sid) {
                                subName = sc.name;
                            }
                        }
                    }
                }
                String contactText = StringHelper.getTrimmedText(activity.phoneEdit);
                String descRaw = StringHelper.getTrimmedText(activity.descEdit);
                int dlen = descRaw.length();
                // The title is the first 20 characters of the description; e.g. a 30-character
                // description gives a 20-character title, while desc keeps all 30.
                String descTitle = dlen > 20 ? descRaw.substring(0, 20) : descRaw;
                String loc = StringHelper.getTrimmedText(activity.addressEdit);
                boolean twoPoints = PublishActivity.addressMajorIds.contains(Integer.valueOf(activity.majorId));
                String destLoc = twoPoints ? StringHelper.getTrimmedText(activity.destinationEdit) : "";
                Order o = new Order();
                o.cat1Id = activity.majorId;
                o.cat2Id = activity.subId;
                o.cat2Name = subName;
                o.title = descTitle;
                o.desc = descRaw;
                boolean isNow = activity.immediate;
                // Immediate orders use the fixed today label and leave both times empty. Scheduled
                // orders format each time only when its hour is 0 or more, so a negative hour
                // gives an empty string.
                String dateLabel = isNow ? "今天" : activity.formatDateLabel();
                o.date = dateLabel;
                o.startTime = "";
                if (!isNow) {
                    int startH = activity.startHour;
                    if (startH >= 0) {
                        int sm = activity.startMinute;
                        o.startTime = PublishActivity.formatTime(startH, sm);
                    }
                }
                o.endTime = "";
                if (!isNow) {
                    int endH = activity.endHour;
                    if (endH >= 0) {
                        int endM = activity.endMinute;
                        o.endTime = PublishActivity.formatTime(endH, endM);
                    }
                }
                o.location = loc;
                o.toLocation = destLoc;
                // Coordinates are copied as stored: minPriceA and minPriceB as the first point,
                // maxPriceA and maxPriceB as the second, matching how PublishResultCallback fills
                // them.
                o.lat = activity.minPriceA;
                o.lng = activity.minPriceB;
                o.lat2 = activity.maxPriceA;
                o.lng2 = activity.maxPriceB;
                String cityName = Prefs.get().getCity();
                o.city = cityName;
                o.contact = contactText;
                // An amount of 0.0, which bidding mode sends, becomes a null reward; any other
                // amount is boxed.
                Double rewObj = amount == 0.0 ? null : Double.valueOf(amount);
                o.reward = rewObj;
                String pmode = activity.pricingMode;
                o.pricingMode = pmode;
                o.images = uploaded;
                ArrayList tags = new ArrayList();
                o.tags = tags;
                String ck = activity.createRequestId;
                Object created = Api.create(o, ck);
                return created;
            }
            default: {
                // The withdraw branch casts the payload to String, which only the second
                // constructor stores.
                String payMethod = (String) this.payload;
                amount = this.amount;
                Object r = Api.withdraw(amount, payMethod);
                return r;
            }
        }
    }
}
