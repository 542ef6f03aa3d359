/*
 * Routes a click to one of twelve actions chosen by the kind value fixed at construction. Each
 * branch casts the untyped fields host, target and data to the types it expects, so a caller must
 * pair each kind with objects of matching types or the casts in onClick throw ClassCastException.
 * The branches show dialogs for update links, address deletion, announcements and notifications.
 * Others pass the clicked row's adapter position to list-selection callbacks, send coupon and
 * order requests through Api.run, toggle grab categories, or open the publish screen.
 */
package app.data.request;

import app.order.adapter.DialogUtils;
import app.order.adapter.MultiAdapter;
import app.order.adapter.TripleLabelViewHolder;
import app.order.adapter.LabelViewHolder;
import app.bidding.AcceptOrderCallback;
import coupon.CouponClaimCallback;
import app.ui.dialog.UiTaskRunner;
import app.ui.handlers.AddressListAdapter;
import app.home.HomeFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.model.Category;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.address.AddressesActivity;
import com.garrera.app.ui.announce.AnnouncementsActivity;
import com.garrera.app.ui.coupon.CouponsActivity;
import com.garrera.app.ui.hall.GrabSettingsActivity;
import com.garrera.app.ui.my.NotificationsActivity;
import com.garrera.app.ui.publish.PublishActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * 按 [kind] 分发的点击监听器：
 *   0 → 关闭弹窗并用浏览器打开更新地址，打不开时交给页面处理
 *   1 → 关闭弹窗并弹出删除地址确认
 *   2 → 显示公告详情
 *   3 → 关闭弹窗并回调选中位置
 *   4 → 记录选中位置并刷新列表
 *   5 → 按选中位置回填数字
 *   6 → 按选中位置回填文本
 *   7 → 优惠券请求
 *   8 → 关闭弹窗并发起订单请求
 *   9 → 切换抢单分类
 *   10 → 跳转到发布页
 *   其他 → 显示通知详情
 */
public final class DialogActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0 to 10 reaches the default notification
     * branch.
     */
    public final int kind;
    /**
     * This field and the two below hold different types for each kind, and only the casts in
     * onClick give them meaning.
     */
    public final Object target;
    public final Object host;
    public final Object data;

    /**
     * Shortcut for the order-accept branch: kind is fixed at 8, with the dialog to close, the
     * activity that receives the callback, and the key sent in the request.
     */
    public DialogActionListener(Dialog target, Activity host, String data) {
        this.kind = 8;
        this.target = target;
        this.host = host;
        this.data = data;
    }

    public DialogActionListener(Object host, Object target, Object data, int kind) {
        this.kind = kind;
        this.host = host;
        this.target = target;
        this.data = data;
    }

    /**
     * Stores the same fields as the four-argument form but takes data before target, so callers
     * must match this order to the casts of their kind.
     */
    public DialogActionListener(Object host, Object data, Object target, int kind, int marker) {
        this.kind = kind;
        this.host = host;
        this.data = data;
        this.target = target;
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // 点击回调：按 [kind] 分支
    // ═══════════════════════════════════════════════════════════════════════════
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity)this.host;
                Dialog dialog = (Dialog)this.target;
                String urlString = (String)this.data;
                // The dialog is dismissed first on every path, so neither the browser nor the
                // fallback appears over it.
                dialog.dismiss();
                if (urlString != null && !urlString.isEmpty()) {
                    // A path starting with a slash is joined to Api.baseUrl(), so a value like
                    // /app.apk becomes the server base followed by /app.apk before the https
                    // check.
                    if (urlString.startsWith("/")) urlString = Api.baseUrl() + urlString;
                    // Only https links are handed to the system; any other scheme goes straight to
                    // the fallback with the resolved URL.
                    if (urlString.startsWith("https://")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            // Returning here skips the fallback; if startActivity throws, for
                            // example when no app can handle the link, control reaches the
                            // fallback below instead.
                            return;
                        } catch (Exception e) {
                        }
                    }
                    activity.showUpdateFallback(urlString);
                } else {
                    // A null or empty URL still calls the fallback, with an empty string.
                    activity.showUpdateFallback("");
                }
                return;
            }

            case 1: {
                AddressesActivity activity = (AddressesActivity) this.host;
                JsonObject item = (JsonObject) this.data;
                Dialog dialog = (Dialog) this.target;
                // The id is read before dismissing and passed to a UiTaskRunner built with code
                // 10, which the confirm dialog receives as its action.
                String id = AddressesActivity.getJsonString("id", item);
                dialog.dismiss();
                DialogUtils.showConfirmDialog(activity, "🗑️", "删除该地址？", "删除后不可恢复", "确认", null, false, new UiTaskRunner(activity, 10, id));
                return;
            }

            case 2: {
                AddressListAdapter holder = (AddressListAdapter) this.host;
                JsonObject item = (JsonObject) this.target;
                String key = (String) this.data;
                // The host adapter's activity must be an AnnouncementsActivity; the title comes
                // from the item, and the body text is the string stored in data.
                DialogUtils.showMessageDialog((AnnouncementsActivity) holder.activity, "📢", AnnouncementsActivity.jsonText("title", item), key);
                return;
            }

            case 3: {
                Consumer<Integer> callback = (Consumer<Integer>)this.target;
                TripleLabelViewHolder viewHolder = (TripleLabelViewHolder)this.data;
                BottomSheetDialog dialog = (BottomSheetDialog)this.host;
                dialog.dismiss();
                // The position is read at click time rather than bind time, so it reflects the
                // row's current place in the list; the sheet closes before the callback runs.
                callback.accept(viewHolder.getAdapterPosition());
                return;
            }

            case 4: {
                LabelViewHolder viewHolder = (LabelViewHolder)this.data;
                int[] temp = (int[])this.target;
                MultiAdapter adapter = (MultiAdapter)this.host;
                // Slot 0 of the shared one-element array carries the selected index; the full
                // refresh then rebinds every row, so both the old and the new selection are
                // redrawn.
                temp[0] = viewHolder.getAdapterPosition();
                adapter.notifyDataSetChanged();
                return;
            }

            case 5: {
                int[] values = (int[])this.target;
                LabelViewHolder viewHolder = (LabelViewHolder)this.data;
                EditText edit = (EditText)this.host;
                // The clicked row's position indexes the parallel array and must lie within it;
                // for example, values {10, 20, 30} and position 1 fill the field with 20.
                edit.setText(String.valueOf(values[viewHolder.getAdapterPosition()]));
                return;
            }

            case 6: {
                List values = (List)this.target;
                LabelViewHolder viewHolder = (LabelViewHolder)this.data;
                EditText edit = (EditText)this.host;
                // Same as kind 5 but with a raw list, whose elements must be CharSequence.
                edit.setText((CharSequence) values.get(viewHolder.getAdapterPosition()));
                return;
            }

            case 7: {
                JsonObject item = (JsonObject)this.target;
                TextView btn = (TextView)this.data;
                AddressListAdapter holder = (AddressListAdapter)this.host;
                CouponsActivity activity = (CouponsActivity)holder.activity;
                // A missing id yields an empty string, and an empty id makes the click do nothing.
                String id = CouponsActivity.getJsonStringOr("id", "", item);
                if (!id.isEmpty()) {
                    // The button is disabled before the request so repeated taps cannot send a
                    // second claim; the callback receives the button along with the activity.
                    btn.setEnabled(false);
                    ApiCallTask task = new ApiCallTask(id, 3);
                    Api.run(task, new CouponClaimCallback(activity, btn));
                }
                return;
            }

            case 8: {
                String key = (String) this.data;
                Dialog dialog = (Dialog) this.target;
                Activity activity = (Activity) this.host;
                dialog.dismiss();
                // The key is sent as an ApiCallTask with code 5, and the reply goes to
                // AcceptOrderCallback with the activity.
                ApiCallTask task = new ApiCallTask(key, 5);
                Api.run(task, new AcceptOrderCallback(activity));
                return;
            }

            case 9: {
                String item = (String)this.data;
                TextView sizeHint = (TextView)this.target;
                GrabSettingsActivity activity = (GrabSettingsActivity)this.host;
                // Toggles membership: a tap on a selected category removes it and a tap on an
                // unselected one adds it; for example, with {a} selected, a tap on a leaves the
                // set empty.
                if (activity.selectedCatIds.contains(item))
                    activity.selectedCatIds.remove(item);
                else
                    activity.selectedCatIds.add(item);
                // The whole updated set is written back to settings on every tap, and the chip
                // style then follows the new membership.
                activity.settings.setGrabCatIds(activity.selectedCatIds);
                GrabSettingsActivity.applyChipState(sizeHint, activity.selectedCatIds.contains(item));
                return;
            }

            case 10: {
                Category major = (Category)this.target;
                Category.Sub sub = (Category.Sub)this.data;
                HomeFragment fragment = (HomeFragment)this.host;
                // Both ids travel to PublishActivity as the extras majorId and subId.
                fragment.startActivity(new Intent(fragment.requireContext(), PublishActivity.class).putExtra("majorId", major.id).putExtra("subId", sub.id));
                return;
            }

            // Every kind not matched above lands here, so this branch expects a notification item
            // in target and its type string in data.
            default: {
                AddressListAdapter holder = (AddressListAdapter)this.host;
                String type = (String)this.data;
                JsonObject item = (JsonObject)this.target;
                NotificationsActivity activity = (NotificationsActivity)holder.activity;
                String icon = NotificationsActivity.iconFor(type);
                // title and ts must be present in the item; body is optional and defaults to
                // empty.
                String title = item.get("title").getAsString();
                String body = item.has("body") ? item.get("body").getAsString() : "";
                long ts = item.get("ts").getAsLong();
                // ts is read as epoch milliseconds, as Date expects, and shown as month-day
                // hour:minute under the body after a blank line.
                String timeStr = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(ts));
                DialogUtils.showMessageDialog(activity, icon, title, body + "\n\n" + timeStr);
                return;
            }
        }
    }
}
