/*
 * Search screen with two states: a home view of hot tags and stored history, and a results view of
 * orders, result chips and an empty state. onCreate binds the views, wires this package's
 * listeners and starts the hot-tag request. search validates a query, records it, switches to
 * results and hands the response to SearchResultCallback. The public view fields and currentQuery
 * are state that those listeners and callbacks read and write directly, so they are usable only
 * after onCreate has run.
 */
package com.garrera.app.ui.search;

import app.data.request.AccountSwitcher;
import app.data.request.ApiCallTask;
import app.data.request.DispatchTask;
import app.data.request.EditorActionListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Prefs;
import com.garrera.app.ui.publish.PublishActivity;

import java.lang.reflect.Type;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    public EditText searchInput;
    public ChipGroup tagGroup;

    public View homeContainer;       // 搜索首页
    public LinearLayout historyContainer;
    public View resultsContainer;    // 搜索结果
    /** 结果页分类/标签 chip 区。 */
    public View chipsContainer;
    public ChipGroup resultTagGroup;
    public TextView headerText;

    /** 结果空态（无结果 / 接口失败）。 */
    public View emptyContainer;
    public TextView emptyTitle;
    public TextView emptyHint;

    public TextView statusText;      // 结果页状态栏

    public OrderAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The last query actually sent. It stays empty until the first accepted search, and the
     * pull-to-refresh listener checks it to decide whether to re-run.
     */
    public String currentQuery = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchInput = findViewById(R.id.et_search);
        tagGroup = findViewById(R.id.hot_tag_group);
        historyContainer = findViewById(R.id.history_container);
        homeContainer = findViewById(R.id.home_container);
        resultsContainer = findViewById(R.id.results_container);
        chipsContainer = findViewById(R.id.chips_container);
        resultTagGroup = findViewById(R.id.result_tag_group);
        headerText = findViewById(R.id.tv_header);
        statusText = findViewById(R.id.tv_status);
        emptyContainer = findViewById(R.id.empty_container);
        emptyTitle = findViewById(R.id.empty_title);
        emptyHint = findViewById(R.id.empty_hint);

        RecyclerView rv = findViewById(R.id.result_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before any search callback runs, since SearchResultCallback
        // refills adapter.orders.
        adapter = new OrderAdapter(new SearchRetryListener(this));
        rv.setAdapter(adapter);

        // 下拉刷新：重新执行当前搜索。
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.primary);
        refreshLayout.setOnRefreshListener(new SearchRetryListener(this));

        findViewById(R.id.btn_back).setOnClickListener(new SearchClickListener(this, 0));
        findViewById(R.id.btn_search).setOnClickListener(new SearchClickListener(this, 1));
        searchInput.setOnEditorActionListener(new EditorActionListener(this, 1));

        // 清空历史。
        findViewById(R.id.btn_clear_history).setOnClickListener(new SearchClickListener(this, 2));

        // 根据身份切换标题
        headerText.setText(AccountSwitcher.isWorkerMode() ? "相关业务（接单大厅）" : "相关业务");

        // 加载热门标签。
        Api.run(new DispatchTask(4, this), new HotTagsCallback(this));

        // 首次渲染历史。
        renderHistory();
    }

    /** 渲染搜索历史列表。 */
    public final void renderHistory() {
        // Rebuilt from preferences on every call: from onCreate, after each search and after
        // history is cleared.
        historyContainer.removeAllViews();
        List<String> history = Prefs.get().getSearchHistory();
        // An empty history shows one grey placeholder line instead of items.
        if (history.isEmpty()) {
            TextView tv = new TextView(this);
            tv.setText("暂无搜索历史");
            tv.setTextColor(0xFF9AA0B5);
            tv.setTextSize(13);
            tv.setPadding(0, dpToPx(10, this), 0, 0);
            historyContainer.addView(tv);
            return;
        }

        for (int i = 0; i < history.size(); i++) {
            String query = history.get(i);
            TextView item = new TextView(this);
            item.setText(query);
            item.setTextColor(0xFF33384A);
            item.setTextSize(14);
            item.setPadding(dpToPx(4, this), dpToPx(12, this), dpToPx(4, this), dpToPx(12, this));
            item.setBackgroundResource(android.R.color.transparent);
            item.setOnClickListener(new TagClickListener(this, query, 0));
            historyContainer.addView(item);

            // Dividers go only between items, so n entries get n - 1 full-width, 1 pixel high
            // views.
            if (i < history.size() - 1) {
                View divider = new View(this);
                LinearLayout.LayoutParams dp =
                    new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                divider.setLayoutParams(dp);
                divider.setBackgroundColor(0xFFEEEEF2);
                historyContainer.addView(divider);
            }
        }
    }

    /** 执行搜索并切换到结果页。 */
    public final void search(String query) {
        // Null and whitespace-only input count as empty and are rejected with a snackbar before
        // any state changes.
        if (query == null) query = "";
        query = query.trim();
        if (query.isEmpty()) {
            Snackbar.make(findViewById(android.R.id.content), "请输入搜索内容",
                Snackbar.LENGTH_SHORT).show();
            return;
        }

        // 非接单模式下无用户 token 时转到发布页
        if (!AccountSwitcher.isWorkerMode() && Prefs.get().getToken("user").isEmpty()) {
            // Returns before currentQuery, history or the visible state are touched.
            startActivity(new Intent(this, PublishActivity.class));
            return;
        }

        // Writing the trimmed query back and putting the cursor at its end keeps the box in step
        // with what was searched, including searches started from history or tags.
        currentQuery = query;
        searchInput.setText(query);
        searchInput.setSelection(query.length());

        // 收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(
            INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the keyboard is hidden only when the service is
        // available.
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }

        // 保存搜索历史
        Prefs.get().addSearchHistory(query);
        // History is saved and redrawn before the request, so the home view already lists this
        // query when the user goes back.
        renderHistory();

        // 切换视图
        homeContainer.setVisibility(View.GONE);
        resultsContainer.setVisibility(View.VISIBLE);
        // 显示刷新指示，完成或失败时由回调关闭。
        refreshLayout.setRefreshing(true);

        statusText.setText("正在搜索「" + query + "」…");
        // Hides any empty state left from the previous search while the new request is pending.
        emptyContainer.setVisibility(View.GONE);

        ApiCallTask req = new ApiCallTask(query, 13);
        // The query is captured in the callback so its messages name the query of this request.
        Api.run(req, new SearchResultCallback(this, query));
    }

    /** 请求热门标签，返回 list 字段中的字符串列表。 */
    public static List<String> loadHotTags(SearchActivity activity) throws Exception {
        // Reads the list member of the JSON response. The TypeToken gives Gson the generic
        // List<String> type, which a plain class literal would lose, and request exceptions
        // propagate to the caller.
        JsonObject object = Api.request("GET", "/api/hot-tags", null);
        Type type = new TypeToken<List<String>>() {}.getType();
        return new Gson().fromJson(object.get("list"), type);
    }

    public static int dpToPx(float dp, Context ctx) {
        // Scales by screen density and rounds: 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onBackPressed() {
        // 若在结果页，返回主页
        if (resultsContainer.getVisibility() == View.VISIBLE) {
            resultsContainer.setVisibility(View.GONE);
            homeContainer.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

}
