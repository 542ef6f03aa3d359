/*
 * Shows one support ticket's messages and a reply box. onCreate reads the ticket id from the
 * intent, wires back and send to a TicketClickListener by action code, and attaches a
 * MessageAdapter. It registers a live listener and then calls reload. reload runs a dispatch task
 * through Api and hands the result to TicketLoadCallback. The listener stays registered from
 * onCreate until onDestroy, and reload can be called again to refetch.
 */
package com.garrera.app.ui.ticket;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.request.DispatchTask;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Live;
import com.garrera.app.model.Ticket;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import ticket.MessageAdapter;
import ticket.TicketClickListener;
import ticket.TicketLiveListener;
import ticket.TicketLoadCallback;

/** 工单详情：消息记录与回复。 */
public class TicketActivity extends AppCompatActivity {
    /**
     * Short month-day and time format for message stamps. It is fixed to Locale.CHINA, so output
     * does not follow the device locale.
     */
    public final DateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public String ticketId;
    public Ticket ticket;
    public TextView titleView, subtitleView, statusView, closedNotice, orderLink;
    public View replyBar;
    public EditText replyInput;
    public MessageAdapter adapter;
    public TicketLiveListener liveListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        ticketId = getIntent().getStringExtra("ticketId");
        findViewById(R.id.btn_back).setOnClickListener(new TicketClickListener(this, 0));
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        statusView = findViewById(R.id.tv_status);
        closedNotice = findViewById(R.id.tv_closed_notice);
        orderLink = findViewById(R.id.tv_order_link);
        replyBar = findViewById(R.id.reply_bar);
        replyInput = findViewById(R.id.ed_reply);
        findViewById(R.id.btn_send).setOnClickListener(new TicketClickListener(this, 1));
        RecyclerView rv = findViewById(R.id.rv_messages);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this);
        rv.setAdapter(adapter);
        liveListener = new TicketLiveListener(this);
        // Live is a shared singleton, so it keeps this listener until onDestroy removes it.
        Live.get().addListener(liveListener);
        reload();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops Live from holding a listener tied to a
        // destroyed activity.
        Live.get().removeListener(liveListener);
        super.onDestroy();
    }

    public void reload() {
        // Each call starts a new request, so both the first load and later refetches go through
        // here.
        Api.run(new DispatchTask(6, this), new TicketLoadCallback(this));
    }
}
