/*
 * Routes one picked value, either a list index or typed text, to the action chosen by kind, using
 * the host and data captured at construction. A dialog or picker calls accept with the user's
 * input. Each branch casts host, data and the input to the types that kind expects, so a
 * mismatched combination throws ClassCastException. Kinds 0, 2 and 3 index into a list with the
 * given Integer. Kind 1 and the default branch send text to the server through Api.run, with a
 * task and a callback bound to the host activity.
 */
package app.order.adapter;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.model.Category;
import com.garrera.app.ui.detail.DetailActivity;
import com.garrera.app.ui.my.WorkerCenterActivity;
import com.garrera.app.ui.publish.PublishActivity;

import app.data.request.ApiTask;
import app.data.request2.WorkerCenterRefreshCallback;
import app.data.filter.ReportTask;
import app.data.filter.RefundSubmitCallback;
import app.hall.grab.AnnouncementCallback;
import app.home.CityPicker;
import app.home.HomeFragment;
import app.util.ToastHelper;

import java.util.List;
import java.util.function.Consumer;

/**
 * 操作回调处理器
 *
 * <ul>
 *   <li>kind=0：城市列表中选择城市</li>
 *   <li>kind=1：详情页提交输入的理由</li>
 *   <li>kind=2：弹出公告详情</li>
 *   <li>kind=3：首页分类选择后跳转发布页</li>
 *   <li>kind=4：工作者中心提交申诉理由（10–300 字）</li>
 * </ul>
 */
public final class ActionHandler implements Consumer<Object> {

    /**
     * Selects the branch in accept; any value other than 0 to 3 falls to the appeal branch.
     */
    public final int kind;
    public final Object host;
    public final Object data;

    public ActionHandler(Object host, int kind, Object data) {
        this.kind = kind;
        this.host = host;
        this.data = data;
    }

    @Override
    public void accept(Object t) {
        switch (kind) {
            case 0: {
                CityPicker picker = (CityPicker) host;
                JsonArray cities = (JsonArray) data;
                // The index must lie within the array; an out-of-range index throws instead of
                // leaving the city unchanged.
                Integer index = (Integer) t;
                picker.setCity2(cities.get(index).getAsString());
                break;
            }
            case 1: {
                DetailActivity activity = (DetailActivity) host;
                String oid = (String) data;
                String reason = (String) t;
                Api.run(new ReportTask(activity, oid, reason, 0), new RefundSubmitCallback(activity));
                break;
            }
            case 2: {
                AnnouncementCallback adapter = (AnnouncementCallback) host;
                List<JsonObject> opts = (List<JsonObject>) data;
                Integer index = (Integer) t;
                JsonObject item = opts.get(index);
                // A missing or JSON-null content field shows an empty body instead of throwing;
                // title has no such guard and must be present.
                String content = item.has("content") && !item.get("content").isJsonNull() ? item.get("content").getAsString() : "";
                DialogUtils.showMessageDialog(adapter.host.requireContext(), "📢", item.get("title").getAsString(), content);
                break;
            }
            case 3: {
                HomeFragment fragment = (HomeFragment) host;
                Category cat = (Category) data;
                Integer index = (Integer) t;
                // The index is into cat.children; the extras carry both the parent category id and
                // the chosen child's id.
                Category.Sub child = cat.children.get(index);
                fragment.startActivity(new Intent(fragment.requireContext(), PublishActivity.class).putExtra("majorId", cat.id).putExtra("subId", child.id));
                break;
            }
            default: {
                WorkerCenterActivity activity = (WorkerCenterActivity) host;
                String pid = (String) data;
                String input = (String) t;
                // Null input counts as empty, and trimming means surrounding spaces don't count
                // toward the limits: 12 letters padded with spaces passes, while 9 letters plus
                // spaces is rejected.
                String reason = input == null ? "" : input.trim();
                if (reason.length() < 10) {
                    ToastHelper.showToast(activity, "申诉理由请不少于 10 字，便于平台核实");
                    break;
                }
                if (reason.length() > 300) {
                    ToastHelper.showToast(activity, "申诉理由请不超过 300 字");
                    break;
                }
                // Only reached when the trimmed reason is 10 to 300 characters inclusive.
                Api.run(new ApiTask(pid, reason, 1), new WorkerCenterRefreshCallback(activity));
                break;
            }
        }
    }
}
