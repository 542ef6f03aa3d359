package com.garrera.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;
import com.garrera.app.data.Live;
import com.garrera.app.data.Notifier;
import com.garrera.app.data.Prefs;
import com.garrera.app.ui.coupon.CouponsActivity;
import com.garrera.app.ui.guide.GuideActivity;

import app.data.request.AccountSwitcher;
import app.data.request.LiveEventListener;
import app.data.request.MainAction;
import app.data.request.MainCallbacks;
import app.data.request.MainClickListener;
import app.data.request.MainTask;
import app.data.request.UpdateChecker;
import app.data.request2.MineFragment;
import app.hall.grab.GrabHallFragment;
import app.home.HomeFragment;
import app.order.OrdersFragment;
import app.order.UserOrdersFragment;
import messages.MessagesFragment;

/**
 * 主页：底栏 首页 / 抢单大厅（师傅）或订单（用户）/ 中间发布 / 消息 / 我的。
 * 页签 2 是师傅的「我的订单」，由抢单大厅进入。
 */
public class MainActivity extends AppCompatActivity {
    /** 用户关闭了可选更新弹窗，本次运行不再提示。 */
    public static boolean dialogDismissed;
    /** 正在下载更新包。 */
    public boolean downloading;
    /** 活动弹窗不再跳转链接。 */
    public boolean popupLinkBlocked;
    public ActivityResultLauncher<String[]> permissionLauncher;
    public final MainCallbacks callbacks = new MainCallbacks(this);
    public final LiveEventListener liveListener = new LiveEventListener(this);
    public final Fragment[] tabs = new Fragment[5];
    public TextView[] tabViews;
    public int currentTab = -1;

    public int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tabs depend on the role, which may have changed before a recreate, so they are always
        // built fresh instead of being restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), callbacks);
        Notifier.init(this);
        Api.sessionInvalidListener = callbacks;
        Live.get().addListener(liveListener);
        // (Re)connects the live stream with the current role's token after a login or role switch.
        if (!Api.currentToken().isEmpty()) Live.get().start();
        else Live.get().stop();
        tabViews = new TextView[]{findViewById(R.id.nav_home), findViewById(R.id.nav_second), null,
                findViewById(R.id.nav_messages), findViewById(R.id.nav_mine)};
        tabViews[0].setOnClickListener(new MainClickListener(this, 0));
        tabViews[1].setOnClickListener(new MainClickListener(this, 2));
        tabViews[3].setOnClickListener(new MainClickListener(this, 3));
        tabViews[4].setOnClickListener(new MainClickListener(this, 1));
        findViewById(R.id.nav_publish).setOnClickListener(new MainClickListener(this, 4));
        tabViews[1].setText(AccountSwitcher.isWorkerMode() ? "抢单大厅" : "订单");
        selectTab(getIntent().getBooleanExtra("goMessages", false) ? 3 : 0);
        new MainTask(this, 0).run();
        new MainTask(this, 1).run();
        new MainTask(this, 2).run();
        Api.run(new ApiCallTask(2), new UpdateChecker(this));
        if (!Prefs.get().isGuideDone()) {
            startActivity(new Intent(this, GuideActivity.class));
        } else if (!Api.hasSession(Api.roleMode) && !Prefs.get().isLoginPromptShown()) {
            Prefs.get().setLoginPromptShown(true);
            showLogin(Api.roleMode);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("goMessages", false)) selectTab(3);
    }

    @Override
    protected void onDestroy() {
        Live.get().removeListener(liveListener);
        if (Api.sessionInvalidListener == callbacks) Api.sessionInvalidListener = null;
        super.onDestroy();
    }

    public Fragment createTab(int index) {
        switch (index) {
            case 0: return new HomeFragment();
            case 1: return AccountSwitcher.isWorkerMode() ? new GrabHallFragment() : new UserOrdersFragment();
            case 2: return new OrdersFragment();
            case 3: return new MessagesFragment();
            default: return new MineFragment();
        }
    }

    /** 切换页签：0 首页，1 抢单大厅/订单，2 师傅订单，3 消息，4 我的。 */
    public void selectTab(int index) {
        if (index == currentTab) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            t.add(R.id.main_container, tabs[index]);
        } else {
            t.show(tabs[index]);
        }
        if (currentTab >= 0) t.hide(tabs[currentTab]);
        t.commitNowAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == null) continue;
            boolean on = i == index || (i == 1 && index == 2);
            tabViews[i].setSelected(on);
            tabViews[i].setTextColor(on ? 0xFF6C5CE7 : 0xFF8A8FA3);
        }
    }

    /** 需要登录：当前身份仍无会话时弹出登录框，成功后重建页面。 */
    public void showLogin(String role) {
        new MainAction(this, role, 0).run();
    }

    /** 服务端拒绝了该身份的 token：清掉失效会话，再弹登录框。 */
    public void handleSessionInvalid(String role) {
        Api.logout(role);
        showLogin(role);
    }

    public void openCoupons(int tab) {
        // CouponsActivity opens on its first tab (available), which is the only tab callers ask for.
        startActivity(new Intent(this, CouponsActivity.class));
    }

    /** 无法打开浏览器时：显示下载地址，可复制。 */
    public void showUpdateFallback(String url) {
        new AlertDialog.Builder(this)
                .setTitle("去官网更新")
                .setMessage(url.isEmpty() ? "下载地址缺失，请稍后重试" : url)
                .setPositiveButton("复制链接", (d, w) -> runOnUiThread(new MainAction(this, url, 2)))
                .setNegativeButton("取消", null)
                .show();
    }
}
