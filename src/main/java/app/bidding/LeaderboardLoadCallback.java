/*
 * Handles the leaderboard response. It stops the refresh spinner, keeps the object entries of the
 * "list" array, rebuilds the ranks 1–3 podium in the container, and hands entries ranked above 3
 * to the activity's MixedListAdapter. It then fills the my-rank texts from "me". On failure it
 * only stops the spinner and toasts the message. All views and helpers it touches belong to the
 * given LeaderboardActivity, so they must exist before the Api answers.
 */
package app.bidding;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.ui.gig.LeaderboardActivity;

import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜数据加载回调。
 * 解析 list 字段、前三用领奖台样式、其余交给列表、空状态提示，并更新我的排名。
 */
public final class LeaderboardLoadCallback implements Api.Cb {
    public final LeaderboardActivity activity;

    public LeaderboardLoadCallback(LeaderboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object j) {
        JsonObject d = (JsonObject) j;
        activity.swipeRefresh.setRefreshing(false);

        // A missing "list" becomes an empty array, which leads to the empty-state message and an
        // emptied adapter.
        JsonArray arr = d.has("list") ? d.getAsJsonArray("list") : new JsonArray();
        ArrayList<JsonObject> list = new ArrayList<>();
        for (JsonElement el : arr) {
            // Nulls and primitive elements in the array are skipped, so later rank lookups see
            // only objects.
            if (el.isJsonObject()) {
                list.add(el.getAsJsonObject());
            }
        }

        // 清空容器后重建领奖台
        activity.listContainer.removeAllViews();
        JsonObject r1 = LeaderboardActivity.findByRank(list, 1);
        JsonObject r2 = LeaderboardActivity.findByRank(list, 2);
        JsonObject r3 = LeaderboardActivity.findByRank(list, 3);

        // The podium is called in the order second, first, third; a null entry from findByRank is
        // passed through to addPodium as is.
        activity.addPodium(r2, "🥈", "2", 2131165408, 40);
        activity.addPodium(r1, "🥇", "1", 2131165407, 58);
        activity.addPodium(r3, "🥉", "3", 2131165406, 40);

        // 无人入榜：展示空状态
        if (r1 == null && r2 == null && r3 == null) {
            // Clears whatever the three addPodium calls placed, so only the message remains.
            activity.listContainer.removeAllViews();
            TextView e = new TextView(activity);
            e.setText("本时段暂无上榜师傅，快去抢单冲榜吧 💪");
            e.setTextColor(0xFF9AA0B5);
            e.setTextSize(13);
            e.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)(80 * activity.getResources().getDisplayMetrics().density)
            );
            e.setLayoutParams(elp);
            activity.listContainer.addView(e);
        }

        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject o : list) {
            // Only ranks above 3 go to the list; ranks 1–3 appear solely on the podium.
            if (o.get("rank").getAsInt() > 3) {
                rest.add(o);
            }
        }
        MixedListAdapter adapter = activity.listAdapter;
        // The adapter's items list is final, so it is refilled in place rather than replaced.
        adapter.items.clear();
        adapter.items.addAll(rest);
        adapter.notifyDataSetChanged();

        // 我的排名
        if (d.has("me") && d.get("me").isJsonObject()) {
            JsonObject me = d.getAsJsonObject("me");
            // A missing or zero rank shows "--", e.g. {"rank":0} gives "--" and {"rank":7} gives
            // "7".
            int myRank = me.has("rank") ? me.get("rank").getAsInt() : 0;
            activity.myRankText.setText(myRank > 0 ? String.valueOf(myRank) : "--");
            double value = me.has("value") ? me.get("value").getAsDouble() : 0;
            activity.myValueText.setText(activity.formatValue(value));
        }
    }

    @Override
    public final void fail(String msg) {
        activity.swipeRefresh.setRefreshing(false);
        ToastHelper.showToast(activity, msg);
    }
}
