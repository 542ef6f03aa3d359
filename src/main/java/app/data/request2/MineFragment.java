/*
 * Builds the "mine" screen and switches it between worker mode and the other role using
 * AccountSwitcher.isWorkerMode(), which is stored in loggedIn. onViewCreated looks up views, gives
 * each row a MenuClickListener with an action code and sets role labels. onResume reapplies
 * visibility for the current role and starts the requests whose callbacks write back into this
 * fragment's public fields and views. bindProfile, refreshCertStatus and refreshEarnings render
 * from the fields credit, certified, hostedAmount and paidAmount. An avatar change runs as a
 * chain: picker, then upload callback, then profile-update callback.
 */
package app.data.request2;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.request.AccountSwitcher;
import app.data.request.ModeDialogs;
import app.data.request.StringHelper;
import app.order.adapter.ImageLoader;
import app.bidding.DepositDialogs;
import app.data.filter.DetailAsyncTask;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Prefs;
import com.garrera.app.model.Profile;
import com.garrera.app.ui.orders.UserOrdersActivity;

import java.util.Locale;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

/**
 * 「我的」页：用户资料、钱包、订单入口与各项设置，按师傅 / 发布者身份切换显示。
 */
public class MineFragment extends Fragment {

    /**
     * 视图：昵称。
     */
    public TextView nickView;
    /**
     * 视图：头像圆形占位文字（显示昵称首字）。
     */
    public TextView avatarInitial;
    /**
     * 视图：认证状态行（师傅显示认证状态，发布者显示信誉分）。
     */
    public TextView certStatusView;
    /**
     * 当前是否为师傅身份。
     */
    public boolean loggedIn;
    /**
     * 师傅是否已认证。
     */
    public boolean certified;
    /**
     * 师傅身份下优先显示的名称（为空时显示昵称）。
     */
    public String displayNameOverride;
    /**
     * 视图：钱包数值与对应标签。
     */
    public TextView balanceView, frozenView, balanceLabel, frozenLabel;
    /**
     * 视图：根视图。
     */
    public View rootView;
    /**
     * 视图：区段容器（展示/隐藏）。
     */
    public View loggedInBlock, loggedOutBlock, loginPromptRow, certRow, walletRow, ordersRow,
            settingsRow, verifyRow, supportRow, skillsRow;
    /**
     * 视图：我的技能（已选数量）。
     */
    public TextView skillsView;
    /**
     * 当前信誉分。
     */
    public int credit;
    /**
     * 头像图片视图：有头像时展示，无头像时隐藏回退到首字占位。
     */
    public ImageView avatarImage;
    /**
     * 托管中金额与累计支付金额（null 表示未加载）。
     */
    public Double hostedAmount, paidAmount;

    /**
     * 上一次显示的今日流水（用于滚动动画去重，-1 表示未初始化）。
     */
    public double lastTodayEarn = -1;

    /**
     * 选择头像图片的启动器。
     */
    public final ActivityResultLauncher<String> activityLauncher;

    /**
     * registerForActivityResult must be called while the fragment is being constructed, before it
     * is created, so the launcher is built here. A picked URI starts the upload via
     * DetailAsyncTask(this, 6, uri); a cancelled pick gives a null URI and does nothing.
     */
    public MineFragment() {
        // 注册选择头像图片的结果回调
        activityLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) Api.run(new DetailAsyncTask(this, 6, uri), new AvatarUploadCallback(this));
        });
    }

    /**
     * 统一处理 NEED_LOGIN：弹出登录弹窗。返回 true 表示已拦截。
     */
    public static boolean redirectIfNeedLogin(MineFragment fragment, String code) {
        // Only the NEED_LOGIN code on an attached fragment is intercepted. Any other code,
        // including null, returns false so the caller handles the error itself.
        if (!"NEED_LOGIN".equals(code) || !fragment.isAdded()) return false;
        // isAdded was checked just above, so requireActivity has an activity to return.
        ModeDialogs.showModeDialog(fragment.requireActivity(), Api.roleMode, new MineReloadTask(fragment, 1));
        return true;
    }

    /** 金额显示：保留一位小数，整数时去掉小数部分。 */
    public static String formatMoney(double v) {
        // Rounds half up to one decimal before comparing with the whole part: 3.04 becomes 30.4,
        // then 30, then 3.0, shown as "3"; 7.26 becomes 72.6, then 73, then 7.3, shown as "7.3".
        double r = Math.round(v * 10.0) / 10.0;
        long l = (long) r;
        if (r == l) return String.valueOf(l);
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.US, "%.1f", r);
    }

    /** 时长格式化：按小时 / 分钟拼接，并把部分文字缩小为 50%。 */
    public static android.text.SpannableStringBuilder formatDuration(long hr, long mi) {
        android.text.SpannableStringBuilder sb = new android.text.SpannableStringBuilder();
        // Digits stay full size and each unit word gets a 0.5 RelativeSizeSpan. For example, (1,
        // 30) builds 1小时30分 with 小时 and 分 at half size.
        if (hr > 0) {
            sb.append(String.valueOf(hr)).append("小时");
            // The span starts right after the hour digits, so it covers only 小时.
            sb.setSpan(new android.text.style.RelativeSizeSpan(0.5f), String.valueOf(hr).length(), sb.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(String.valueOf(mi)).append("分");
            // idx points at the first digit of the minutes, just before the trailing "分"; the span
            // covers only that unit.
            int idx = sb.length() - String.valueOf(mi).length() - 1;
            sb.setSpan(new android.text.style.RelativeSizeSpan(0.5f), idx + String.valueOf(mi).length(), sb.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With zero hours the hour part is dropped entirely: (0, 5) gives 5分钟, and (0, 0)
            // gives 0分钟.
            sb.append(String.valueOf(mi)).append("分钟");
            sb.setSpan(new android.text.style.RelativeSizeSpan(0.5f), String.valueOf(mi).length(), sb.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    @Override

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 每次回到本页都按身份刷新显示（切换身份后需即时生效）
        loggedIn = AccountSwitcher.isWorkerMode();
        // Visibility updates are skipped until onViewCreated has found the views; loggedInBlock being set
        // marks that binding happened.
        if (loggedInBlock != null) {
            loggedInBlock.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            if (loggedOutBlock != null) loggedOutBlock.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
            if (loginPromptRow != null) loginPromptRow.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
            if (certRow != null) certRow.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            if (skillsRow != null) skillsRow.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            if (walletRow != null) walletRow.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            if (ordersRow != null) ordersRow.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            if (settingsRow != null) settingsRow.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            if (rootView != null) {
                rootView.findViewById(R.id.row_worker_entry).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.row_worker_entry_info).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.row_user_entry).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.row_order_summary).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.card_worker_only).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            }
            if (verifyRow != null) verifyRow.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
            if (supportRow != null) supportRow.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        }
        // loadData only starts requests, and their callbacks fill the views later. The cert line
        // set just below can be redrawn when a callback calls bindProfile, which ends with
        // refreshCertStatus.
        loadData();
        // 发布者无需认证；师傅拉取认证状态
        if (!loggedIn) {
            // The non-worker role needs no certification, so the flag is forced true, and
            // refreshCertStatus shows the credit value instead.
            certified = true;
            refreshCertStatus();
        } else {
            // Worker mode asks for the verification state with ApiFetchTask(7), handing
            // VerifyStateCallback this fragment.
            Api.run(new ApiFetchTask(7), new VerifyStateCallback(this));
        }
        // orderCountView is set in onViewCreated; the deposit status request is only sent for workers once
        // that view exists.
        if (loggedIn && orderCountView != null) {
            Api.run(new ApiFetchTask(5), new DepositStatusCallback(this));
        }
        // refreshGigAlert reads Prefs on each call, so a change made on another screen shows when
        // the user returns here.
        refreshGigAlert();
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        // Role is read here too because onViewCreated runs before onResume and binds role-specific labels and
        // visibility.
        loggedIn = AccountSwitcher.isWorkerMode();
        // onResume uses rootView to find the role-specific rows that have no field of their own.
        rootView = root;
        // ── 各区块容器 ──
        loggedInBlock = root.findViewById(R.id.layout_userinfo);
        loggedOutBlock = root.findViewById(R.id.card_worker_promo);
        loginPromptRow = root.findViewById(R.id.row_login_prompt);
        certRow = root.findViewById(R.id.row_cert);
        walletRow = root.findViewById(R.id.row_wallet);
        ordersRow = root.findViewById(R.id.row_orders);
        settingsRow = root.findViewById(R.id.row_settings);
        verifyRow = root.findViewById(R.id.row_verify_worker);
        supportRow = root.findViewById(R.id.row_support);

        avatarInitial = root.findViewById(R.id.tv_avatar_initial_user);
        avatarImage = root.findViewById(R.id.iv_avatar_user);
        nickView = root.findViewById(R.id.tv_nick_user);
        View detailRow = root.findViewById(R.id.row_user_detail);
        // Each MenuClickListener gets this fragment and an action code, and the code, not the
        // view, decides what a tap does. Rows that share a code behave the same, as row_expand and
        // the login prompt do with 23.
        if (detailRow != null) detailRow.setOnClickListener(new MenuClickListener(this, 0));
        avatarInitial.setOnClickListener(new MenuClickListener(this, 11));
        if (avatarImage != null) avatarImage.setOnClickListener(new MenuClickListener(this, 19));
        nickView.setOnClickListener(new MenuClickListener(this, 20));
        certStatusView = root.findViewById(R.id.tv_cert_status);
        certStatusView.setOnClickListener(new MenuClickListener(this, 21));
        balanceView = root.findViewById(R.id.tv_balance);
        frozenView = root.findViewById(R.id.tv_frozen);
        balanceLabel = root.findViewById(R.id.tv_balance_label);
        frozenLabel = root.findViewById(R.id.tv_frozen_label);
        // 资料卡仅师傅显示；分隔线左边距随之调整
        {
            // card_user_profile is used without a null check, so fragment_mine must contain it.
            View cardProfile = root.findViewById(R.id.card_user_profile);
            cardProfile.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            View vDivider = root.findViewById(R.id.v_divider);
            if (vDivider != null) {
                android.view.ViewGroup.LayoutParams dp = vDivider.getLayoutParams();
                if (dp instanceof android.view.ViewGroup.MarginLayoutParams) {
                    // Converts dp to pixels. With density 2.75, worker mode gives round(8 × 2.75)
                    // = 22 px and the other role gives 0.
                    int mdp = Math.round((loggedIn ? 8 : 0) * requireContext().getResources().getDisplayMetrics().density);
                    ((android.view.ViewGroup.MarginLayoutParams) dp).leftMargin = mdp;
                    // Setting the params back is what makes the changed margin take effect in the
                    // next layout pass.
                    vDivider.setLayoutParams(dp);
                }
            }
            cardProfile.setOnClickListener(new MenuClickListener(this, 22));
        }
        // 版本号
        TextView tvVersion = root.findViewById(R.id.tv_app_version);
        if (tvVersion != null) {
            // The default stays only when getPackageInfo throws; the exception is swallowed so a
            // lookup failure does not stop view setup.
            String vn = "1.0.0";
            try { vn = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName; } catch (Exception ignored) {}
            tvVersion.setText("v" + vn);
        }
        MenuClickListener expandListener = new MenuClickListener(this, 23);
        root.findViewById(R.id.row_expand).setOnClickListener(expandListener);
        View loginPrompt = root.findViewById(R.id.row_login_prompt);
        loginPrompt.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        loginPrompt.setOnClickListener(expandListener);
        (loggedInBlock = root.findViewById(R.id.layout_userinfo)).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.row_expand_info).setOnClickListener(new MenuClickListener(this, 24));
        root.findViewById(R.id.row_cert).setOnClickListener(new MenuClickListener(this, 25));
        root.findViewById(R.id.card_worker_promo).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.row_worker_invite).setOnClickListener(new MenuClickListener(this, 26));
        // 订单入口
        root.findViewById(R.id.tv_entry_orders).setOnClickListener(new MenuClickListener(this, 1));
        root.findViewById(R.id.tv_entry_escrow).setOnClickListener(new MenuClickListener(this, 2));
        root.findViewById(R.id.tv_entry_wallet).setOnClickListener(new MenuClickListener(this, 3));
        root.findViewById(R.id.tv_entry_tx).setOnClickListener(new MenuClickListener(this, 4));
        certRow.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // 申诉与求助 / 投诉售后
        View row_feedback_v = root.findViewById(R.id.row_feedback);
        if (row_feedback_v != null) {
            // The feedback row is visible in both roles; only its label changes.
            row_feedback_v.setVisibility(View.VISIBLE);
            row_feedback_v.setOnClickListener(new MenuClickListener(this, 5));
            TextView tvFb = root.findViewById(R.id.tv_row_feedback);
            if (tvFb != null) tvFb.setText(loggedIn ? "申诉与求助" : "投诉/售后");
        }
        root.findViewById(R.id.row_mode_switch).setOnClickListener(new MenuClickListener(this, 6));
        // The mode switch row is shown regardless of role.
        root.findViewById(R.id.row_mode_switch).setVisibility(View.VISIBLE);
        View row_verify_v = root.findViewById(R.id.row_verify_worker);
        View row_sup_v = root.findViewById(R.id.row_support);
        row_verify_v.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        row_sup_v.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        row_verify_v.setOnClickListener(new MenuClickListener(this, 7));
        row_sup_v.setOnClickListener(new MenuClickListener(this, 8));
        skillsRow = root.findViewById(R.id.row_skills);
        skillsView = root.findViewById(R.id.tv_skills);
        skillsRow.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        skillsRow.setOnClickListener(new MenuClickListener(this, 9));
        View row_wallet_v = root.findViewById(R.id.row_wallet);
        if (row_wallet_v != null) {
            row_wallet_v.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            row_wallet_v.setOnClickListener(new MenuClickListener(this, 10));
        }
        root.findViewById(R.id.layout_worker_promo).setOnClickListener(new MenuClickListener(this, 12));
        View row_ord = root.findViewById(R.id.row_orders);
        View row_esc = root.findViewById(R.id.row_escrow);
        View row_tx = root.findViewById(R.id.row_tx);
        settingsRow = root.findViewById(R.id.row_settings);
        row_ord.setOnClickListener(new MenuClickListener(this, 13));
        row_esc.setOnClickListener(new MenuClickListener(this, 14));
        row_tx.setOnClickListener(new MenuClickListener(this, 15));
        root.findViewById(R.id.row_contact_service).setOnClickListener(new MenuClickListener(this, 16));
        // gigAlertView and orderCountView are set only here, so before this point refreshGigAlert
        // returns early and onResume skips the deposit request.
        gigAlertView = root.findViewById(R.id.tv_gig_alert_status);
        orderCountView = root.findViewById(R.id.tv_order_count);
        // 保证金行：缴纳 / 退回后刷新本页
        root.findViewById(R.id.row_worker_entry_info).setOnClickListener(v -> DepositDialogs.showDepositDialog(requireActivity(), new MineReloadTask(this, 2)));
        settingsRow.setOnClickListener(new MenuClickListener(this, 17));
        // Called here as well as in onResume, so the alert label is filled as soon as the view
        // exists.
        refreshGigAlert();
        root.findViewById(R.id.btn_logout).setOnClickListener(new MenuClickListener(this, 18));
        // 面板文案按角色切换
        if (loggedIn) {
            balanceLabel.setText("可提现余额（元）");
            frozenLabel.setText("提现中（冻结）");
        } else {
            balanceLabel.setText("平台托管中（元）");
            frozenLabel.setText("累计支付");
        }
    }

    /** 按身份拉取数据；未登录时先显示占位内容。 */
    public void loadData() {
        // The placeholder pass needs both a missing profile and an existing view, because it
        // writes views directly.
        if (Api.me == null && getView() != null) {
            if (avatarImage != null) avatarImage.setVisibility(View.GONE);
            avatarInitial.setVisibility(View.VISIBLE);
            avatarInitial.setText("未");
            nickView.setText("未登录");
            certStatusView.setText("");
            hostedAmount = null;
            paidAmount = null;
            // setBadge shows a count of 0 in its fixed grey, whatever color is passed.
            setBadge(R.id.tv_bg_orders, 0, 0xFFF5365C);
            setBadge(R.id.tv_bg_escrow, 0, 0xFF6C5CE7);
            setBadge(R.id.tv_bg_wallet, 0, 0xFF55556E);
            setBadge(R.id.tv_bg_tx, 0, 0xFFF59E0B);
            // With both amounts null, refreshEarnings shows the plain heading instead of amounts.
            refreshEarnings();
        }
        // Requests go out even without a cached profile; the views are filled when the callbacks
        // return.
        if (loggedIn) {
            // Worker mode uses one request, and WalletCallback receives the profile, wallet and
            // order summary together as an array.
            Api.run(new ApiFetchTask(2), new WalletCallback(this));
        } else {
            // 发布者身份：拉取资料、订单数量与托管数据
            hostedAmount = paidAmount = null;
            Api.run(new ApiFetchTask(6), new ProfileCallback(this));
            Api.run(new ApiFetchTask(4), new OrdersSummaryCallback(this));
            Api.run(new ApiFetchTask(28), new EscrowTxCallback(this));
        }
    }

    /** 选择一张图片作为头像。 */
    public void pickAvatar() {
        // The avatar chain ends by replacing Api.me and rebinding, so a profile must already be
        // loaded before picking.
        if (Api.me == null) {
            showToast("资料未加载，请稍后再试");
            return;
        }
        activityLauncher.launch("image/*");
    }

    /**
     * 打开订单列表并定位到指定 tab。
     */
    public void openOrders(int tab) {
        int code = tab;
        // The tab index is passed unchanged as the "tab" extra of UserOrdersActivity.
        startActivity(new Intent(requireContext(), UserOrdersActivity.class).putExtra("tab", code));
    }

    /**
     * Stays null until onViewCreated; refreshGigAlert and onResume check it before use.
     */
    public TextView gigAlertView;
    public TextView orderCountView;

    /** 刷新抢单铃状态文案。 */
    public void refreshGigAlert() {
        if (gigAlertView == null) return;
        boolean on = Prefs.get().isGigAlertOn();
        // The sound setting matters only while the alert is on; when the alert is off, one fixed
        // text shows.
        if (on) gigAlertView.setText(Prefs.get().isGigAlertSound() ? "已开启 · 铃声" : "已开启 · 静音");
        else gigAlertView.setText("已关闭");
    }

    /** 给入口上的数字标记设置数值与颜色（为 0 时显示灰色）。 */
    public void setBadge(int id, int n, int col) {
        // Returns quietly when there is no view or the id is not in the layout, so a callback that
        // arrives after the view is gone changes nothing.
        if (getView() == null) return;
        TextView t = getView().findViewById(id);
        if (t == null) return;
        t.setText(String.valueOf(n));
        // Zero or negative counts use the grey instead of col. For example, setBadge(id, 0, col)
        // shows a grey 0, and setBadge(id, 3, col) shows 3 in col.
        t.setTextColor(n <= 0 ? 0xFFC9CCD9 : col);
    }

    /**
     * 绑定头像、昵称、信用分与技能数量。
     */
    public void bindProfile(Profile p) {
        // An empty or null nick falls back to 用户, so name always has at least one character for
        // substring(0, 1).
        String name = p.nick != null && !p.nick.isEmpty() ? p.nick : "用户";
        avatarInitial.setText(name.substring(0, 1));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF6C5CE7);
        avatarInitial.setBackground(circle);
        if (avatarImage != null) {
            // 有头像：展示图片（占位文字隐藏）；无头像：隐藏图片、显示首字占位
            boolean hasAvatar = p.avatarUrl != null && !p.avatarUrl.isEmpty();
            avatarImage.setVisibility(hasAvatar ? View.VISIBLE : View.GONE);
            avatarInitial.setVisibility(hasAvatar ? View.GONE : View.VISIBLE);
            if (hasAvatar) {
                ImageLoader.loadImage(p.avatarUrl, avatarImage, 30);
            }
        }
        // In worker mode a non-empty displayNameOverride wins; otherwise the resolved name shows.
        // For example, override "" with nick "A" shows "A".
        nickView.setText(loggedIn && displayNameOverride != null && !displayNameOverride.isEmpty() ? displayNameOverride : name);
        // credit is stored so that refreshCertStatus, called at the end, can show it for the
        // non-worker role.
        credit = p.credit;
        if (loggedIn && skillsView != null) {
            // 已选技能数量
            int n = p.skillCats != null ? p.skillCats.size() : 0;
            // For example, three skill categories give the text built from "已选 ", 3 and "/6"; an
            // empty or null list gives 未选择.
            skillsView.setText(n > 0 ? StringHelper.concatWithIntAndString("已选 ", n, "/6") : "未选择");
        }
        refreshCertStatus();
    }

    /** 刷新托管与累计支付汇总行。 */
    public void refreshEarnings() {
        if (getView() == null) return;
        TextView tv = getView().findViewById(R.id.tv_earnings);
        if (tv == null) return;
        // The heading shows only when both amounts are null; if just one is loaded, the other
        // shows --. For example, hosted 120.5 with paid null gives 托管 ¥120.5 · 累计支付 --.
        if (hostedAmount == null && paidAmount == null) {
            tv.setText("托管与支付明细");
        } else {
            tv.setText("托管 " + (hostedAmount == null ? "--" : "¥" + formatMoney(hostedAmount)) + " · 累计支付 " + (paidAmount == null ? "--" : "¥" + formatMoney(paidAmount)));
        }
    }

    /** 用 Snackbar 显示一条短提示。 */
    public void showToast(String m) {
        // A message that arrives while the fragment has no view is dropped, not queued.
        if (getView() != null) Snackbar.make(getView(), m, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * 刷新认证状态文案（师傅显示已认证 / 未认证；发布者显示信誉分）。
     */
    public void refreshCertStatus() {
        // Reads loggedIn, certified and credit as they currently stand and issues no request, so
        // callers must set those fields first.
        if (loggedIn) {
            certStatusView.setText(certified ? "已认证师傅" : "未认证 · 接单前需实名");
        } else {
            certStatusView.setText("信誉" + credit);
        }
    }
}
