/*
 * Applies the verification state delivered through Api.Cb to VerifyActivity. ok stores the state
 * and re-enables the submit button, then takes one of three paths. A verified user gets a success
 * card, a user who cannot submit gets a pending or blocked card, and anyone else is sent to step 0
 * of the form. Both card paths hide the form sections, tips card and submit button and replace
 * whatever resultContainer held, while fail only re-enables the button and shows the message.
 */
package ui.verify;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.model.VerifyState;
import com.garrera.app.ui.verify.VerifyActivity;

/** 实名状态回调：已认证、暂不可提交（审核中/驳回等）分别展示结果卡片，否则进入填写步骤。 */
public final class VerifyStateCallback implements Api.Cb {
    public final VerifyActivity activity;
    public VerifyStateCallback(VerifyActivity activity) {
        this.activity = activity;
    }
    @Override public void ok(Object parsed) {
        VerifyState state = (VerifyState) parsed;
        VerifyActivity activity = this.activity;
        activity.state = state;
        activity.submitButton.setEnabled(true);
        // verified is checked first, so it wins even when canSubmit is also false.
        if (state.verified) {
            // The form sections are hidden and the result card is shown in their place.
            activity.infoSection.setVisibility(View.GONE);
            activity.idCardSection.setVisibility(View.GONE);
            activity.faceSection.setVisibility(View.GONE);
            activity.resultContainer.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.verify_tips_card).setVisibility(View.GONE);
            activity.submitButton.setVisibility(View.GONE);
            activity.statusText.setText("");
            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER);
            card.setBackgroundResource(R.drawable.sopr_card_bg);
            card.setPadding(activity.dp(20.0f), activity.dp(28.0f), activity.dp(20.0f), activity.dp(28.0f));
            TextView bigMark = new TextView(activity);
            bigMark.setText("✅");
            bigMark.setTextSize(40.0f);
            card.addView(bigMark);
            card.addView(activity.createTitle("实名认证已通过"));
            StringBuilder nameLine = new StringBuilder("姓名：");
            VerifyState verifyState = activity.state;
            String realName = verifyState.realName;
            // A null or empty name shows as a dash, and the same fallback is used for every
            // optional field on both cards.
            nameLine.append((realName == null || realName.isEmpty()) ? "—" : activity.state.realName);
            card.addView(activity.createLine(nameLine.toString()));
            VerifyState.Latest latest = activity.state.latest;
            // Without latest the card shows only the name, with no ID or time lines.
            if (latest != null) {
                String idNoMasked = latest.idNoMasked;
                StringBuilder idLine = new StringBuilder("证件号：");
                idLine.append((idNoMasked == null || idNoMasked.isEmpty()) ? "—" : idNoMasked);
                card.addView(activity.createLine(idLine.toString()));
                StringBuilder timeLine = new StringBuilder("认证时间：");
                long verifyTime = activity.state.verifyTime;
                // A verifyTime of 0 or less falls back to latest.reviewedAt, so a missing verify
                // time shows the review time instead.
                if (verifyTime <= 0) {
                    verifyTime = activity.state.latest.reviewedAt;
                }
                card.addView(activity.createLine(timeLine.append(VerifyActivity.formatTime(verifyTime)).toString()));
            }
            card.addView(activity.createHint("实名信息已生效，接单与提现均使用该身份"));
            // Clearing first keeps repeated callbacks from stacking cards.
            activity.resultContainer.removeAllViews();
            activity.resultContainer.addView(card);
            return;
        }
        VerifyState.Latest latest = state.latest;
        if (!state.canSubmit) {
            activity.infoSection.setVisibility(View.GONE);
            activity.idCardSection.setVisibility(View.GONE);
            activity.faceSection.setVisibility(View.GONE);
            activity.resultContainer.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.verify_tips_card).setVisibility(View.GONE);
            activity.submitButton.setVisibility(View.GONE);
            activity.statusText.setText("");
            // With no latest record, or any status other than pending, the card uses the blocked
            // icon, title and hint.
            boolean pending = latest != null && "pending".equals(latest.status);
            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER);
            card.setBackgroundResource(R.drawable.sopr_card_bg);
            card.setPadding(activity.dp(20.0f), activity.dp(28.0f), activity.dp(20.0f), activity.dp(28.0f));
            TextView emo = new TextView(activity);
            emo.setText(pending ? "⏳" : "⛔");
            emo.setTextSize(40.0f);
            card.addView(emo);
            card.addView(activity.createTitle(pending ? "资料审核中" : "暂时无法提交"));
            String blockReason = activity.state.blockReason;
            // The block reason is shown in both the pending and the blocked state, with a generic
            // fallback text.
            card.addView(activity.createLine((blockReason == null || blockReason.isEmpty()) ? "请稍后再试" : activity.state.blockReason));
            // Only a pending status adds the submit time and liveness action, and only reject adds
            // the remark, so the two blocks never both appear.
            if (latest != null && pending) {
                card.addView(activity.createLine("提交时间：" + VerifyActivity.formatTime(latest.ts)));
                VerifyState.Liveness liveness = latest.liveness;
                String actText = liveness != null ? liveness.actionText : "";
                StringBuilder actionLine = new StringBuilder("活体动作：");
                actionLine.append((actText == null || actText.isEmpty()) ? "—" : actText);
                card.addView(activity.createLine(actionLine.toString()));
            }
            if (latest != null && "reject".equals(latest.status)) {
                String remark = latest.remark;
                StringBuilder remarkLine = new StringBuilder("驳回原因：");
                remarkLine.append((remark == null || remark.isEmpty()) ? "—" : remark);
                card.addView(activity.createLine(remarkLine.toString()));
            }
            card.addView(activity.createHint(pending ? "审核通常在 1 个工作日内完成，通过后「我的」会显示已实名" : "如有疑问请联系平台客服"));
            activity.resultContainer.removeAllViews();
            activity.resultContainer.addView(card);
            return;
        }
        // Only a state that is not verified and can submit reaches the form, starting at the info
        // step.
        activity.step = 0;
        activity.renderStep();
    }
    @Override public void fail(String msg) {
        VerifyActivity activity = this.activity;
        activity.submitButton.setEnabled(true);
        // Only the enabled flag and status line change here, and the sections keep their current
        // visibility.
        activity.statusText.setText("加载失败：" + msg);
    }
}
