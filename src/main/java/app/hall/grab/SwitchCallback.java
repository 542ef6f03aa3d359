/*
 * Handles the reply to an online/offline switch for the grab hall. On success it starts a profile
 * refresh, sets the adapter's bid-button flag to the new online state, shows a toast and refreshes
 * the status. On a coded failure it maps NEED_VERIFY, NEED_TRAINING and NEED_FACE to a confirm
 * dialog whose action leads to verification, training or a face check. Any other failure gets a
 * plain error dialog.
 */
package app.hall.grab;

import app.data.request.StringHelper;
import app.order.adapter.DialogUtils;
import app.util.ToastHelper;

import android.content.Context;

import com.garrera.app.data.Api;
import com.garrera.app.data.ApiCallTask;

public final class SwitchCallback implements Api.Cb {
    public final GrabHallFragment fragment;

    @Override
    public final void fail(String message) {
        GrabHallFragment fragment = this.fragment;
        // Returns early when isInactive reports the fragment gone, so no dialog is built on it.
        if (GrabHallFragment.isInactive(fragment)) {
            return;
        }
        DialogUtils.showMessageDialog(fragment.requireContext(), "⚠️", "切换失败", message);
    }

    @Override
    public final void ok(Object obj) {
        Boolean online = (Boolean) obj;
        GrabHallFragment fragment = this.fragment;
        // The profile refresh starts before any UI change, and ProfileRefreshCallback handles its
        // reply.
        Api.run(new ApiCallTask(23), new ProfileRefreshCallback(fragment));
        OrderListAdapter adapter = fragment.adapter;
        if (adapter != null) {
            boolean value = online;
            // The list is rebound only on a real change; going online while bid buttons already
            // show leaves the adapter untouched.
            if (adapter.showBidButton != value) {
                adapter.showBidButton = value;
                adapter.notifyDataSetChanged();
            }
        }
        ToastHelper.showWithIcon(fragment.requireContext(), online.booleanValue() ? "已上线，开始接单" : "已离线，暂停接单", "✅");
        fragment.refreshStatus();
    }

    @Override
    public final void fail(String message, String code) {
        // Each recognised code fills the same six dialog values, so all three share the single
        // showConfirmDialog call at the end.
        boolean needVerify = "NEED_VERIFY".equals(code);
        GrabHallFragment fragment = this.fragment;
        Context context;
        String text;
        Runnable action;
        String icon;
        String title;
        String confirmText;
        if (needVerify) {
            context = fragment.requireContext();
            text = StringHelper.concat(message, "\n\n是否现在去认证？");
            action = new RedirectRunnable(this, 0);
            icon = "\ud83e\udeaa";
            title = "需要实名认证";
            confirmText = "去认证";
        } else if ("NEED_TRAINING".equals(code)) {
            context = fragment.requireContext();
            text = StringHelper.concat(message, "\n\n是否现在去学习？");
            action = new RedirectRunnable(this, 1);
            icon = "\ud83d\udcda";
            title = "请先完成培训课程";
            confirmText = "去学习";
        } else {
            // Only the fallback path checks whether the fragment is inactive; the three redirect
            // paths call requireContext() unchecked.
            if (!"NEED_FACE".equals(code)) {
                if (GrabHallFragment.isInactive(fragment)) {
                    return;
                }
                DialogUtils.showMessageDialog(fragment.requireContext(), "⚠️", "切换失败", message);
                return;
            }
            context = fragment.requireContext();
            // HomeRunnable with code 5 is the confirm action for the face check.
            action = new HomeRunnable(fragment, 5);
            icon = "\ud83d\ude0a";
            title = "上线开工人脸核验";
            text = "为保障平台与用户安全，每日首次上线需核验本人身份：\n\n· 请确保光线充足，正对手机镜头\n· 按提示完成一个简单动作（如眨眼、点头）\n· 核验仅需几秒钟，通过后当天内无需重复\n\n核验信息仅用于身份比对，平台加密处理、不对外展示。";
            confirmText = "开始核验";
        }
        DialogUtils.showConfirmDialog(context, icon, title, text, confirmText, null, true, action);
    }

    public SwitchCallback(GrabHallFragment fragment) {
        this.fragment = fragment;
    }
}
