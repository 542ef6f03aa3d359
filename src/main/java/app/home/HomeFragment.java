/*
 * Builds and runs the home screen: it inflates the layout, binds views to public fields, and wires
 * click, refresh and page-change listeners to helper objects that each receive this fragment. The
 * category grid and hot-service chips are generated in code from the categories list, which starts
 * from Categories.get() and is requested again through Categories.refresh with
 * CategoryListCallback. buildCategories() needs the fields set in onViewCreated(), above all
 * categoryContainer. The banner pager and its dot row both read the bannerItems list, which starts
 * empty and is loaded by an API call. onResume() and onPause() form a pair that schedules and
 * cancels two main-thread tasks and adds and removes the live listener.
 */
package app.home;

import actions.ActionClickListener;

import app.order.adapter.ActionHandler;
import app.order.adapter.AnimationUtils;
import app.order.adapter.DelayedAction;
import app.order.adapter.DialogUtils;
import app.order.adapter.EmptyCallback;
import app.order.adapter.OptionItem;
import app.order.adapter.ProvinceLoader;

import app.bidding.MixedListAdapter;

import app.data.request.DialogActionListener;

import app.emoji.PressAction;

import app.hall.grab.TabColorUpdater;

import pager.PageChangeCallback;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Categories;
import com.garrera.app.data.Live;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Category;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    public static final String[] SEARCH_HINTS = {"\u4ee3\u53d6\u5feb\u9012\u3001\u5bb6\u7535\u7ef4\u4fee\u3001\u4e0a\u95e8\u4fdd\u6d01",
            "\u642c\u5bb6\u62c9\u8d27\u3001\u4ee3\u9a7e\u3001\u987a\u98ce\u8f66",
            "\u758f\u901a\u4e0b\u6c34\u9053\u3001\u4fee\u706f\u88c5\u9501",
            "\u4e0a\u95e8\u4fdd\u6d01\u3001\u5f00\u8352\u5927\u626b\u9664",
            "\u5ba0\u7269\u5582\u517b\u3001\u905b\u72d7\u3001\u966a\u8bca\u966a\u62a4"};
    /**
     * Order matters: buildCategories() walks these keywords in sequence and, for each, takes the
     * first unpicked sub-service whose name contains it. Earlier keywords therefore win when one
     * name matches several.
     */
    public static final String[] HOT_KEYWORDS = {"代取快递","家电维修","上门保洁","搬家拉货","代驾","疏通下水道","宠物喂养","开荒保洁","修灯装锁","陪诊陪护"};

    /**
     * Filled when the fragment object is constructed, before any view exists; buildCategories(),
     * showAllServices() and the hot-tag pass all read this list, so replacing it and calling
     * buildCategories() redraws the grid and chips.
     */
    public List<Category> categories = Categories.get();
    /**
     * updateBadge() shows the cart badge only while this is above zero, so a negative value hides
     * it just as zero does.
     */
    public int cartCount = 0;
    public int pendingCount = 0;

    public TextView cityView;
    public LinearLayout categoryContainer;
    public LinearLayout tagContainer;
    public View searchBar;
    public TextView titleView;
    public TextView subtitleView;
    public View tipView;
    public View cartBadge;
    public SwipeRefreshLayout refreshLayout;
    public TextView hintView;
    public ViewPager2 bannerPager;
    public LinearLayout dotContainer;
    /**
     * Both handlers post to the main looper, so the tickers run on the UI thread and may touch
     * views; autoScrollTask is posted on this handler in onResume().
     */
    public final Handler bannerHandler = new Handler(Looper.getMainLooper());
    public final Ticker autoScrollTask = new Ticker(this, 0);
    public final LiveListener liveListener = new LiveListener(this);

    /**
     * The same list object is handed to the banner adapter and read by updateDots() and
     * adjustTipMargin(), so its size decides how many dots are drawn and whether the tip view
     * shows.
     */
    public final ArrayList bannerItems = new ArrayList();

    /**
     * A second main-thread handler used only for hideFsTask, so removing its callbacks in
     * onPause() leaves whatever is posted on bannerHandler untouched.
     */
    public final Handler wlist = new Handler(Looper.getMainLooper());
    public final Ticker hideFsTask = new Ticker(this, 1);

    /**
     * Creates a 52dp square, clickable, 4dp-elevated frame whose background is a vertical gradient
     * from a lightened copy of baseColor down to baseColor, with a ripple limited to the circle.
     * It carries LinearLayout.LayoutParams, so it is meant to be added to a LinearLayout; callers
     * add the icon ImageView themselves.
     */
    public static FrameLayout makeCircleIcon(Context ctx, int baseColor) {
        // 将基色提亮（混入 22% 白色），亮色在上 → 基色在下
        int r0 = (baseColor >>> 16) & 0xff;
        int g0 = (baseColor >>> 8) & 0xff;
        int b0 = baseColor & 0xff;
        // Each colour channel moves 22% of the way toward 255 and alpha is kept; for 0xFF8A90A5
        // red 138 becomes round(117*0.22+138)=164, green 144 becomes 168, blue 165 becomes 185,
        // giving 0xFFA4A8B9.
        int brighter = Color.argb(
                (baseColor >>> 24) & 0xff,
                Math.round((255 - r0) * 0.22f + r0),
                Math.round((255 - g0) * 0.22f + g0),
                Math.round((255 - b0) * 0.22f + b0));
        // 上下线性渐变的圆形背景
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{brighter, baseColor});
        bg.setShape(GradientDrawable.OVAL);

        // 圆形水波遮罩
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(GradientDrawable.OVAL);
        // The mask's colour only supplies an opaque oval, which bounds the ripple to the circle
        // instead of the whole square frame.
        mask.setColor(Color.WHITE);

        // RippleDrawable：按下时在圆形区域内显示水波
        ColorStateList rippleColor = ColorStateList.valueOf(0x42FFFFFF);
        // The ripple colour is translucent white; bg is drawn as the normal content and mask only
        // limits where the ripple paints.
        RippleDrawable rd = new RippleDrawable(
                rippleColor, bg, mask);

        FrameLayout fl = new FrameLayout(ctx);
        int s = dpToPx(52, ctx);
        fl.setLayoutParams(new LinearLayout.LayoutParams(s, s));
        fl.setBackground(rd);
        fl.setClickable(true);
        fl.setFocusable(true);
        fl.setElevation(dpToPx(4, ctx));
        return fl;
    }

    /**
     * Rounds to the nearest pixel using the screen density; for example 52dp at density 2.75 gives
     * 143px, and 7dp at density 3 gives 21px.
     */
    public static int dpToPx(float dp, Context ctx) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // The inflated view is not attached to container here, because the fragment manager
        // attaches the returned root itself.
        return inflater.inflate(2131427408, container, false);
    }

    @Override
    public final void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        // Views are looked up before any listener or builder below runs, because
        // buildCategories(), updateDots() and onResume() rely on these fields being set.
        cityView = (TextView) view.findViewById(R.id.btn_city);
        categoryContainer = (LinearLayout) view.findViewById(R.id.category_container);
        tagContainer = (LinearLayout) view.findViewById(R.id.tag_container);
        searchBar = view.findViewById(R.id.search_bar);
        // Every ClickHandler in this class receives this fragment plus a different integer from 0
        // to 5, and that integer is the only thing telling the handlers apart.
        searchBar.setOnClickListener(new ClickHandler(this, 5));
        titleView = (TextView) view.findViewById(R.id.title);
        subtitleView = (TextView) view.findViewById(R.id.subtitle);
        tipView = view.findViewById(R.id.service_content);
        cartBadge = view.findViewById(R.id.cart_badge);
        hintView = (TextView) view.findViewById(R.id.searchHint);

        // ── 下拉刷新 ──
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(0xFF6C5CE7);
        refreshLayout.setOnRefreshListener(new CityPicker(this));

        // ── 城市选择 ──
        cityView.setOnClickListener(new ClickHandler(this, 0));

        view.findViewById(2131230866).setOnClickListener(new ClickHandler(this, 1));

        // ── 省份数据异步缓存 ──
        if (ProvinceLoader.cachedProvinces == null) {
            // Skipped when ProvinceLoader already holds provinces; otherwise the request starts
            // with an EmptyCallback, so nothing in this fragment waits on its result.
            Api.run(new com.garrera.app.data.ApiCallTask(7), new EmptyCallback());
        }

        // ── 服务Tab：滑块切换 ──
        {
            View container   = view.findViewById(R.id.indicator_tab_container);
            View sliding     = view.findViewById(R.id.indicator_sliding_bg);
            TextView labelA  = (TextView) view.findViewById(R.id.tab_btn_grab);
            TextView labelB  = (TextView) view.findViewById(R.id.tab_btn_hall);

            // 用 post() 延迟到布局完成后执行
            TabColorUpdater update = new TabColorUpdater(labelA, labelB, 1);
            // One TabColorUpdater for both labels goes into the posted runnable, and one click
            // listener below serves both labels, so the two tabs are handled by the same objects.
            Runnable setup = new DelayedAction(this, container, sliding, update, 3);
            container.post(setup);

            View.OnClickListener onTab = new ClickHandler(this, 2);
            labelA.setOnClickListener(onTab);
            labelB.setOnClickListener(onTab);
        }

        // ── 购物车 ──
        view.findViewById(R.id.btn_cart).setOnClickListener(new ClickHandler(this, 3));

        // ── 分类热搜 ──
        buildCategories();

        // ── 首页轮播图 ──
        bannerPager = (ViewPager2) view.findViewById(R.id.bannerViewPager);
        dotContainer = (LinearLayout) view.findViewById(R.id.dotContainer);
        // 先用空列表初始化 adapter（加载完数据后再填充）
        bannerItems.clear();
        // The adapter is built over the bannerItems object itself, which was just cleared and is
        // empty at this point.
        MixedListAdapter bannerAdapter = new MixedListAdapter(bannerItems, new BannerConsumer(this, 0));
        bannerPager.setAdapter(bannerAdapter);
        // With no banner items yet this clears the dot container and draws zero dots.
        updateDots(0);
        bannerPager.registerOnPageChangeCallback(new PageChangeCallback(2, this));
        Api.run(new com.garrera.app.data.ApiCallTask(26), new BannerListCallback(this));

        // ── 特色服务图标着色 ──
        int[] tintColors = {0xFF6C5CE7, 0xFFFFB020, 0xFFFF6A3D, 0xFF13C2A1};
        // tintColors and iconIds are paired by index, so both arrays need at least as many entries
        // as the loop bound of 4.
        int[] iconIds = {R.id.feat_icon_1, R.id.feat_icon_2, R.id.feat_icon_3, R.id.feat_icon_4};
        for (int i = 0; i < 4; i++) {
            ((ImageView) view.findViewById(iconIds[i])).setColorFilter(tintColors[i]);
        }

        // ── 从服务端刷新分类 ──
        Categories.refresh(new CategoryListCallback(this));
    }

    // ══════════════════════════════════════
    //  Categories
    // ══════════════════════════════════════

    public final void buildCategories() {
        // requireContext() throws when the fragment is not attached, so this method must only run
        // while attached.
        Context ctx = requireContext();
        // Clearing first lets the method be called again at any time; each call rebuilds the whole
        // grid from the current categories list.
        categoryContainer.removeAllViews();
        // 按压动画会让子 View 溢出容器，必须关闭裁剪
        categoryContainer.setClipChildren(false);
        categoryContainer.setClipToPadding(false);

        int cols = 4;
        // The rows hold every category plus the "更多" cell, e.g. 8 categories with 4 columns give
        // 3 rows; an empty list gives 0 rows, so neither the grid nor the "更多" cell is built.
        int rows = categories.isEmpty() ? 0 : categories.size() / cols + 1;

        // Each row is a horizontal LinearLayout; cells use width 0 and weight 1, so every cell
        // gets a quarter of the row whatever it holds.
        for (int row = 0; row < rows; row++) {
            LinearLayout rowLayout = new LinearLayout(ctx);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setClipChildren(false);
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get the 18dp top gap.
            if (row > 0) rowLp.topMargin = dpToPx(18, ctx);
            rowLayout.setLayoutParams(rowLp);

            for (int col = 0; col < cols; col++) {
                // idx walks the grid in reading order; for 6 categories, cells 0 to 5 hold
                // categories, cell 6 holds the more cell and cell 7 (row 1, column 3) gets an
                // empty placeholder.
                int idx = row * cols + col;
                if (idx < categories.size()) {
                    final Category cat = categories.get(idx);
                    // 每个分类图标独立的渐变色
                    int[] bgGrad = catIconGradient(ctx, cat.id);
                    // Only the bottom colour of the pair is used, as the base from which
                    // makeCircleIcon derives its own lighter top.
                    final int gradBot = bgGrad[1];

                    LinearLayout item = new LinearLayout(ctx);
                    item.setOrientation(LinearLayout.VERTICAL);
                    item.setGravity(Gravity.CENTER_HORIZONTAL);
                    item.setClickable(true);
                    item.setFocusable(true);
                    item.setLayoutParams(new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    // ── 图标容器 ──
                    FrameLayout iconBg = makeCircleIcon(ctx, gradBot);

                    // ── 图标ImageView（通过 catDrawable 获取） ──
                    int drawableId = catDrawable(cat.id);
                    // A zero id from catDrawable marks an id outside 1 to 11; the else branch then
                    // uses the same fixed drawable as the more cell.
                    if (drawableId != 0) {
                        ImageView iv = new ImageView(ctx);
                        iv.setImageResource(drawableId);
                        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        int p = dpToPx(10, ctx);
                        iv.setPadding(p, p, p, p);
                        iconBg.addView(iv, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    } else {
                        // 无对应图标时使用占位图
                        ImageView iv = new ImageView(ctx);
                        iv.setImageResource(2131165485);
                        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        int p = dpToPx(10, ctx);
                        iv.setPadding(p, p, p, p);
                        iconBg.addView(iv, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    item.addView(iconBg);

                    // ── 标签 ──
                    TextView tv = new TextView(ctx);
                    tv.setText(cat.name);
                    tv.setTextSize(11.5f);
                    tv.setTextColor(android.graphics.Color.parseColor("#1A1D29"));
                    tv.setGravity(Gravity.CENTER);
                    tv.setMaxLines(2);
                    LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tvLp.topMargin = dpToPx(9, ctx);
                    tv.setLayoutParams(tvLp);
                    item.addView(tv);

                    // ── 按压缩放反馈 ──
                    AnimationUtils.setupPressFeedback(iconBg, 0.90f, AnimationUtils.overshootInterpolator,
                            new PressAction(this, dpToPx(1, ctx), dpToPx(4, ctx)));

                    // The listener sits on the circle, not on the whole item, so a tap on the
                    // label reaches the clickable item, which has no listener, and does nothing.
                    iconBg.setOnClickListener(new ActionClickListener(this, 10, cat));

                    rowLayout.addView(item);
                } else if (idx == categories.size()) {
                    // 更多按钮
                    LinearLayout moreItem = new LinearLayout(ctx);
                    moreItem.setOrientation(LinearLayout.VERTICAL);
                    moreItem.setGravity(Gravity.CENTER_HORIZONTAL);
                    moreItem.setClickable(true);
                    moreItem.setFocusable(true);
                    moreItem.setLayoutParams(new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                    // The more cell copies the category cell layout with a fixed grey base and the
                    // fallback drawable, but its listener is set on the whole moreItem, so the
                    // label is tappable too.
                    FrameLayout moreIconBg = makeCircleIcon(ctx, 0xFF8A90A5);
                    ImageView moreIv = new ImageView(ctx);
                    moreIv.setImageResource(2131165485);
                    moreIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    int mp = dpToPx(10, ctx);
                    moreIv.setPadding(mp, mp, mp, mp);
                    moreIconBg.addView(moreIv, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    moreItem.addView(moreIconBg);

                    AnimationUtils.setupPressFeedback(moreIconBg, 0.90f, AnimationUtils.overshootInterpolator,
                            new PressAction(this, dpToPx(1, ctx), dpToPx(4, ctx)));

                    TextView moreTv = new TextView(ctx);
                    moreTv.setText("更多");
                    moreTv.setTextSize(11.5f);
                    moreTv.setTextColor(android.graphics.Color.parseColor("#8A90A5"));
                    moreTv.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams mtLp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mtLp.topMargin = dpToPx(9, ctx);
                    moreTv.setLayoutParams(mtLp);
                    moreItem.addView(moreTv);

                    moreItem.setOnClickListener(new ClickHandler(this, 4));
                    rowLayout.addView(moreItem);
                } else {
                    // 空位占位
                    View placeholder = new View(ctx);
                    // The empty filler keeps the remaining cells of the last row at a quarter
                    // width each instead of letting them stretch.
                    placeholder.setLayoutParams(new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    rowLayout.addView(placeholder);
                }
            }
            categoryContainer.addView(rowLayout);
        }

        // ── 热门服务标签 ──
        // 从分类列表中抽取最多 10 个子服务项
        if (tagContainer != null && isAdded()) {
            // Reached only when the tag row exists and the fragment is attached; both are checked
            // because findViewById may return null and requireContext() throws when detached.
            Context tagCtx = requireContext();
            tagContainer.removeAllViews();

            // 把所有子分类扁平化为 (category, sub) 对
            List<Category> flatCats = new ArrayList<>();
            // The two lists are parallel: index i in flatSubs belongs to the category at index i
            // in flatCats, so one index from picked finds both.
            List<Category.Sub> flatSubs = new ArrayList<>();
            for (Category c : categories) {
                for (Category.Sub s : c.children) {
                    flatCats.add(c);
                    flatSubs.add(s);
                }
            }

            // 按关键词优先取热门项，凑齐 10 个
            List<Integer> picked = new ArrayList<>();
            String[] hotKeywords = HOT_KEYWORDS;
            // Each keyword adds at most one index and subs with a null name are skipped; if subs A
            // and B both contain the first keyword, only A is picked for it and B stays free for
            // later keywords.
            for (String kw : hotKeywords) {
                for (int i = 0; i < flatSubs.size(); i++) {
                    if (!picked.contains(i) && flatSubs.get(i).name != null && flatSubs.get(i).name.contains(kw)) {
                        picked.add(i); break;
                    }
                }
            }
            // Remaining places up to ten are filled with unpicked subs in list order; with 3
            // keyword hits and 20 subs this adds the first 7 unpicked indexes, and with fewer than
            // ten subs every sub is used.
            for (int i = 0; i < flatSubs.size() && picked.size() < 10; i++) {
                if (!picked.contains(i)) picked.add(i);
            }

            // 渲染标签
            for (int si = 0; si < Math.min(picked.size(), 10); si++) {
                int fi = picked.get(si);
                Category hotCat = flatCats.get(fi);
                Category.Sub hotSub = flatSubs.get(fi);
                TextView tv = new TextView(tagCtx);
                tv.setText(hotSub.name);
                tv.setTextSize(12.5f);
                tv.setTextColor(0xFF33384A);
                tv.setSingleLine(true);
                GradientDrawable chipBg = new GradientDrawable();
                chipBg.setCornerRadius(dpToPx(17, tagCtx));
                chipBg.setColor(0xFFF3F4FA);
                tv.setBackground(chipBg);
                tv.setPadding(dpToPx(14, tagCtx), dpToPx(8, tagCtx), dpToPx(14, tagCtx), dpToPx(8, tagCtx));
                ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Spacing goes only between chips, so the first chip sits flush with the container
                // start.
                if (si > 0) lp.setMarginStart(dpToPx(8, tagCtx));
                tv.setLayoutParams(lp);
                AnimationUtils.setupPressFeedback(tv, 0.92f, AnimationUtils.overshootInterpolator, null);
                final Category fc = hotCat; final Category.Sub fs = hotSub;
                // Each chip's listener gets the category and sub-service pair taken from that
                // chip's index.
                tv.setOnClickListener(new DialogActionListener(this, fc, fs, 10));
                tagContainer.addView(tv);
            }
        }
    }

    /** Returns [gradientTop, gradientBottom] for category icon circle background. */
    private static int[] catIconGradient(Context ctx, int catId) {
        int top, bot;
        // Ids 1 to 11 each map to a fixed light and dark pair; any other id, including 0 or a
        // negative one, falls to the default pair.
        switch (catId) {
            case 1:  top = 0xFFFFE2CE; bot = 0xFFF2642B; break;
            case 2:  top = 0xFFD7E7FF; bot = 0xFF2B6BE6; break;
            case 3:  top = 0xFFCFF3EC; bot = 0xFF0C9C94; break;
            case 4:  top = 0xFFE2DBFF; bot = 0xFF6A47E8; break;
            case 5:  top = 0xFFFFECC4; bot = 0xFFD98E0A; break;
            case 6:  top = 0xFFD2F4E4; bot = 0xFF0A9E6B; break;
            case 7:  top = 0xFFE4DEFF; bot = 0xFF5A44D9; break;
            case 8:  top = 0xFFFFD8E8; bot = 0xFFE02F78; break;
            case 9:  top = 0xFFFFDBDB; bot = 0xFFED4D4D; break;
            case 10: top = 0xFFCFFBFF; bot = 0xFF098FD0; break;
            case 11: top = 0xFFDBDFFF; bot = 0xFF4F52D6; break;
            default: top = 0xFFE0DBFF; bot = 0xFF5A44D9; break;
        }
        return new int[]{top, bot};
    }

    /** 根据分类 ID 返回对应的 drawable 资源 ID，无匹配时返回 0 */
    private static int catDrawable(int catId) {
        // Covers the same ids as catIconGradient: 1 to 11 return a drawable id and every other id
        // returns 0.
        switch (catId) {
            case 1:  return 2131165487;
            case 2:  return 2131165479;
            case 3:  return 2131165489;
            case 4:  return 2131165482;
            case 5:  return 2131165486;
            case 6:  return 2131165480;
            case 7:  return 2131165478;
            case 8:  return 2131165483;
            case 9:  return 2131165488;
            case 10: return 2131165481;
            case 11: return 2131165484;
            default: return 0; // 使用占位图
        }
    }

    // ══════════════════════════════════════
    //  Dot indicators
    // ══════════════════════════════════════
    public final void updateDots(int selected) {
        // Called from onViewCreated() once dotContainer is set; before that this method is a no-op.
        if (dotContainer == null) return;
        // Dots are rebuilt from scratch on each call, one per banner item; a selected index
        // outside 0 to size-1 leaves every dot in the unselected image.
        dotContainer.removeAllViews();
        int total = bannerItems.size();
        for (int i = 0; i < total; i++) {
            ImageView dot = new ImageView(requireContext());
            int size = dpToPx(7, requireContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMarginStart(dpToPx(3, requireContext()));
            lp.setMarginEnd(dpToPx(3, requireContext()));
            dot.setLayoutParams(lp);
            dot.setImageResource(i == selected ? 2131165307 : 2131165306);
            dotContainer.addView(dot);
        }
    }

    /** 根据轮播图是否有数据调整 service_content 的显示与上边距 */
    public final void adjustTipMargin(boolean dismissCard) {
        // Returns without change before the view exists or when detached, because requireContext()
        // below would throw.
        if (tipView == null || !isAdded()) return;
        boolean hasBanner = !bannerItems.isEmpty();
        // With no banners the tip view is hidden and its margin is left as it was.
        tipView.setVisibility(hasBanner ? View.VISIBLE : View.GONE);
        if (!hasBanner) return;
        ViewGroup.LayoutParams lp = tipView.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        // A true dismissCard gives a negative 14dp top margin, moving the view up; otherwise it
        // sits 10dp lower; at density 2 that is -28px or 20px, and setting the params again makes
        // the change take effect.
        mlp.topMargin = dpToPx(dismissCard ? -14 : 10, requireContext());
        tipView.setLayoutParams(mlp);
    }

    /** Show all categories with an "All Services" modal dialog */
    public final void showAllServices() {
        // One option per category with its icon, name and the number of its children; the
        // BannerConsumer in mode 1 receives the selection.
        List<OptionItem> items = new ArrayList<>();
        for (Category cat : categories) {
            items.add(new OptionItem(cat.icon, cat.name, cat.children.size() + " 项服务"));
        }
        DialogUtils.showCategoryDialog(requireContext(), "全部服务", "选择一个大类", items, new BannerConsumer(this, 1));
    }

    /** Show sub-services for a given category inside a dialog */
    public final void showSubServices(final Category cat) {
        List<OptionItem> items = new ArrayList<>();
        for (Category.Sub s : cat.children){
            // Sub-service rows share one fixed icon and have no subtitle; the ActionHandler is
            // given cat along with the selection.
            items.add(new OptionItem("🔹", s.name, null));
        }
        DialogUtils.showCategoryDialog(requireContext(), cat.icon + " " + cat.name, "选择具体服务", items, new ActionHandler(this, 3, cat));
    }

    public final void updateBadge() {
        if (cartBadge != null) cartBadge.setVisibility(cartCount > 0 ? View.VISIBLE : View.GONE);
    }

    // ══════════════════════════════════════
    //  Lifecycle
    // ══════════════════════════════════════

    @Override
    public final void onResume() {
        super.onResume();
        // The city text is read from Prefs again on each resume, so a change made while paused
        // shows when the user returns.
        cityView.setText(Prefs.get().getCity() + " \u203a");
        
        // The hide task is queued again on every resume and is only removed in onPause(), which keeps
        // resume and pause calls balanced.
        wlist.postDelayed(hideFsTask, 4200);
        // Removing before posting keeps at most one pending auto-scroll run, so repeated resumes
        // do not stack extra runs.
        bannerHandler.removeCallbacks(autoScrollTask);
        bannerHandler.postDelayed(autoScrollTask, 3500);
        // The live listener is added here and removed in onPause(), so updates are only received while
        // the fragment is resumed.
        com.garrera.app.data.Live.get().addListener(liveListener);
        // The user-orders request is sent on every resume, and its result goes to
        // UserOrdersCallback with this fragment.
        Api.run(new com.garrera.app.data.ApiCallTask(25), new UserOrdersCallback(this));
    }

    @Override
    public final void onPause(){
        super.onPause();
        // Undoes each registration made in onResume(), so neither posted task nor live updates run
        // while the fragment is paused.
        com.garrera.app.data.Live.get().removeListener(liveListener);
        wlist.removeCallbacks(hideFsTask);
        bannerHandler.removeCallbacks(autoScrollTask);
    }
}
