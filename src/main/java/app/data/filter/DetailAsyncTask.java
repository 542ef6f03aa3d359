/*
 * Defines background work units for several screens as a Callable, chosen by kind and handed to
 * Api.run elsewhere in this package. target holds the screen or model the work reads from, and
 * argument holds its input. Each case casts both to the types it expects, so a mismatched pair
 * throws ClassCastException. Most cases make one Api call and return its result. Kind 4 and the
 * default return Boolean.TRUE, and kind 5 returns null. Kind 6 shrinks and crops an image locally
 * before uploading it as a base64 data URI.
 */
package app.data.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.model.Bid;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.hall.GrabSettingsActivity;
import com.garrera.app.ui.messages.ChatActivity;
import com.garrera.app.ui.ticket.TicketActivity;

import app.data.request2.MineFragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;

public final class DetailAsyncTask implements Callable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DetailAsyncTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object call() throws Exception {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    DetailActivity activity = (DetailActivity) target;
                    Uri uri = (Uri) argument;
                    activity.getClass();
                    // Uploads the picked image URI; the value handed to the callback is whatever
                    // Api.uploadImage returns.
                    return Api.uploadImage(activity, uri);
                }
            case 1:
                {
                    DetailActivity activity = (DetailActivity) target;
                    List list = (List) argument;
                    // Submits the collected pickup photo list for the current order, so
                    // activity.order must be set.
                    return Api.pickupPhotos(activity.order.id, list);
                }
            case 2:
                {
                    DetailActivity activity = (DetailActivity) target;
                    Bid bid = (Bid) argument;
                    return Api.acceptBid(activity.order.id, bid.id);
                }
            case 3:
                {
                    GrabSettingsActivity activity = (GrabSettingsActivity) target;
                    List list = (List) argument;
                    // Every filter value except the list comes from the activity's current fields,
                    // so those fields must be filled before this runs.
                    return Api.workerFiltersSave(activity.maxDist, activity.minReward, activity.maxReward, list, activity.appointOnly);
                }
            case 4:
                {
                    Order order = (Order) target;
                    String s = (String) argument;
                    // Any exception from the verification call propagates out of call(); reaching
                    // the return means it completed.
                    Api.verifyDoneCode(order.id, s);
                    return Boolean.TRUE;
                }
            case 5:
                {
                    ChatActivity activity = (ChatActivity) target;
                    String s = (String) argument;
                    Api.sendMsg(activity.chatPeerId, s);
                    return null;
                }
            case 6:
                {
                    androidx.fragment.app.Fragment fragment = (MineFragment) target;
                    Uri uri = (Uri) argument;
                    // The first pass decodes bounds only, so no pixel memory is allocated. That
                    // stream is then consumed, which is why a second stream is opened for the real
                    // decode.
                    InputStream stream = fragment.requireContext().getContentResolver().openInputStream(uri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    int i1 = 1;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(stream, null, options);
                    if (stream != null)
                        stream.close();
                    int outWidth = options.outWidth;
                    int outHeight = options.outHeight;
                    // A zero or negative size means the content could not be decoded as an image,
                    // so the task fails before decoding pixels.
                    if (outWidth <= 0 || outHeight <= 0)
                        throw new RuntimeException("\u65e0\u6cd5\u8bfb\u53d6\u56fe\u7247");
                    // Downsample until the short side is at most 720px, then center-crop to a square
                    int min = Math.min(outWidth, outHeight);
                    // i1 stays a power of two. Example: a 4000×3000 image gives min 3000; 3000/1,
                    // 3000/2 and 3000/4 are all above 720, and 3000/8 = 375 stops the loop, so the
                    // sample size is 8.
                    for (; min / i1 > 720; i1 *= 2)
                    {}
                    BitmapFactory.Options options1 = new BitmapFactory.Options();
                    options1.inSampleSize = i1;
                    InputStream stream1 = fragment.requireContext().getContentResolver().openInputStream(uri);
                    Bitmap bitmap1 = BitmapFactory.decodeStream(stream1, null, options1);
                    if (stream1 != null)
                        stream1.close();
                    if (bitmap1 == null)
                        throw new RuntimeException("\u65e0\u6cd5\u8bfb\u53d6\u56fe\u7247");
                    int width = bitmap1.getWidth();
                    int height = bitmap1.getHeight();
                    int min1 = Math.min(width, height);
                    // Takes a centred square as large as the short side. Example: a 500×375 bitmap
                    // gives min1 375, with offsets (62, 0) after integer division.
                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, (width - min1)/2, (height - min1)/2, min1, min1);
                    // createBitmap can return the source itself when the crop covers all of it, so
                    // the source is recycled only when a new bitmap was made.
                    if (bitmap2 != bitmap1)
                        bitmap1.recycle();
                    ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 88, stream2);
                    bitmap2.recycle();
                    // Flag 2 is Base64.NO_WRAP, which keeps the payload free of line breaks inside
                    // the data URI.
                    String s = Base64.encodeToString(stream2.toByteArray(), 2);
                    JsonObject object = new JsonObject();
                    object.addProperty("data", "data:image/jpeg;base64,"+s);
                    // Returns only the url field of the upload response; a response without that
                    // field throws here.
                    return Api.request("POST", "/api/upload/base64", object).get("url").getAsString();
                }
            default:
                {
                    TicketActivity activity = (TicketActivity) target;
                    // Every kind above 6 lands here and appends the text to the activity's ticket.
                    String s = (String) argument;
                    Api.ticketAppend(activity.ticketId, s);
                    return Boolean.TRUE;
                }
        }
    }
}
