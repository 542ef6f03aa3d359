/*
 * One RecyclerView adapter is shared by six list screens. A viewType fixed at construction selects
 * which activity the host is cast to, which list is counted, which row layout is inflated and how
 * each row is bound: 0 addresses, 1 announcements, 2 coupons, 3 guides, 4 notifications, and any
 * other value the training list. The adapter holds no rows of its own; getItemCount and
 * onBindViewHolder read the host activity's list fields on every call, so the host must change its
 * list and then call refresh. The type argument that RecyclerView passes to onCreateViewHolder is
 * ignored, so every row of one adapter shares a layout.
 */
package app.ui.handlers;

import app.data.request2.WorkerRowViewHolder;
import app.data.request2.ItemViewHolder;


import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.action.FinishClickListener;
import com.google.gson.JsonObject;
import com.garrera.app.R;
import com.garrera.app.ui.address.AddressesActivity;
import com.garrera.app.ui.announce.AnnouncementsActivity;
import com.garrera.app.ui.coupon.CouponsActivity;
import com.garrera.app.ui.guide.GuideActivity;
import com.garrera.app.ui.my.NotificationsActivity;
import com.garrera.app.ui.my.TrainingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import announce.AnnouncementViewHolder;
import coupon.CouponViewHolder;
import guide.GuideItem;
import guide.GuideViewHolder;
import actions.ActionClickListener;
import app.data.request.DialogActionListener;

public final class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Screen selector read by all three switches below. Any value that is not 0 to 4 falls to the
     * training-list branch in each of them.
     */
    public int viewType;
    /**
     * Host screen whose lists back the rows. Each branch casts it to the activity class matching
     * viewType, so a host of the wrong class throws ClassCastException on the first count or bind.
     */
    public final Activity activity;

    /**
     * Notifications (4) and the training list have no typed constructor below, so they must be
     * built through this one with an explicit viewType.
     */
    public AddressListAdapter(Activity activity, int viewType) {
        super();
        this.viewType = viewType;
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        // Case 2 counts whichever coupon list the current tab shows: tab 0 counts available
        // coupons and any other tab counts used ones. onBindViewHolder picks the same list by the
        // same test, so positions stay in range only while currentTab is unchanged between count
        // and bind.
        switch (this.viewType) {
            case 0:
                return ((AddressesActivity) this.activity).addresses.size();
            case 1:
                return ((AnnouncementsActivity) this.activity).items.size();
            case 2:
                CouponsActivity couponsActivity = (CouponsActivity) this.activity;
                return (couponsActivity.currentTab == 0 ? couponsActivity.availableCoupons : couponsActivity.usedCoupons).size();
            case 3:
                return ((GuideActivity) this.activity).guides.size();
            case 4:
                return ((NotificationsActivity) this.activity).filteredItems.size();
            default:
                return ((TrainingActivity) this.activity).items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JsonObject jsonObject;
        switch (this.viewType) {
            case 1:
                AnnouncementViewHolder announcementViewHolder = (AnnouncementViewHolder) holder;
                AnnouncementsActivity announcementsActivity = (AnnouncementsActivity) this.activity;
                JsonObject announcement = (JsonObject) announcementsActivity.items.get(position);
                announcementViewHolder.titleView.setText(AnnouncementsActivity.getJsonString("title", announcement));
                String content = AnnouncementsActivity.getJsonString("content", announcement);
                announcementViewHolder.contentView.setText(content);

                // A missing, null or unparseable ts becomes 0, and 0 leaves the time text empty
                // rather than formatting the epoch start.
                long ts;
                try {
                    // The has check and the isJsonNull check are both needed, because Gson's get
                    // returns null for an absent key and getAsLong throws on JsonNull.
                    if (announcement.has("ts") && !announcement.get("ts").isJsonNull()) {
                        ts = announcement.get("ts").getAsLong();
                    } else {
                        ts = 0;
                    }
                } catch (Exception unused) {
                    ts = 0;
                }
                String timeText = "";
                if (ts > 0) {
                    timeText = announcementsActivity.dateFormat.format(new Date(ts));
                }
                announcementViewHolder.timeView.setText(timeText);

                DialogActionListener itemClickListener = new DialogActionListener(this, announcement, content, 2);
                announcementViewHolder.itemView.setOnClickListener(itemClickListener);
                break;
            case 4:
                final ItemViewHolder viewHolder = (ItemViewHolder) holder;
                NotificationsActivity activity = (NotificationsActivity) this.activity;
                jsonObject = (JsonObject) activity.filteredItems.get(position);
                // Unlike the announcement case, this branch reads type, title and ts without
                // guards, so a notification missing any of them throws while it is being bound.
                String kind = jsonObject.get("type").getAsString();
                boolean read = jsonObject.has("read") && jsonObject.get("read").getAsBoolean();

                // In this case titleView is the tv_icon view (see onCreateViewHolder), so it shows
                // the kind's icon on a tinted circle. The field names of this holder do not match
                // the views they hold.
                viewHolder.titleView.setText(NotificationsActivity.iconFor(kind));
                final GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);

                final int type;

                // The kind string is turned into an index only to choose an accent colour below.
                // An unlisted kind gets -1 and the grey fallback.
                switch (kind) {
                    case "appeal":
                        type = 0;
                        break;
                    case "withdraw":
                        type = 1;
                        break;
                    case "verify":
                        type = 2;
                        break;
                    case "announce":
                        type = 3;
                        break;
                    case "spot-check":
                        type = 4;
                        break;
                    case "order":
                        type = 5;
                        break;
                    default:
                        type = -1;
                        break;
                }

                int i;
                switch (type) {
                    case 0:
                        i = Color.parseColor("#FF7A45");
                        break;
                    case 1:
                        i = Color.parseColor("#9A55F6"); // 提现
                        break;
                    case 2:
                        i = Color.parseColor("#0E9F6E");// 审核
                        break;
                    case 3:
                        i = Color.parseColor("#6A5CFF");// 公告
                        break;
                    case 4:
                        i = Color.parseColor("#F5365C"); // 抽检
                        break;
                    case 5:
                        i = Color.parseColor("#3BA7FF");// 订单
                        break;
                    default:
                        i = Color.parseColor("#9AA0B5");
                        break;
                }

                // Alpha 28 out of 255, about 11%, gives a faint version of the accent. For
                // example, appeal's #FF7A45 becomes argb(28, 255, 122, 69) behind the icon.
                shape.setColor(Color.argb(28, Color.red(i), Color.green(i), Color.blue(i)));
                viewHolder.titleView.setBackground(shape);

                // timeView holds tv_title, statusView holds tv_body and amountView holds
                // tv_timestamp, as assigned in onCreateViewHolder.
                viewHolder.timeView.setText(jsonObject.get("title").getAsString());
                // Read items get a lighter grey title and unread items near-black. Both branches
                // set a colour, so a recycled row never keeps the colour of an earlier item.
                viewHolder.timeView.setTextColor(Color.parseColor(read ? "#6B7080" : "#1A1B25"));

                viewHolder.statusView.setText(jsonObject.has("body") ? jsonObject.get("body").getAsString() : "");
                // ts is read as epoch milliseconds, which is what Date expects, and shown in
                // month-day hour:minute form. A new formatter is created on every bind.
                viewHolder.amountView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(jsonObject.get("ts").getAsLong())));
                View view = viewHolder.divider;
                // divider is the view_unread marker, shown only while the item is unread.
                view.setVisibility(read ? View.GONE : View.VISIBLE);

                DialogActionListener listener = new DialogActionListener(this, kind, jsonObject, 11, 0);
                viewHolder.itemView.setOnClickListener(listener);
                break;
            case 3:
                GuideViewHolder guideViewHolder = (GuideViewHolder) holder;
                GuideActivity guideActivity = (GuideActivity) this.activity;
                GuideItem guideItem = (GuideItem) guideActivity.guides.get(position);
                // Guide rows read GuideItem objects rather than JSON, so this is the only case
                // that cannot fail on missing keys.
                guideViewHolder.root.setBackgroundResource(guideItem.backgroundRes);
                guideViewHolder.titleView.setText(guideItem.title);
                guideViewHolder.descriptionView.setText(guideItem.description);
                guideViewHolder.labelView.setText(guideItem.label);
                LinearLayout linearLayout = guideViewHolder.pointsContainer;
                // Clearing first is required because a recycled holder still contains the previous
                // guide's point views. Without it, points would pile up as the list scrolls.
                linearLayout.removeAllViews();
                for (String point : guideItem.points) {
                    // Each point becomes a pill: a tick prefix, translucent white fill, 10dp
                    // rounded corners, 13dp horizontal and 10dp vertical padding, and a 10dp gap
                    // below. Every size goes through dp so the spacing scales with screen density.
                    TextView textView = new TextView(guideActivity);
                    textView.setText("✓   " + point);
                    textView.setTextColor(Color.parseColor("#F4FFFFFF"));
                    textView.setTextSize(13.0f);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.parseColor("#1EFFFFFF"));
                    gradientDrawable.setCornerRadius(guideActivity.dp(10.0f));
                    textView.setBackground(gradientDrawable);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.bottomMargin = guideActivity.dp(10.0f);
                    textView.setLayoutParams(layoutParams);
                    textView.setPadding(guideActivity.dp(13.0f), guideActivity.dp(10.0f), guideActivity.dp(13.0f), guideActivity.dp(10.0f));
                    linearLayout.addView(textView);
                }
                break;
            case 0:
                AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
                JsonObject address = (JsonObject) ((AddressesActivity) this.activity).addresses.get(position);
                String label = AddressesActivity.getJsonString("label", address);
                addressViewHolder.labelView.setText(label);
                String name = AddressesActivity.getJsonString("name", address);
                String phone = AddressesActivity.getJsonString("phone", address);
                // An 11-character phone keeps its first three and last four characters, so
                // 12345678901 shows as 123****8901. Other lengths are shown unmasked, and null
                // shows as empty.
                if (phone != null && phone.length() == 11) {
                    phone = phone.substring(0, 3) + "****" + phone.substring(7);
                } else if (phone == null) {
                    phone = "";
                }
                addressViewHolder.phoneView.setText(name + "  " + phone);
                String detail = AddressesActivity.getJsonString("detail", address);
                addressViewHolder.detailView.setText(detail);
                // The edit button always opens the dialog (action 0). A tap elsewhere on the row
                // uses action 1, which instead returns the address when the screen is in pick
                // mode.
                AddressItemClickListener listener1 = new AddressItemClickListener(this, address, 0);
                addressViewHolder.editView.setOnClickListener(listener1);
                AddressItemClickListener listener2 = new AddressItemClickListener(this, address, 1);
                addressViewHolder.itemView.setOnClickListener(listener2);
                break;
            case 2:
                CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
                CouponsActivity couponsActivity = (CouponsActivity) this.activity;
                // The list is chosen by the same currentTab test as in getItemCount, so position
                // indexes the list that was counted.
                jsonObject = (JsonObject) (couponsActivity.currentTab == 0 ? couponsActivity.availableCoupons : couponsActivity.usedCoupons).get(position);
                double faceValue = CouponsActivity.getJsonDouble("amount", jsonObject);
                double minSpend = CouponsActivity.getJsonDouble("minSpend", jsonObject);

                couponViewHolder.amountView.setText(CouponsActivity.formatPrice(couponsActivity, faceValue));

                // A positive minimum spend produces a threshold label built around formatPrice of
                // that amount. Zero or a negative value produces the no-threshold label.
                String condition = minSpend > 0 ? "满" + CouponsActivity.formatPrice(couponsActivity, minSpend) + "元可用" : "无门槛";

                couponViewHolder.conditionView.setText(condition);
                String title = CouponsActivity.getJsonStringOr("title", "优惠券", jsonObject);

                couponViewHolder.titleView.setText(title);

                // expireAt stays 0 when it is absent, null or unparseable. Unlike ts in the
                // announcement case, a 0 here is still passed to the date format.
                long expireAt = 0;
                try {
                    if (jsonObject.has("expireAt") && !jsonObject.get("expireAt").isJsonNull()) {
                        expireAt = jsonObject.get("expireAt").getAsLong();
                    }
                } catch (Exception unused) {
                }
                String dateStr = "有效期至 " + couponsActivity.dateFormat.format(new Date(expireAt));

                couponViewHolder.expireView.setText(dateStr);

                int tab = couponsActivity.currentTab;

                TextView actionView = couponViewHolder.actionView;
                // Tab 0 lists claimable coupons and offers claiming; other tabs show the state of
                // owned coupons. In that state check, used takes priority over expired, and only a
                // coupon that is neither gets an active button that leaves the screen through
                // FinishClickListener.
                if (tab != 0) {
                    String status = CouponsActivity.getJsonStringOr("status", "unused", jsonObject);
                    boolean expired = jsonObject.has("expired") && !jsonObject.get("expired").isJsonNull() && jsonObject.get("expired").getAsBoolean();
                    if ("used".equals(status)) {
                        CouponsActivity.styleTab(actionView, false, "已使用");
                        // Clearing the listener on every inactive branch matters because a
                        // recycled button may still hold the click handler set for an earlier
                        // coupon.
                        actionView.setOnClickListener(null);
                    } else if (expired) {
                        CouponsActivity.styleTab(actionView, false, "已过期");
                        actionView.setOnClickListener(null);
                    } else {
                        CouponsActivity.styleTab(actionView, true, "去使用");
                        actionView.setOnClickListener(new FinishClickListener(7, this.activity));
                    }
                } else if (jsonObject.has("myClaimed") && !jsonObject.get("myClaimed").isJsonNull() && jsonObject.get("myClaimed").getAsBoolean()) {
                    CouponsActivity.styleTab(actionView, false, "已领取");
                    actionView.setOnClickListener(null);
                } else {
                    CouponsActivity.styleTab(actionView, true, "领取");
                    actionView.setOnClickListener(new DialogActionListener(this, jsonObject, actionView, 7));
                }
                break;
            default:
                // This default branch reuses the generic row holder: status shows the duration,
                // amount the required tag and time the completion state.
                WorkerRowViewHolder workerRowViewHolder = (WorkerRowViewHolder) holder;

                jsonObject = (JsonObject) ((TrainingActivity) this.activity).items.get(position);

                workerRowViewHolder.title.setText(jsonObject.get("title").getAsString());

                String summary = jsonObject.has("summary") ? jsonObject.get("summary").getAsString() : "";

                workerRowViewHolder.subtitle.setText(summary);

                // title and minutes are read without guards, so an item lacking either throws
                // during binding. summary, required and done fall back to empty or false.
                int minutes  = jsonObject.get("minutes").getAsInt();

                String iconStr = "⏱ 约 " + minutes + " 分钟";

                workerRowViewHolder.status.setText(iconStr);
                boolean required = jsonObject.has("required") && jsonObject.get("required").getAsBoolean();
                boolean done = jsonObject.has("done") && jsonObject.get("done").getAsBoolean();

                TextView amount = workerRowViewHolder.amount;
                // Only required items show the tag. Text and background are still set on both
                // branches so a recycled row is fully overwritten.
                amount.setVisibility(required ? View.VISIBLE : View.GONE);
                amount.setText(required ? "必修" : "选修");
                amount.setBackgroundColor(required ? -34235 : -6643531);

                TextView time = workerRowViewHolder.time;
                time.setText(done ? "✅ 已完成" : "去学习 ›");
                time.setTextColor(done ? -15550614 : -10519297);
                ActionClickListener listener4 = new ActionClickListener(this, 13, jsonObject);
                workerRowViewHolder.itemView.setOnClickListener(listener4);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int type) {
        View view;
        LayoutInflater from;
        RecyclerView.ViewHolder viewHolder;
        RecyclerView.ViewHolder result;
        switch (this.viewType) {
            case 1:
                from = LayoutInflater.from(recyclerView.getContext());
                // With attachToRoot false, the RecyclerView supplies layout params but the row is
                // not added to it, since RecyclerView attaches rows itself.
                viewHolder = new AnnouncementViewHolder(from.inflate(R.layout.item_announcement, recyclerView, false));
                result = viewHolder;
                break;
            case 4:
                // Cases 4, 3 and the default fill their holder's view fields here.
                // AddressViewHolder looks up its own views in its constructor.
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_notification, recyclerView, false);
                ItemViewHolder itemViewHolder = new ItemViewHolder(view);
                itemViewHolder.titleView = (TextView) view.findViewById(R.id.tv_icon);
                itemViewHolder.timeView = (TextView) view.findViewById(R.id.tv_title);
                itemViewHolder.statusView = (TextView) view.findViewById(R.id.tv_body);
                itemViewHolder.amountView = (TextView) view.findViewById(R.id.tv_timestamp);
                itemViewHolder.divider = view.findViewById(R.id.view_unread);
                return itemViewHolder;
            case 3:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_guide, recyclerView, false);
                GuideViewHolder guideViewHolder = new GuideViewHolder(view);
                guideViewHolder.root = view;
                guideViewHolder.titleView = (TextView) view.findViewById(R.id.tv_heading);
                guideViewHolder.descriptionView = (TextView) view.findViewById(R.id.tv_title);
                guideViewHolder.labelView = (TextView) view.findViewById(R.id.tv_tag);
                guideViewHolder.pointsContainer = (LinearLayout) view.findViewById(R.id.ll_points);
                return guideViewHolder;
            case 0:
                result = new AddressViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_address, recyclerView, false));
                break;
            case 2:
                from = LayoutInflater.from(recyclerView.getContext());
                viewHolder = new CouponViewHolder(from.inflate(R.layout.item_coupon, recyclerView, false));
                result = viewHolder;
                break;
            default:
                view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_work_row, recyclerView, false);
                WorkerRowViewHolder viewHolder1 = new WorkerRowViewHolder(view);
                viewHolder1.title = (TextView) view.findViewById(R.id.tv_title);
                viewHolder1.subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
                viewHolder1.status = (TextView) view.findViewById(R.id.tv_status);
                viewHolder1.amount = (TextView) view.findViewById(R.id.tv_amount);
                viewHolder1.time = (TextView) view.findViewById(R.id.tv_time);
                return viewHolder1;
        }
        return result;
    }

    /**
     * notifyDataSetChanged rebinds every visible row and runs no item animations.
     * AddressListCallback calls this right after refilling the addresses list.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Each typed constructor fixes the viewType matching its activity class, which keeps the casts
     * in the switches consistent with the host.
     */
    public AddressListAdapter(AddressesActivity activity) {
        this(activity, 0);
    }

    public AddressListAdapter(AnnouncementsActivity activity) {
        this(activity, 1);
    }

    public AddressListAdapter(CouponsActivity activity) {
        this(activity, 2);
    }

    public AddressListAdapter(GuideActivity activity) {
        this(activity, 3);
    }
}
