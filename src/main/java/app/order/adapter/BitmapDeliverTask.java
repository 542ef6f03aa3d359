/*
 * Runs on the main thread after a background decode. It caches a non-null bitmap under its URL,
 * then shows it only if the view's image_load_url tag still equals that URL.
 */
package app.order.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.garrera.app.R;

/**
 * 图片加载主线程投递任务
 *
 * <p>解码完成后回到主线程：写缓存 → 校验 tag → 显示图片
 */
public final class BitmapDeliverTask implements Runnable {

    public final Bitmap bitmap;
    public final String url;
    public final ImageView targetView;
    public final float cornerRadius;

    public BitmapDeliverTask(float cornerRadius, Bitmap bitmap, ImageView targetView, String url) {
        this.bitmap = bitmap;
        this.url = url;
        this.targetView = targetView;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void run() {
        if (bitmap != null) ImageLoader.memoryCache.put(url, bitmap);
        // A recycled view tagged with a newer URL fails this check, so the old bitmap is cached
        // but not shown; a null bitmap still reaches showBitmap, which puts the placeholder back.
        if (url.equals(targetView.getTag(R.id.image_load_url))) {
            ImageLoader.showBitmap(cornerRadius, bitmap, targetView);
        }
    }
}
