/*
 * Shows the province list from the cached city data and wires the choice to SelectionHandler kind
 * 2, which opens that province's city list and ends by calling setCity2 on the given picker. When
 * the data is absent or has no groups array, it only shows a toast.
 */
package app.order.adapter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.home.CityPicker;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份选择辅助工具
 */
public abstract class ProvinceLoader {

    /** 城市分组数据（含 groups），未加载时为 null */
    public static volatile JsonObject cachedProvinces;

    public static void showProvincePicker(Context context, CityPicker listener) {
        JsonObject provinces = cachedProvinces;
        if (provinces == null || !provinces.has("groups")) {
            ToastHelper.showToast(context, "城市数据加载中，请稍后重试");
            return;
        }
        JsonArray groups = provinces.getAsJsonArray("groups");
        List<OptionItem> items = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            // Each group must be an object with a string province field; the list keeps the order
            // of groups, so the picked index maps straight back.
            String name = groups.get(i).getAsJsonObject().get("province").getAsString();
            items.add(new OptionItem("🗺️", name, null));
        }
        // groups is passed as data so kind 2 can look up the same province by index.
        SelectionHandler handler = new SelectionHandler(context, listener, groups, 2);
        DialogUtils.showCategoryDialog(context, "全部城市", "选择省份", items, handler);
    }
}
