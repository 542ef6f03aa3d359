/*
 * Loads remote images into ImageViews using a shared, byte-bounded memory cache, a fixed pool of
 * four download threads and a main-thread handler. loadImage resolves the URL and tags the view
 * with it. It then either shows a cached bitmap at once, or shows a placeholder and queues an
 * ImageLoadTask. That task posts a BitmapDeliverTask back, which caches the result and calls
 * showBitmap only if the view's tag still matches. showBitmap decides whether to fade the image
 * in, then delegates the drawing to ImageLoadTask's display mode.
 */
package app.order.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.garrera.app.R;
import com.garrera.app.data.Api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载器
 * <p>
 * 功能：
 * - LruCache 内存缓存（最大可用内存 1/8）
 * - 占位 ColorDrawable，加载完成后淡入显示
 * - setTag 确保视图回收/复用时不引发错位
 * - dp 圆角支持：cornerRadiusDp 大于 0 时使用圆角位图绘制
 * - 异步解码 + 主线程回调，避免阻塞主线程
 * - 以 "/" 开头的相对路径自动补全为完整 URL
 * </p>
 */
public abstract class ImageLoader {

    /**
     * Four threads cap concurrent downloads; further requests wait in the queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final BitmapLruCache memoryCache;

    static {
        // One eighth of the heap limit in bytes, matching BitmapLruCache's byte-count sizing; with
        // a 256 MB heap, the cache holds up to 32 MB of bitmaps.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new BitmapLruCache(maxMemory);
    }

    /**
     * A single drawable instance shared by every view; showBitmap compares a view's drawable
     * against this exact instance to decide on fading.
     */
    public static final ColorDrawable placeholder = new ColorDrawable(0xFFEFF0F6);

    /**
     * 加载网络图片到 ImageView（支持圆角）
     * @param url 图片地址（支持 http(s) 全地址；相对路径会自动加上 Api.baseUrl())
     * @param imageView 目标
     * @param cornerRadiusDp 圆角尺寸（dp），0 表示不裁剪圆角
     */
    public static void loadImage(String url, ImageView imageView, float cornerRadiusDp) {
        // Only paths starting with "/" are prefixed with Api.baseUrl(); other strings are used as
        // given.
        if (url != null && url.startsWith("/")) url = Api.baseUrl() + url;

        ColorDrawable ph = placeholder;
        // A null or empty URL shows the placeholder at full opacity and returns without touching
        // the tag or starting a download.
        if (url == null || url.isEmpty()) {
            imageView.setImageDrawable(ph);
            imageView.setAlpha(1f);
            return;
        }

        // The tag is set before the cache lookup, so a download started for an earlier URL on this
        // recycled view fails BitmapDeliverTask's tag check.
        imageView.setTag(R.id.image_load_url, url);

        Bitmap cached = memoryCache.get(url);

        if (cached != null) {
            showBitmap(cornerRadiusDp, cached, imageView);
        } else {
            imageView.setImageDrawable(ph);
            imageView.setAlpha(1f);

            // The outline clips the placeholder to the same rounded shape the loaded bitmap will
            // get.
            if (cornerRadiusDp > 0f) {
                RoundedOutlineProvider outline = new RoundedOutlineProvider(cornerRadiusDp);
                imageView.setOutlineProvider(outline);
                imageView.setClipToOutline(true);
            }

            executor.execute(new ImageLoadTask(url, imageView, cornerRadiusDp));
        }
    }

    /**
     * 显示图片（有淡入动画或直接显示）
     */
    public static void showBitmap(float cornerRadiusDp, Bitmap bitmap, ImageView imageView) {
        ColorDrawable ph = placeholder;
        // Null means the download or decode failed; the placeholder is shown and no fade runs.
        if (bitmap == null) {
            imageView.setImageDrawable(ph);
            return;
        }

        // Fades in when the view hasn't been laid out yet or still shows the shared placeholder,
        // so replacing one real image with another on a visible view skips the fade.
        boolean shouldFadeIn = !imageView.isLaidOut() || imageView.getDrawable() == ph;

        ImageLoadTask displayTask = new ImageLoadTask(cornerRadiusDp, imageView, bitmap);

        if (shouldFadeIn && !AnimationUtils.isAnimationDisabled(imageView.getContext())) {
            // Starts at 35% opacity rather than 0, so the image appears at once and then brightens
            // over 160 ms.
            imageView.setAlpha(0.35f);
            displayTask.run();
            imageView.animate().alpha(1f)
                .setDuration(160L)
                .setInterpolator(AnimationUtils.decelerateInterpolator)
                .start();
        } else {
            imageView.setAlpha(1f);
            displayTask.run();
        }
    }
}
