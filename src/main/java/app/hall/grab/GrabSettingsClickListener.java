/*
 * Dispatches every tap on the grab-settings screen by the action code fixed at construction. Codes
 * 0–8 close the screen, confirm a reset, toggle flags, or open dialogs. The results of those
 * dialogs flow back through GigAlertConsumer and GrabSettingsInputConsumer, each built with its
 * own action code. Any other code uploads the selected service types, and SyncCallback reports the
 * outcome. Skill-only is written to persistent settings here, while the reward, distance and
 * appointment changes only update activity fields.
 */
package app.hall.grab;

import app.ui.dialog.UiActionRunner;
import app.data.filter.DetailAsyncTask;
import app.order.adapter.DialogUtils;
import app.order.adapter.OptionItem;
import app.util.ToastHelper;

import android.view.View;

import com.garrera.app.data.Api;
import com.garrera.app.ui.hall.GrabSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class GrabSettingsClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value above 8 falls into the upload branch.
     */
    public final int action;
    public final GrabSettingsActivity activity;

    @Override
    public final void onClick(View view) {
        String emptyText = "";
        switch (this.action) {
            case 0:
                activity.finish();
                return;
            case 1:
                // Code 16 goes to UiActionRunner along with the activity as the dialog's action;
                // this branch itself resets nothing.
                int resetAction = 16;
                DialogUtils.showConfirmDialog(activity, "↺", "恢复默认设置",
                        "将清空服务类型偏好，并恢复：综合推荐排序、关闭仅看技能。",
                        "恢复默认", null, true, new UiActionRunner(resetAction, activity));
                return;
            case 2:
                // Flips the field, persists it, then redraws. The toast reads the field after the
                // change, so it describes the new state.
                boolean skillOnly = !activity.skillOnly;
                activity.skillOnly = skillOnly;
                activity.settings.setGrabSkillOnly(skillOnly);
                activity.renderSkillOnly();
                ToastHelper.show(activity, activity.skillOnly ? "仅展示技能匹配的订单" : "已显示全部订单");
                return;
            case 3:
                boolean alertOn = activity.settings.isGigAlertOn();
                boolean soundOn = activity.settings.isGigAlertSound();
                // Row order matters: GigAlertConsumer maps index 0 to the alert switch and index 1
                // to sound, so reordering rows here must be mirrored there. The current states go
                // to the consumer so it can invert them.
                ArrayList options = new ArrayList();
                // Unticked rows get a blank-looking mark in place of the tick.
                String soundMark = "　";
                options.add(new OptionItem(alertOn ? "✓" : "　", alertOn ? "强提醒：已开启" : "强提醒：已关闭", "新单/调度广播/加急加价全屏弹窗"));
                if (soundOn) {
                    soundMark = "✓";
                }
                options.add(new OptionItem(soundMark, soundOn ? "提示音：已开启" : "提示音：已关闭", "弹窗同时震动，声音可独立关闭"));
                DialogUtils.showCategoryDialog(activity, "新单强提醒", "关闭后新单仅在大厅内刷新，不再全屏弹窗", options, new GigAlertConsumer(activity, alertOn, soundOn));
                return;
            case 4:
                double minReward = activity.minReward;
                // Prefills the current bound truncated to a whole number, e.g. 12.8 shows as "12",
                // while 0 or less prefills empty. Consumer code 0 writes minReward.
                DialogUtils.showTagDialog(activity, "最低报酬（元）", "输入数字，0 表示不限", minReward > 0.0 ? String.valueOf((int) minReward) : emptyText, Arrays.asList("5", "10", "20", "50"), new GrabSettingsInputConsumer(activity, 0));
                return;
            case 5:
                double maxReward = activity.maxReward;
                DialogUtils.showTagDialog(activity, "最高报酬（元）", "输入数字，0 表示不限", maxReward > 0.0 ? String.valueOf((int) maxReward) : emptyText, Arrays.asList("50", "100", "200", "500"), new GrabSettingsInputConsumer(activity, 1));
                return;
            case 6:
                double maxDist = activity.maxDist;
                // Same pattern as the reward dialogs; consumer code 2 writes maxDist.
                DialogUtils.showTagDialog(activity, "最大接单距离（公里）", "输入数字，0 表示不限", maxDist > 0.0 ? String.valueOf((int) maxDist) : emptyText, Arrays.asList("3", "5", "10", "20"), new GrabSettingsInputConsumer(activity, 2));
                return;
            case 7:
                // Consumer code 3 receives the tapped row index: 0 uses the current location, 1
                // opens manual coordinate entry.
                DialogUtils.showCategoryDialog(activity, "设置家庭地址（收工顺路单）", null, Arrays.asList(new OptionItem("📍", "用当前定位设为家庭地址", null), new OptionItem("✍️", "手动输入经纬度（lng,lat）", null)), new GrabSettingsInputConsumer(activity, 3));
                return;
            case 8:
                // Only the activity field changes here; renderFilters shows the new value.
                activity.appointOnly = !activity.appointOnly;
                activity.renderFilters();
                ToastHelper.show(activity, activity.appointOnly ? "仅展示预约单（未来日期服务）" : "展示全部订单");
                return;
            default:
                // IDs that fail Integer.parseInt are skipped silently, so ["3", "x", "12"] uploads
                // [3, 12].
                ArrayList typeIds = new ArrayList();
                Iterator iterator = activity.selectedCatIds.iterator();
                while (iterator.hasNext()) {
                    String typeId = (String) iterator.next();
                    try {
                        typeIds.add(Integer.parseInt(typeId));
                    } catch (Exception ignored) {
                    }
                }
                Api.run(new DetailAsyncTask(activity, 3, typeIds), new SyncCallback(activity));
                return;
        }
    }

    public GrabSettingsClickListener(GrabSettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
