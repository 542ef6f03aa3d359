/*
 * RecyclerView adapter that shows one of three row kinds, fixed per instance by the constructor
 * used: leaderboard rows from JsonObject items, banner cards from Banner items, ticket rows from
 * Ticket items. The instance field viewType, not the type RecyclerView passes in, chooses both the
 * inflated layout and the binding, so items must hold only the class that mode casts to. host is
 * the owning screen. It is cast back to LeaderboardActivity or TicketsActivity for value and date
 * formatting and passed along to click listeners. Callers fill items and notify, as the
 * leaderboard callback does.
 */
package app.bidding;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.Banner;
import com.garrera.app.model.Ticket;
import com.garrera.app.ui.gig.LeaderboardActivity;
import com.garrera.app.ui.ticket.TicketsActivity;

import app.home.BannerConsumer;
import app.home.ItemViewHolder;
import app.order.adapter.ImageLoader;

import actions.ActionClickListener;

import ticket.TicketItemClickListener;
import ticket.TicketListHolder;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通用列表 Adapter：通过 viewType 区分三种列表用法。
 *  - viewType 0：排名条目（排名号 + 段位图标 + 昵称 + 数值）
 *  - viewType 1：首页 Banner 卡片（Banner 与 ImageLoader，BannerConsumer 接口）
 *  - viewType 2：工单列表（类型 / 标题 / 关联订单 / 状态 / 更新时间，TicketListHolder）
 */
public final class MixedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int VT_LEADERBOARD = 0;
    static final int VT_BANNER = 1;
    static final int VT_TICKET = 2;

    /**
     * Public and mutable; switching it after rows exist would make onBindViewHolder cast holders
     * that were built for the other mode.
     */
    public int viewType;
    /**
     * Raw list whose element class depends on viewType; the banner constructor keeps the caller's
     * list itself, the others start empty.
     */
    public final List items;
    public final Object host;

    /** 排名条目构造（attach 到排行榜页面）。 */
    public MixedListAdapter(LeaderboardActivity host) {
        this.viewType = VT_LEADERBOARD;
        this.host = host;
        this.items = new ArrayList();
    }

    /** 工单列表构造（attach 到工单页）。 */
    public MixedListAdapter(TicketsActivity host) {
        this.viewType = VT_TICKET;
        this.host = host;
        this.items = new ArrayList();
    }

    /** Banner 卡片构造。 */
    public MixedListAdapter(ArrayList items, BannerConsumer host) {
        this.viewType = VT_BANNER;
        this.items = items;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        // Every branch returns the same size.
        switch (viewType) {
            case VT_LEADERBOARD: return items.size();
            case VT_BANNER:      return items.size();
            case VT_TICKET:      return items.size();
            default:             return items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int vt) {
        switch (viewType) {
            case VT_LEADERBOARD: {
                View v = LayoutInflater.from(p.getContext()).inflate(R.layout.item_leaderboard, p, false);
                LeaderboardViewHolder vh = new LeaderboardViewHolder(v);
                vh.rankView = v.findViewById(R.id.rankTv);
                vh.levelView = v.findViewById(R.id.levelTv);
                vh.nickView = v.findViewById(R.id.nickTv);
                vh.valueView = v.findViewById(R.id.valueTv);
                return vh;
            }
            case VT_BANNER: {
                View v = LayoutInflater.from(p.getContext()).inflate(R.layout.item_home_case, p, false);
                return new ItemViewHolder(v);
            }
            // Covers VT_TICKET and any other viewType value.
            default: {
                View v = LayoutInflater.from(p.getContext()).inflate(R.layout.item_ticket_list, p, false);
                TicketListHolder vh = new TicketListHolder(v);
                // Holder fields are wired to ids whose names differ: titleView shows the type,
                // numberView the title, dateView the last message, statusView is the unread dot,
                // replyView the status text and actionView the time.
                vh.titleView = v.findViewById(R.id.typeTv);
                vh.numberView = v.findViewById(2131231770);
                vh.dateView = v.findViewById(R.id.lastTv);
                vh.statusView = v.findViewById(R.id.unreadTv);
                vh.replyView = v.findViewById(R.id.statusTv);
                vh.orderView = v.findViewById(R.id.orderTv);
                vh.actionView = v.findViewById(2131231765);
                return vh;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        switch (viewType) {
            case VT_LEADERBOARD: {
                LeaderboardViewHolder vh = (LeaderboardViewHolder) holder;
                JsonObject o = (JsonObject) items.get(pos);
                // rank is read without a has check, unlike nick, level and value, so every row
                // item carries a numeric rank.
                vh.rankView.setText(String.valueOf(o.get("rank").getAsInt()));
                vh.nickView.setText(o.has("nick") ? o.get("nick").getAsString() : "师傅");
                String lvIcon = "";
                // The icon is set only when level is an object with an icon; otherwise empty text
                // overwrites any icon left on a recycled row.
                if (o.has("level") && o.get("level").isJsonObject() && o.getAsJsonObject("level").has("icon")) {
                    lvIcon = o.getAsJsonObject("level").get("icon").getAsString();
                }
                vh.levelView.setText(lvIcon);
                double value = o.has("value") ? o.get("value").getAsDouble() : 0;
                // The cast holds only for instances built with the LeaderboardActivity
                // constructor.
                vh.valueView.setText(((LeaderboardActivity) host).formatValue(value));
                break;
            }
            case VT_BANNER: {
                ItemViewHolder vh = (ItemViewHolder) holder;
                Banner c = (Banner) items.get(pos);

                int bgRes;
                // Null and unknown themes get the same background as "purple".
                String local = c.theme;
                if (local != null) {
                    switch (local) {
                        case "orange": bgRes = 2131165414; break;
                        case "green":  bgRes = 2131165410; break;
                        case "blue":   bgRes = 2131165409; break;
                        case "purple": bgRes = 2131165413; break;
                        default:       bgRes = 2131165413; break;
                    }
                } else {
                    bgRes = 2131165413;
                }
                vh.cardView.setBackgroundResource(bgRes);

                String title;
                // A coupon link wins over the theme, e.g. theme "green" with linkType "coupon"
                // gives "领券福利", and without it gives "安心保障".
                if ("coupon".equals(c.linkType)) {
                    title = "领券福利";
                } else {
                    String local1 = c.theme;
                    if (local1 == null) {
                        local1 = "";
                    }
                    switch (local1) {
                        case "orange": title = "限时活动"; break;
                        case "green":  title = "安心保障"; break;
                        case "blue":   title = "平台推荐"; break;
                        default:       title = "热门活动"; break;
                    }
                }
                vh.titleText.setText(title);

                // The banner's title goes into subtitleText and its subtitle into timeText,
                // reusing the home case card holder's views.
                String ctitle = c.title == null ? "" : c.title;
                vh.subtitleText.setText(ctitle);

                String subtitle = c.subtitle == null ? "" : c.subtitle;
                vh.timeText.setText(subtitle);

                String img = c.image;
                // With an image the fallback icon text is hidden and the avatar view shows the
                // picture.
                if (img != null && !img.isEmpty()) {
                    vh.countText.setVisibility(View.GONE);
                    vh.avatar.setVisibility(View.VISIBLE);
                    String imageUrl = c.image;
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        // Relative paths are joined to the API base with exactly one slash, e.g.
                        // "img/a.png" and "/img/a.png" both become base + "/img/a.png"; http and
                        // https URLs stay unchanged.
                        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(Api.baseUrl());
                            sb.append(imageUrl.startsWith("/") ? imageUrl : "/".concat(imageUrl));
                            imageUrl = sb.toString();
                        }
                    } else {
                        imageUrl = "";
                    }
                    ImageLoader.loadImage(imageUrl, vh.avatar, 12.0f);
                } else {
                    vh.countText.setVisibility(View.VISIBLE);
                    vh.avatar.setVisibility(View.GONE);
                    String imageUrl = c.image;
                    String icon;
                    // In this branch the image is null or empty, so the theme switch always picks
                    // the icon.
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        icon = "";
                    } else {
                        String local2 = c.theme;
                        if (local2 == null) {
                            local2 = "";
                        }
                        switch (local2) {
                            case "orange": //本地兜底图标
                                // Orange is the only theme whose icon also depends on the coupon
                                // link type.
                                if ("coupon".equals(c.linkType)) {
                                    icon = "\uD83C\uDF81";
                                } else {
                                    icon = "\uD83D\uDD25";
                                }
                                break;
                            case "green":
                                icon = "\uD83D\uDEE1\uFE0F";
                                break;
                            case "blue":
                                icon = "\uD83D\uDCE3";
                                break;
                            default:
                                icon = "\uD83C\uDF89";
                                break;
                        }
                    }
                    vh.countText.setText(icon);
                }
                // 绑定点击事件
                ActionClickListener cvClickListener = new ActionClickListener(this, 9, vh);
                vh.itemView.setOnClickListener(cvClickListener);
                break;
            }
            default: {
                TicketListHolder h = (TicketListHolder) holder;
                Ticket t = (Ticket) items.get(pos);

                // ===== 类型 =====
                String typeText = t.typeText != null ? t.typeText : "咨询";
                h.titleView.setText(typeText);

                // 紧急/仲裁工单用红色
                boolean urgent = t.urgent() || "arbitration".equals(t.type);
                h.titleView.setTextColor(urgent ? 0xFFFF4E50 : 0xFF6C5CE7);

                // ===== 标题 =====
                String titleText = (t.title != null && !t.title.isEmpty())
                    ? t.title
                    : typeText + "工单";
                h.numberView.setText(titleText);

                // ===== 最新回复预览 =====
                String preview = t.lastText != null ? t.lastText : "";
                // Messages whose last sender is admin get the customer-service prefix.
                if ("admin".equals(t.lastFrom)) {
                    preview = "客服：" + preview;
                }      //表示管理员
                h.dateView.setText(preview);

                // ===== 未读红点 =====
                int dotVisibility = t.unread > 0 ? View.VISIBLE : View.GONE;
                h.statusView.setVisibility(dotVisibility);

                // ===== 状态文字 + 颜色 =====
                String status = t.status != null ? t.status : "open";
                switch (status) {
                    case "open":
                        h.replyView.setText("待受理");
                        h.replyView.setTextColor(0xFFFF8A3D);
                        break;
                    case "processing":
                        h.replyView.setText("处理中");
                        h.replyView.setTextColor(0xFF6C5CE7);
                        break;
                    default:
                        h.replyView.setText("已关闭");
                        h.replyView.setTextColor(0xFF9AA0B5);
                        break;
                }

                // ===== 关联订单 =====
                String orderTitle;
                if (t.orderTitle != null && !t.orderTitle.isEmpty()) {
                    orderTitle = "关联订单：" + t.orderTitle;
                } else {
                    // Without an order title the ticket number is shown instead, or nothing when
                    // that is null.
                    orderTitle = t.no != null ? t.no : "";
                }        //表示订单编号
                h.orderView.setText(orderTitle);

                // ===== 时间 =====
                long ts = t.lastTs > 0 ? t.lastTs : t.ts;
                TicketsActivity activity = (TicketsActivity) this.host;
                String str = "";
                if (ts > 0) {
                    Date date = new Date(ts);
                    DateFormat format = activity.dateFormat;
                    // 与当前时间前 5 位相同则用短格式
                    str = format.format(new Date()).substring(0, 5).equals(format.format(date).substring(0, 5))
                        ? activity.shortDateFormat.format(date) : format.format(date);
                }
                h.actionView.setText(str);

                // ===== 点击进入工单详情 / 点击查看关联订单 =====
                TicketItemClickListener clickListener = new TicketItemClickListener(this, t, 0);
                h.itemView.setOnClickListener(clickListener);
                String orderId = t.orderId;
                // 如果订单 ID 不为空，设置订单文本的点击监听器
                if (orderId != null && !orderId.isEmpty()) {
                    TicketItemClickListener cdClickListener = new TicketItemClickListener(this, t, 1);
                    h.orderView.setOnClickListener(cdClickListener);
                } else {
                    // Clearing the listener keeps a recycled row from opening the previous
                    // ticket's order.
                    h.orderView.setOnClickListener(null);
                }
                break;
            }
        }
    }
}
