/*
 * Lists the user's support tickets, with pull-to-refresh and a new-ticket button. onCreate wires
 * back and new to TicketsClickListener codes 0 and 1, sets up a MixedListAdapter, registers a live
 * listener with the shared Live hub, and calls reload. Both the swipe gesture and the first load
 * go through reload. reload shows the spinner and runs fetch task 23 with TicketsLoadCallback.
 */
package com.garrera.app.ui.ticket;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bidding.MixedListAdapter;
import app.data.request2.ApiFetchTask;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Live;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import ticket.TicketsClickListener;
import ticket.TicketsLiveListener;
import ticket.TicketsLoadCallback;

/** 我的工单：列表、下拉刷新、新建工单。 */
public class TicketsActivity extends AppCompatActivity {
    public static final int DEFAULT_TAB = 0;
    public static final int DEFAULT_FILTER = 0;
    public static final int NONE = -1;
    /**
     * Two Locale.CHINA formats, one with the year and one without, kept on the activity for reuse.
     */
    public final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public final DateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public SwipeRefreshLayout refreshLayout;
    public MixedListAdapter adapter;
    public View emptyView;
    public TicketsLiveListener liveListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);
        findViewById(R.id.btn_back).setOnClickListener(new TicketsClickListener(this, 0));
        findViewById(R.id.btn_new_ticket).setOnClickListener(new TicketsClickListener(this, 1));
        emptyView = findViewById(R.id.tv_empty);
        refreshLayout = findViewById(R.id.refresh_layout);
        // The swipe already shows the spinner, and reload sets it again, which is harmless, so one
        // path serves both cases.
        refreshLayout.setOnRefreshListener(this::reload);
        RecyclerView rv = findViewById(R.id.rv_tickets);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MixedListAdapter(this);
        rv.setAdapter(adapter);
        liveListener = new TicketsLiveListener(this);
        Live.get().addListener(liveListener);
        reload();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the shared Live instance holds no listener for a
        // finished screen.
        Live.get().removeListener(liveListener);
        super.onDestroy();
    }

    public void reload() {
        // Set before the request so the spinner is visible on the first load too, not only after a
        // swipe.
        refreshLayout.setRefreshing(true);
        Api.run(new ApiFetchTask(23), new TicketsLoadCallback(this));
    }
}
