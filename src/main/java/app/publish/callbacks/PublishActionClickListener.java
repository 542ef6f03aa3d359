/*
 * Handles clicks on the publish screen, with behavior chosen by the action code fixed at
 * construction. Codes 0 and 1 open the category and service-time pickers. Codes 2 and 8 start
 * locating, or ask for location permission first. Code 3 toggles agreement, 4 validates the form
 * and submits it, 5 and 6 switch the pricing mode, 7 opens the address book in pick mode, and 9
 * closes the screen. Any other code opens an image picker. All form state is read from and written
 * to the shared PublishActivity, and results come back through callbacks such as
 * CategoryPickConsumer and PublishCallback.
 */
package app.publish.callbacks;

import app.data.request.StringHelper;
import app.hall.grab.ActionConsumer;
import app.order.adapter.DialogUtils;
import app.order.adapter.OptionItem;
import app.order.adapter.SelectorAdapter;
import app.order.adapter.SubCategoryAdapter;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garrera.app.data.Api;
import com.garrera.app.data.LocationUtil;
import com.garrera.app.data.RiskFilter;
import com.garrera.app.ui.address.AddressesActivity;
import com.garrera.app.ui.publish.PublishActivity;

import java.util.ArrayList;
import java.util.List;

public final class PublishActionClickListener implements View.OnClickListener {

    public final int action;
    public final PublishActivity activity;

    public PublishActionClickListener(PublishActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PublishActivity activity = this.activity;
        final PublishActivity self = activity;
        switch (this.action) {
            case 0: {
                activity.hideKeyboard();
                self.markDirty();
                final List categories = self.categories;
                CategoryPickConsumer consumer = new CategoryPickConsumer(self, 0);
                final BottomSheetDialog dialog = new BottomSheetDialog(self);
                View root = LayoutInflater.from(self).inflate(2131427515, null);
                RecyclerView majorRecycler = root.findViewById(2131231383);
                majorRecycler.setLayoutManager(new GridLayoutManager(self, 3));
                // This one-element array is shared by both adapters, so a selection made in the
                // major list is seen by the sub list. It starts at 0, so the first major is
                // selected when the current majorId is not in the list.
                int[] selectionHolder = new int[1];
                selectionHolder[0] = 0;
                // The whole list is scanned, so with duplicate ids the last match wins.
                for (int i = 0; i < categories.size(); i++) if (((com.garrera.app.model.Category) categories.get(i)).id == self.majorId) selectionHolder[0] = i;
                RecyclerView subRecycler = root.findViewById(2131231384);
                subRecycler.setLayoutManager(new GridLayoutManager(self, 3));
                TextView bigLabel = root.findViewById(2131231756);
                // The sub adapter is built first because the major adapter takes it as an
                // argument; the final pick reaches the consumer with action 0.
                SubCategoryAdapter subAdapter = new SubCategoryAdapter(self, categories, selectionHolder, dialog, consumer);
                subRecycler.setAdapter(subAdapter);
                majorRecycler.setAdapter(new SelectorAdapter(self, categories, selectionHolder, bigLabel, subAdapter));
                dialog.setContentView(root);
                DialogUtils.attachShowListener(dialog);
                // Exceptions from show are swallowed, so the picker simply does not appear instead
                // of the click crashing.
                try {
                    dialog.show();
                } catch (Exception ignored) {}
                break;
            }
            case 1: {
                activity.hideKeyboard();
                self.markDirty();
                ArrayList items = new ArrayList();
                items.add(new OptionItem("⚡", "立即上门", "越快越好，附近师傅马上接单"));
                items.add(new OptionItem("\uD83D\uDD52", "今天预约", "选择今天的具体上门时间"));
                items.add(new OptionItem("\uD83D\uDCC5", "明天预约", "选择明天的具体上门时间"));
                items.add(new OptionItem("\uD83D\uDDD3\uFE0F", "选择其他日期", "预约未来某天的上门时间"));
                ActionConsumer consumer = new ActionConsumer(2, self);
                DialogUtils.showCategoryDialog(self, "服务时间", "立即下单或预约上门时间", items, consumer);
                break;
            }
            case 2: {
                activity.hideKeyboard();
                // This is the same locate flow as code 8, except that pendingLoad is set to false
                // here.
                self.pendingLoad = false;
                int granted = self.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
                // A value of 0 means granted; otherwise the permission launcher asks, and locating
                // starts only from its result.
                if (granted != 0) {
                    self.permissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION");
                } else {
                    self.showTip("正在定位…");
                    LocationUtil.locateFresh(self, new LocationCallback(self));
                }
                break;
            }
            case 3: {
                boolean newState = !self.agreed;
                self.agreed = newState;
                self.agreeBox.setSelected(newState);
                self.markDirty();
                break;
            }
            // Checks run in a fixed order and stop at the first failure with a tip: agreement, sub
            // category, description length, phone, scheduled time, addresses, fixed reward, then
            // the risk filter.
            case 4: {
                if (!self.agreed) {
                    self.showTip("请先勾选并同意服务协议");
                    return;
                }
                if (self.subId == 0) {
                    self.showTip("请选择服务类型");
                    return;
                }
                String phone = StringHelper.getTrimmedText(self.phoneEdit);
                String desc = StringHelper.getTrimmedText(self.descEdit);
                String loc = StringHelper.getTrimmedText(self.addressEdit);
                if (desc.length() < 4) {
                    self.showTip("请简单描述下具体需求（至少4个字）");
                    return;
                }
                // matches must cover the whole string: a 1 followed by ten digits. For example,
                // 13800000000 passes, while a 12-digit number fails.
                if (!phone.matches("1\\d{10}")) {
                    self.showTip("请填写正确的11位手机号");
                    return;
                }
                if (!self.immediate) {
                    if (self.startHour < 0) {
                        self.showTip("请选择预约上门时间");
                        return;
                    }
                    // Times are converted to minutes since midnight. For example, a start of 9:30
                    // is 570 and an end of 9:00 is 540, so the order is rejected. Immediate orders
                    // skip this check.
                    int startMins = self.startHour * 60 + self.startMinute;
                    int endMins = self.endHour * 60 + self.endMinute;
                    if (endMins <= startMins) {
                        self.showTip("服务结束时间必须晚于开始时间");
                        return;
                    }
                }
                // Majors listed in addressMajorIds need both a pickup and a delivery address;
                // other majors use one service address and an empty destination.
                boolean twoPoints = PublishActivity.addressMajorIds.contains(self.majorId);
                String dest = twoPoints ? StringHelper.getTrimmedText(self.destinationEdit) : "";
                if (loc.length() < 5) {
                    self.showTip(twoPoints ? "请填写完整的取件地址（至少5个字）" : "请填写完整的服务地址（至少5个字）");
                    return;
                }
                if (twoPoints && dest.length() < 5) {
                    self.showTip("请填写完整的送达地址（至少5个字）");
                    return;
                }
                String budgetText = StringHelper.getTrimmedText(self.rewardEdit);
                double bud = 0.0;
                // An empty or non-numeric reward leaves bud at 0.0, which fails the fixed-mode
                // check below; in bidding mode the value is not checked.
                try {
                    bud = Double.parseDouble(budgetText);
                } catch (Exception ignored) {}
                if ("fixed".equals(self.pricingMode)) {
                    if (bud <= 0.0) {
                        self.showTip("请设置有效报酬");
                        return;
                    }
                    if (bud > 99999.0) {
                        self.showTip("报酬金额超出上限");
                        return;
                    }
                }
                // The risk text is the first 20 characters of the description, then the full
                // description, then the address, so a description of 20 characters or fewer
                // appears twice in full.
                String checkStr = desc.length() > 20 ? desc.substring(0, 20) : desc;
                String combined = checkStr + desc + loc;
                RiskFilter.Result risk = RiskFilter.check(combined);
                if (!risk.pass) {
                    self.showTip(risk.msg);
                    return;
                }
                String priceLabel = "bidding".equals(self.pricingMode) ? "竞价" : PublishActivity.formatPrice(bud);
                // The submit control is disabled and relabelled while the request runs; its text
                // differs when photos have to be uploaded first.
                self.snackbarAnchor.setEnabled(false);
                self.snackbarAnchor.setText(self.photoUris.isEmpty() ? "正在提交…" : "正在上传图片…");
                // 竞价模式不带金额，否则四舍五入到分
                double amount = !"bidding".equals(self.pricingMode) ? Math.round(bud * 100.0) / 100.0 : 0.0;
                // For example, 12.345 becomes 1234.5, rounds to 1235 and gives 12.35. Bidding
                // sends 0.0, which PublishSubmitTask turns into a null reward.
                java.util.concurrent.Callable callable = new PublishSubmitTask(self, amount);
                PublishCallback callback = new PublishCallback(self, priceLabel);
                // Api.run is given the submit task and a PublishCallback that carries the price
                // label shown for this order.
                Api.run(callable, callback);
                break;
            }
            case 5: {
                activity.setPricingMode("fixed");
                break;
            }
            case 6: {
                activity.setPricingMode("bidding");
                break;
            }
            case 7: {
                Intent intent = new Intent(self, AddressesActivity.class);
                Intent withPickFlag = intent.putExtra("pick", true);
                self.addressBookLauncher.launch(withPickFlag);
                break;
            }
            case 8: {
                activity.hideKeyboard();
                self.pendingLoad = true;
                int grantedPick = self.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
                if (grantedPick != 0) {
                    self.permissionLauncher.launch("android.permission.ACCESS_FINE_LOCATION");
                } else {
                    self.showTip("正在定位…");
                    LocationUtil.locateFresh(self, new LocationCallback(self));
                }
                break;
            }
            case 9: {
                activity.finish();
                break;
            }
            default: {
                Intent intent2;
                // On API 33 and above the system photo picker is used; below that, a multi-select
                // GET_CONTENT for images is used.
                if (Build.VERSION.SDK_INT >= 33) {
                    intent2 = new Intent("android.provider.action.PICK_IMAGES");
                    int remaining = 5 - self.photoUris.size();
                    // For example, with 2 photos already chosen, remaining is 3 and is passed as
                    // the maximum; the extra is added only when remaining is above 1.
                    if (remaining > 1) {
                        String extraKey = "android.provider.extra.PICK_IMAGES_MAX";
                        intent2.putExtra(extraKey, remaining);
                    }
                } else {
                    intent2 = new Intent("android.intent.action.GET_CONTENT");
                    intent2.setType("image/*");
                    intent2.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                    intent2.addCategory("android.intent.category.OPENABLE");
                }
                self.photoPicker.launch(intent2);
                break;
            }
        }
    }
}
