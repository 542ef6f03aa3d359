/*
 * Routes a click to one of eleven actions selected by kind, casting the untyped fields target,
 * extra, view and data to the types each branch needs, so callers must pair each kind with
 * matching objects. Branches start an update download on a background thread, check phone and
 * amount input before calling Api.run or showing confirm dialogs, and write selections into
 * one-element arrays or lists owned by an activity. Others open a chat and fill the publish
 * screen's address fields. Several branches change public fields of the hosting activity directly,
 * such as its downloading flag or its chosen coordinates.
 */
package app.data.request;

import app.order.adapter.DialogUtils;
import app.order.adapter.MultiAdapter;
import app.bidding.OrderUtils;
import app.util.ToastHelper;
import app.data.filter.ActionRunnable;
import messages.MessagesFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import timer.CountdownTask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Category;
import com.garrera.app.model.Conversation;
import com.garrera.app.ui.MainActivity;
import com.garrera.app.ui.address.AddressesActivity;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.messages.ChatActivity;
import com.garrera.app.ui.my.ClaimActivity;
import com.garrera.app.ui.publish.PublishActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * 按 [kind] 分发的点击监听器：
 *   0 → 开始下载 APK 更新
 *   1 → 关闭弹窗、记住当天，按需打开优惠券
 *   2 → 校验手机号后发送验证码并启动重发倒计时
 *   3 → 选中区域并填充其下级列表
 *   4 → 解析金额（保留一位小数）后回调
 *   5 → 回调选中的分类与子分类
 *   6 → 校验加价金额后弹出支付确认
 *   7 → 切换标签选中态（最多 4 个）
 *   8 → 跳转到聊天会话
 *   9 → 选中订单并更新列表样式
 *   其他 → 回填选中的地点
 */
public final class ViewActionListener implements View.OnClickListener {
    /**
     * Picks the branch; any value outside 0 to 9 falls into the default place-fill branch.
     */
    public final int kind;
    /**
     * This field and the three below hold different types for each kind, and only the casts in
     * onClick give them meaning.
     */
    public final Object target;
    public final Object extra;
    public final Object view;
    public final Object data;

    // ═══════════════════════════════════════════════════════════════════════════
    // 构造器：参数依次写入对应字段
    // ═══════════════════════════════════════════════════════════════════════════
    public ViewActionListener(Object target, Object extra, String data, Object view, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.data = data;
        this.view = view;
    }
    /**
     * Same as the constructor above, except that data is an untyped Object and comes after view.
     */
    public ViewActionListener(Object target, Object extra, Object view, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.view = view;
        this.data = data;
    }

    /**
     * Fixed to kind 6, the extra-payment branch, with the amount field, the one-slot payment
     * method holder and the sheet to close.
     */
    public ViewActionListener(DetailActivity target, EditText view, String[] data, Dialog extra) {
        this.kind = 6;
        this.target = target;
        this.view = view;
        this.data = data;
        this.extra = extra;
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // 点击回调：按 [kind] 路由到对应业务逻辑
    // ═══════════════════════════════════════════════════════════════════════════
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.target;
                Dialog dialog = (Dialog) this.extra;
                View root = (View) this.view;
                String urlString = (String) this.data;
                // The activity-wide downloading flag makes taps do nothing while a download is
                // running.
                if (!activity.downloading) {
                    if (urlString != null && !urlString.isEmpty()) {
                        // A leading slash is resolved against Api.baseUrl(); only https URLs start
                        // a download, while other or empty values show a toast and leave the flag
                        // unset.
                        if (urlString.startsWith("/")) urlString = Api.baseUrl() + urlString;
                        if (urlString.startsWith("https://")) {
                            // The flag is set before the thread starts, so a quick second tap
                            // cannot launch a second download.
                            activity.downloading = true;
                            View progressLayout = root.findViewById(2131230828);
                            ProgressBar progressBar = root.findViewById(2131231315);
                            TextView percentText = root.findViewById(2131231713);
                            TextView okButton = root.findViewById(2131230900);
                            TextView cancelButton = root.findViewById(2131230894);
                            TextView webButton = root.findViewById(2131230867);
                            // Visibility 0 is View.VISIBLE; the progress row appears and all three
                            // buttons are disabled, so the dialog cannot be closed or retried
                            // mid-download.
                            progressLayout.setVisibility(0);
                            okButton.setEnabled(false);
                            okButton.setAlpha(0.55f);
                            okButton.setText("正在下载…");
                            cancelButton.setEnabled(false);
                            webButton.setEnabled(false);
                            File cacheDir = activity.getCacheDir();
                            File apkDir = new File(cacheDir, "apk");
                            // The apk folder under the cache directory is created on first use;
                            // the file name is fixed, so each download writes to the same path.
                            if (!apkDir.exists()) apkDir.mkdirs();
                            File apkFile = new File(apkDir, "wnb-update.apk");
                            // DownloadTask receives the dialog and every view it updates, and runs
                            // off the main thread.
                            new Thread(new DownloadTask(activity, urlString, apkFile, progressBar, percentText, dialog, progressLayout, okButton, cancelButton, webButton), "wnb-update-dl").start();
                        } else {
                            ToastHelper.showToast(activity, "下载地址异常，请选择「去官网更新」");
                        }
                    } else {
                        ToastHelper.showToast(activity, "下载地址缺失，请选择「去官网更新」");
                    }
                }
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                Dialog dialog = (Dialog) this.extra;
                String dayString = (String) this.data;
                JsonObject popup = (JsonObject) this.view;
                dialog.dismiss();
                // The day string is saved even when no link is followed.
                Prefs.get().setPopupDay(dayString);
                // Coupons open only when the activity has not blocked popup links and the popup's
                // linkType is coupon.
                if (!activity.popupLinkBlocked && popup.has("linkType") &&
                        "coupon".equals(popup.get("linkType").getAsString()))
                    activity.openCoupons(0);
                return;
            }
            case 2: {
                EditText phoneInput = (EditText) this.target;
                Activity activity = (Activity) this.extra;
                TextView sendButton = (TextView) this.view;
                String path = (String) this.data;
                String phone = StringHelper.getTrimmedText(phoneInput);
                // The trimmed input must be a 1 followed by ten digits; for example, 10000000000
                // passes, while a ten-digit number or one starting with 2 shows the toast.
                if (!phone.matches("^1\\d{10}$")) {
                    ToastHelper.showToast(activity, "请输入 11 位手机号");
                } else {
                    // The button is disabled before the request; the counter starts at 60 in a
                    // one-element array shared with CountdownTask, and the main-looper handler and
                    // the task are passed to the result callback.
                    sendButton.setEnabled(false);
                    sendButton.setAlpha(0.6f);
                    final int[] countdown = {60};
                    final Handler handler = new Handler(Looper.getMainLooper());
                    final CountdownTask countdownTask = new CountdownTask(countdown, sendButton, handler);
                    Api.run(new ApiTask(path, phone, 0), new ResultCallback(activity, handler, countdownTask, sendButton));
                }
                return;
            }
            case 3: {
                AddressesActivity activity = (AddressesActivity) this.target;
                String[] selected = (String[]) this.extra;
                String name = (String) this.data;
                List<String> areas = (List<String>) this.view;
                // Slot 0 of the caller's array records the chosen region, and fillAreas refills
                // the shared areas list for that name.
                selected[0] = name;
                AddressesActivity.fillAreas(name, areas);
                return;
            }
            case 4: {
                EditText priceInput = (EditText) this.target;
                BottomSheetDialog sheet = (BottomSheetDialog) this.extra;
                java.util.function.BiConsumer<Double, String> onApply = (java.util.function.BiConsumer<Double, String>) this.view;
                EditText input = (EditText) this.data;
                double value;
                try {
                    // The amount is rounded to one decimal; for example, 2.25 becomes 22.5, rounds
                    // to 23 and yields 2.3.
                    value = Math.round(Double.parseDouble(priceInput.getText().toString().trim()) * 10.0) / 10.0;
                    // Zero, negative or unparseable input returns without closing the sheet; 0.04
                    // also ends here, because it rounds to 0.
                    if (value <= 0) return;
                } catch (Exception e) {
                    return;
                }
                sheet.dismiss();
                // After the sheet closes, the trimmed text of the second field is passed to the
                // callback along with the amount.
                onApply.accept(value, input.getText().toString().trim());
                return;
            }
            case 5: {
                BottomSheetDialog sheet = (BottomSheetDialog) this.target;
                java.util.function.BiConsumer<Category, Category.Sub> onPick = (java.util.function.BiConsumer<Category, Category.Sub>) this.extra;
                Category major = (Category) this.view;
                Category.Sub sub = (Category.Sub) this.data;
                sheet.dismiss();
                onPick.accept(major, sub);
                return;
            }
            case 6: {
                DetailActivity activity = (DetailActivity) this.target;
                EditText amountInput = (EditText) this.view;
                String[] methodHolder = (String[]) this.data;
                Dialog sheet = (Dialog) this.extra;
                double extra = 0;
                String errRes = "请输入有效的加价金额";
                boolean valid = false;
                try {
                    extra = Double.parseDouble(amountInput.getText().toString().trim());
                    // Accepts amounts above 0 up to and including 9999; a number outside that
                    // range swaps in the range message, while a parse failure keeps the generic
                    // one.
                    if (extra > 0 && !(extra > 9999)) valid = true;
                    else errRes = "加价金额需在 0~9999 元之间";
                } catch (Exception e) {
                }
                if (!valid) {
                    activity.showError(errRes);
                    return;
                }
                // The new reward adds the extra to the order's current reward and rounds to cents;
                // for example, 10.5 plus 3.25 gives 13.75.
                double newReward = Math.round((activity.order.reward.doubleValue() + extra) * 100.0) / 100.0;
                // Only alipay selects the first label; any other value in the holder, including
                // null, shows the second.
                String methodText = "alipay".equals(methodHolder[0]) ? "支付宝" : "微信支付";
                sheet.dismiss();
                // The confirm action is an ActionRunnable built with code 0 that carries the
                // activity, the extra amount and the method holder.
                DialogUtils.showConfirmDialog(activity, "💳", "确认支付补差款", "加价金额：¥" + OrderUtils.formatCents(extra) + "\n支付方式：" + methodText + "\n加价后报酬：¥" + OrderUtils.formatCents(newReward) + "\n\n补差款将进入平台托管，确认服务完成后才会打给师傅。", "确认支付", null, false, new ActionRunnable(activity, extra, methodHolder, 0));
                return;
            }
            case 7: {
                DetailActivity activity = (DetailActivity)this.target;
                List<String> selected = (List<String>) this.extra;
                String name = (String) this.data;
                TextView checkbox = (TextView) this.view;
                // Deselecting is always allowed, but a tag is added only while fewer than four are
                // selected, so a fifth pick changes nothing.
                if (selected.contains(name)) {
                    selected.remove(name);
                    checkbox.setBackgroundResource(2131165339);
                    checkbox.setTextColor(activity.getColor(2131034917));
                } else if (selected.size() < 4) {
                    selected.add(name);
                    checkbox.setBackgroundColor(Color.parseColor("#EEF0FF"));
                    checkbox.setTextColor(Color.parseColor("#6A5CFF"));
                }
                return;
            }
            case 8: {
                MessagesFragment fragment = (MessagesFragment)this.target;
                Conversation.Peer peer = (Conversation.Peer)this.extra;
                String peerName = (String) this.data;
                Conversation conv = (Conversation)this.view;
                // The fragment's host supplies both the context and startActivity; orderId is
                // added only when the conversation has one.
                Intent intent = new Intent(fragment.host.requireContext(), ChatActivity.class);
                intent.putExtra("peerId", peer.id);
                intent.putExtra("peerName", peerName);
                if (conv.orderId != null) intent.putExtra("orderId", conv.orderId);
                fragment.host.startActivity(intent);
                return;
            }
            case 9: {
                ClaimActivity activity = (ClaimActivity)this.target;
                JsonObject order = (JsonObject)this.extra;
                LinearLayout itemView = (LinearLayout)this.view;
                TextView titleText = (TextView)this.data;
                // The clicked order's id is stored in the activity's emptyText field as the
                // current choice.
                activity.emptyText = order.get("id").getAsString();
                // Every row in orderSection is first reset to the unselected colors, so each row
                // must be a LinearLayout whose first child is a TextView.
                for (int i = 0; i < activity.orderSection.getChildCount(); ++i) {
                    View child = activity.orderSection.getChildAt(i);
                    child.setBackgroundColor(-1);
                    ((TextView)((LinearLayout)child).getChildAt(0)).setTextColor(-2893595);
                }
                // Only the clicked row then gets the selected background and title color.
                itemView.setBackgroundColor(-1378561);
                titleText.setTextColor(-16024640);
                return;
            }
            default: {
                MultiAdapter adapter = (MultiAdapter)this.target;
                BottomSheetDialog sheet = (BottomSheetDialog)this.extra;
                JsonObject city = (JsonObject)this.view;
                String fullName = (String) this.data;
                sheet.dismiss();
                // Missing or JSON-null coordinates become 0.0, and a 0 is then treated as absent.
                double lat = city.has("lat") && !city.get("lat").isJsonNull() ? city.get("lat").getAsDouble() : 0.0;
                double lng = city.has("lng") && !city.get("lng").isJsonNull() ? city.get("lng").getAsDouble() : 0.0;
                // A zero coordinate falls back to the activity's quoteLow or quoteHigh; for
                // example, lat 30.5 with no lng gives a = 30.5 and b = quoteHigh.
                double a = lat != 0 ? lat : ((PublishActivity)adapter.tertiary).quoteLow;
                double b = lng != 0 ? lng : ((PublishActivity)adapter.tertiary).quoteHigh;
                PublishActivity activity = (PublishActivity)adapter.tertiary;
                // When pendingLoad is set, the place fills the destination field and maxPriceA/B;
                // otherwise it fills the address field.
                if (activity.pendingLoad) {
                    activity.maxPriceA = a;
                    activity.maxPriceB = b;
                    activity.destinationEdit.setText(fullName);
                    // The cursor is placed after the filled name, ready for building and door
                    // details.
                    activity.destinationEdit.setSelection(activity.destinationEdit.getText().length());
                    activity.destinationEdit.requestFocus();
                    activity.showTip("已填入送达「" + fullName + "」，可补充楼栋门牌后提交");
                } else {
                    // minPriceA/B are replaced only when lat is non-zero, and lng is then copied
                    // even if it is 0.
                    if (lat != 0) {
                        activity.minPriceA = lat;
                        activity.minPriceB = lng;
                    }
                    activity.addressEdit.setText(fullName);
                    activity.addressEdit.setSelection(activity.addressEdit.getText().length());
                    activity.cityLabel.setText("已选「" + fullName + "」，请补充楼栋门牌");
                    activity.cityLabel.setTextColor(-15818898);
                    activity.addressEdit.requestFocus();
                    activity.showTip("已填入「" + fullName + "」，请补充楼栋门牌后提交");
                }
                return;
            }
        }

    }
}
