/*
 * Handles the nearby-places response that a location fix starts. It saves a non-empty city to
 * preferences and refreshes the address hints. It then either tells the user to type the address
 * when the list is missing or empty, or opens a bottom sheet that lists the places through
 * MultiAdapter, which also receives the dialog.
 */
package app.publish.callbacks;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Prefs;
import app.order.adapter.MultiAdapter;
import com.garrera.app.ui.publish.PublishActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.recyclerview.widget.RecyclerView;

/** 附近地点结果：保存城市并弹出地点选择弹层。 */
public final class NearbyCallback implements Api.Cb {
    public final PublishActivity activity;
    public NearbyCallback(PublishActivity a) { activity = a; }
    @Override public void fail(String msg) {
        activity.showTip("附近地点获取失败，可检查网络后重试，或直接手动填写地址");
    }
    @Override public void ok(Object o) {
        JsonObject r = (JsonObject) o;
        PublishActivity a = activity;
        // A false ok flag stops here, before the city or the address hints are touched.
        if (!r.get("ok").getAsBoolean()) { a.showTip("定位服务暂不可用，请手动填写地址"); return; }
        String city = r.has("city") && !r.get("city").isJsonNull() ? r.get("city").getAsString() : "";
        // An absent, null or empty city leaves the stored city unchanged.
        if (!city.isEmpty()) Prefs.get().setCity(city);
        a.updateAddressHints();
        JsonArray arr = r.has("list") && !r.get("list").isJsonNull()
                ? r.getAsJsonArray("list") : null;
        if (arr == null || arr.size() == 0) {
            a.showTip("未找到附近地点，请手动填写详细地址");
            return;
        }
        BottomSheetDialog dlg = new BottomSheetDialog(a);
        View v = LayoutInflater.from(a).inflate(R.layout.sheet_address_picker, null);
        ((TextView) v.findViewById(R.id.btnCancel)).setText("📍 附近地点");
        ((TextView) v.findViewById(R.id.tvHint))
                .setText("为你找到 " + arr.size() + " 个地点，选择后可再补充楼栋、门牌");
        RecyclerView rv = v.findViewById(R.id.rvAddrPickerList);
        // The list is sized to 62% of the screen height, truncated to whole pixels, so a 2000 px
        // screen gives 1240 px.
        rv.getLayoutParams().height = (int) (a.getResources()
                .getDisplayMetrics().heightPixels * 0.62f);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(new MultiAdapter(a, arr, dlg));
        dlg.setContentView(v);
        // The show listener receives the inflated content view and runs once the dialog is
        // displayed.
        dlg.setOnShowListener(new BottomSheetShowListener(v));
        dlg.show();
    }
}
