/*
 * Static helpers for small UI animations: press scaling, counting number text, a
 * shrink-then-callback click effect, RecyclerView item animation timing and a staggered list
 * entrance. Every helper first asks isAnimationDisabled, which reads the system animator duration
 * scale once and caches it for the process. When animations are off, each helper jumps straight to
 * the end state. setupPressFeedback attaches a PressFeedbackListener, which calls back into
 * resetScale and isAnimationDisabled. setupListAnimation builds a SlideInAnimation and hands it to
 * ListLayoutAnimation for per-item delays.
 */
package app.order.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.anim.ScaleDownEndListener;
import app.emoji.PressCallback;

import java.util.Locale;

/**
 * 动画工具类
 * <p>
 * 统一管理轻量 UI 动画（按压、数字跳动、列表动画）
 * 所有动画均遵循系统动画开关
 * </p>
 */
public abstract class AnimationUtils {

    /**
     * Shared by the number counter, the list slide-in and the image fade-in; a factor above 1
     * makes the slowdown toward the end stronger.
     */
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.5f);

    /**
     * A tension of 2.2 makes the overshoot past the target slightly larger than the default
     * tension of 2.
     */
    public static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(2.2f);

    /** 系统动画是否禁用（Settings.Global 检查，进程级缓存） */
    public static volatile Boolean animationDisabledCache;

    /**
     * 检查系统动画设置是否禁用
     * <p>异常时返回 false（即默认允许动画）。进程级缓存。</p>
     */
    public static boolean isAnimationDisabled(Context context) {
        // Once set, the cached value is returned even if the system setting later changes, because
        // nothing in this class resets it.
        if (animationDisabledCache != null) return animationDisabledCache;
        boolean disabled = false;
        try {
            if (context != null) {
                android.content.ContentResolver cr = context.getApplicationContext().getContentResolver();
                // A missing setting defaults to 1, meaning animations on; only a scale of exactly
                // 0 counts as disabled.
                float scale = android.provider.Settings.Global.getFloat(
                    cr, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
                disabled = (scale == 0f);
            }
        } catch (Throwable ignored) { /* fall-through */ }
        // A null context or a thrown exception still caches false, so later calls with a valid
        // context will not re-read the setting.
        animationDisabledCache = disabled;
        return disabled;
    }

    public static void resetScale(View v, long duration, Interpolator interpolator) {
        // Cancelling first stops an in-flight press-down animation so it cannot overwrite the
        // reset.
        v.animate().cancel();
        if (isAnimationDisabled(v.getContext())) {
            v.setScaleX(1f);
            v.setScaleY(1f);
        } else {
            v.animate().scaleX(1f).scaleY(1f)
                .setDuration(duration).setInterpolator(interpolator).start();
        }
    }

    /**
     * 为 View 附加按压反馈（微缩放）
     *
     * @param target 目标视图
     * @param pressScale 按下时缩放比例（1f 表示无缩放）
     * @param downInterpolator 松开回弹时使用的插值器
     * @param pressCallback 按压状态变化回调（可为 null）
     */
    public static void setupPressFeedback(View target, float pressScale,
                                          OvershootInterpolator downInterpolator,
                                          PressCallback pressCallback) {
        // One-element arrays give the listener mutable state for a single view; each call creates
        // a fresh set, so two views never share flags.
        final float[] downPosition = new float[2];
        final boolean[] movedFlags = new boolean[1];
        final boolean[] pressedFlags = new boolean[1];
        // The system touch slop in pixels is read once here; moves that stay within it still count
        // as a press.
        int touchSlop = android.view.ViewConfiguration.get(target.getContext()).getScaledTouchSlop();

        target.setOnTouchListener(new PressFeedbackListener(
            movedFlags, downPosition, pressedFlags,
            pressScale, pressCallback, touchSlop, downInterpolator));
    }

    /**
     * 数字跳动动画
     * @param target 显示数字的 TextView
     * @param from 起始值
     * @param to 目标值
     * @param prefix 前缀
     */
    public static void setNumberText(final TextView target, final double from, final double to, final String prefix) {
        if (isAnimationDisabled(target.getContext())) {
            target.setText(prefix + formatOneDecimal(to));
            return;
        }
        // Each frame formats the current value to at most one decimal, so counting from 0 to 75.3
        // passes values like 37.6 and ends on 75.3.
        ValueAnimator animator = ValueAnimator.ofFloat((float) from, (float) to);
        animator.setDuration(500L);
        animator.setInterpolator(decelerateInterpolator);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            target.setText(prefix + formatOneDecimal(value));
        });
        animator.start();
    }

    /**
     * 按钮点击动画：缩小回弹 + 执行回调
     *
     * @param target 目标按钮
     * @param onComplete 回弹完成后的回调
     */
    public static void scaleDownThen(final View target, final Runnable onComplete) {
        // With animations off, the callback runs synchronously and the view is left at full size.
        if (isAnimationDisabled(target.getContext())) {
            target.setScaleX(1f);
            target.setScaleY(1f);
            if (onComplete != null) onComplete.run();
            return;
        }
        target.animate().cancel();
        // Shrinks to 90% over 90 ms; ScaleDownEndListener receives the view and the callback for
        // when the shrink ends.
        target.animate()
            .scaleX(0.90f).scaleY(0.90f)
            .setDuration(90L)
            .setListener(new ScaleDownEndListener(target, onComplete));
    }

    /**
     * 调整 RecyclerView ItemAnimator 各项时长
     * <p>不支持的 ItemAnimator 会抛出异常，使用 Throwable 兜底</p>
     */
    public static void shortenItemAnimators(RecyclerView recyclerView) {
        try {
            // The cast throws ClassCastException for any other animator type, which the catch
            // swallows, leaving durations untouched; a null animator passes the cast and returns
            // early.
            RecyclerView.ItemAnimator itemAnimator = (androidx.recyclerview.widget.DefaultItemAnimator) recyclerView.getItemAnimator();
            if (itemAnimator == null) return;
            // Durations drop to 0 when system animations are off; the change duration is always 0,
            // so item updates swap without a cross-fade.
            itemAnimator.setAddDuration(isAnimationDisabled(recyclerView.getContext()) ? 0L : 240L);
            itemAnimator.setRemoveDuration(isAnimationDisabled(recyclerView.getContext()) ? 0L : 160L);
            itemAnimator.setMoveDuration(isAnimationDisabled(recyclerView.getContext()) ? 0L : 240L);
            itemAnimator.setChangeDuration(0L);
        } catch (Throwable ignored) {
            // 不支持的 ItemAnimator 实现不影响功能
        }
    }

    /**
     * 为 RecyclerView 应用列表项统一入场动画（错峰滑入）
     */
    public static void setupListAnimation(RecyclerView recyclerView) {
        // With animations off, no layout animation is installed, so items appear without any
        // entrance.
        if (isAnimationDisabled(recyclerView.getContext())) return;

        // Moves each item up from 8% of its own height below its final position to zero, with no
        // horizontal travel.
        SlideInAnimation slideAnim = new SlideInAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0.08f,
            Animation.RELATIVE_TO_SELF, 0f);
        slideAnim.setDuration(320L);
        slideAnim.setInterpolator(decelerateInterpolator);
        // Fill-after holds the end transformation after the animation finishes instead of
        // reverting.
        slideAnim.setFillAfter(true);
        ListLayoutAnimation controller = new ListLayoutAnimation(slideAnim, recyclerView);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        recyclerView.setLayoutAnimation(controller);
    }

    /** 格式化到一位小数：75.0 → "75"，75.3 → "75.3" */
    public static String formatOneDecimal(double v) {
        // Rounds to tenths first: 75.04 becomes 750 and prints "75", while 75.26 becomes 753 and
        // prints "75.3". Locale.US keeps a dot as the decimal separator.
        long scaled = Math.round(v * 10);
        return (scaled % 10 == 0) ? String.valueOf(scaled / 10) : String.format(Locale.US, "%.1f", scaled / 10.0);
    }
}
