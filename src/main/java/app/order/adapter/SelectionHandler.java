/*
 * Consumer that acts on an item picked in a selection dialog, with the behavior chosen by kind.
 * The general constructor stores a context, a callback object and data. The kind-5 constructor
 * reuses the same three fields for a one-slot order-id holder, the label view and the
 * accepted-order list. City kinds 0 and 1 reserve index 0 for reopening the province picker. Kind
 * 2 chains into ActionHandler kind 0 for the city list, so both province and city picks end in
 * CityPicker.setCity2. Kinds 3 and 4 act on a DetailActivity host.
 */
package app.order.adapter;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garrera.app.data.Api;
import com.garrera.app.model.Order;
import com.garrera.app.ui.detail.DetailActivity;

import app.home.CityPicker;
import app.ui.handlers.ApiTask;
import app.data.filter.CancelSubmitCallback;
import app.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 选择结果处理回调
 *
 * <p>kind 派发表：
 * <ul>
 *   <li>0：城市选择（首项切换省份）</li>
 *   <li>1：热门城市选择（首项切换省份）</li>
 *   <li>2：省份选择后展示该省城市列表</li>
 *   <li>3：详情页二选一</li>
 *   <li>4：详情页评价提交</li>
 *   <li>5：关联订单选择</li>
 * </ul>
 */
public final class SelectionHandler implements Consumer<Object> {

    /**
     * Values 0 to 4 select named branches; 5 and any other value go to the order-linking branch.
     */
    public final int kind;
    public final Object host;
    /**
     * Depending on kind, holds a picker, a status string, an id or an order list.
     */
    public final Object callback;
    public final Object data;

    /**
     * 通用构造器：kind 取 0–4
     */
    public SelectionHandler(Context context, Object callback, Object data, int kind) {
        this.kind = kind;
        this.host = context;
        this.callback = callback;
        this.data = data;
    }

    /** kind=5：关联订单选择 */
    public SelectionHandler(String[] selectedOrderId, TextView selectOrderView, List<Order> acceptedOrders) {
        this.kind = 5;
        this.data = selectedOrderId;
        this.host = selectOrderView;
        this.callback = acceptedOrders;
    }

    @Override
    public void accept(Object t) {
        switch (kind) {
            case 0: {
                Context context = (Context) host;
                CityPicker listener = (CityPicker) callback;
                String[] cities = (String[]) data;
                Integer index = (Integer) t;
                // Index 0 is the switch-province entry, so item i maps to cities[i - 1]; picking
                // index 3 sets cities[2].
                if (index == 0) {
                    // 切换省份：重新展示省份选择弹窗
                    ProvinceLoader.showProvincePicker(context, listener);
                } else {
                    listener.setCity2(cities[index - 1]);
                }
                break;
            }
            case 1: {
                Context context = (Context) host;
                CityPicker listener = (CityPicker) callback;
                JsonObject result = (JsonObject) data;
                Integer index = (Integer) t;
                if (index == 0) {
                    ProvinceLoader.showProvincePicker(context, listener);
                } else {
                    // A missing hot array or an out-of-range index is caught and shown as a toast
                    // instead of crashing.
                    try {
                        listener.setCity2(result.getAsJsonArray("hot").get(index - 1).getAsString());
                    } catch (Exception e) {
                        ToastHelper.showToast(context, "城市加载失败，请重试");
                    }
                }
                break;
            }
            case 2: {
                Context context = (Context) host;
                CityPicker listener = (CityPicker) callback;
                JsonArray provinces = (JsonArray) data;
                Integer index = (Integer) t;
                JsonObject province = provinces.get(index).getAsJsonObject();
                String provinceName = province.get("province").getAsString();
                // Each province object must carry a cities array of strings; the same array goes
                // to ActionHandler, so its index lookup matches the shown list.
                JsonArray cities = province.getAsJsonArray("cities");
                List<OptionItem> items = new ArrayList<>();
                for (int i = 0; i < cities.size(); i++) {
                    items.add(new OptionItem("🏙️", cities.get(i).getAsString(), provinceName));
                }
                ActionHandler handler = new ActionHandler(listener, 0, cities);
                DialogUtils.showCategoryDialog(context, provinceName, "选择城市", items, handler);
                break;
            }
            case 3: {
                DetailActivity activity = (DetailActivity) host;
                String statusOpen = (String) callback;
                String statusClose = (String) data;
                Integer index = (Integer) t;
                // Index 0 picks the first status string and any other index picks the second.
                activity.updateStatus(index == 0 ? statusOpen : statusClose);
                break;
            }
            case 4: {
                DetailActivity activity = (DetailActivity) host;
                String tid = (String) callback;
                // data holds the star rating and the dialog supplies the written text; both go to
                // the server together with the id held in callback.
                Double stars = (Double) data;
                String content = (String) t;
                Api.run(new ApiTask(activity, tid, content, stars, 2), new CancelSubmitCallback(activity));
                break;
            }
            default: {
                String[] selectedOrderId = (String[]) data;
                TextView selectOrderView = (TextView) host;
                List<Order> acceptedOrders = (List<Order>) callback;
                Integer idx = (Integer) t;
                // Index 0 is the no-link entry and clears the id to an empty string; index i links
                // acceptedOrders[i - 1].
                if (idx == 0) {
                    selectedOrderId[0] = "";
                    selectOrderView.setText("不关联订单");
                } else {
                    Order sel = acceptedOrders.get(idx - 1);
                    // The id is written into the caller's array slot, so the caller can read the
                    // choice later without a return value.
                    selectedOrderId[0] = sel.id;
                    selectOrderView.setText("关联订单：" + sel.title);
                }
                break;
            }
        }
    }
}
