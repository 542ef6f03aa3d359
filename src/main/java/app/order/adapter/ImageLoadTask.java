/*
 * Runnable with two modes, chosen by which constructor built it. The URL mode (kind 0) runs on
 * ImageLoader's executor: it downloads and decodes the image, then posts a BitmapDeliverTask to
 * the main thread with the result or null. The bitmap mode (kind 1) is run directly on the main
 * thread by ImageLoader.showBitmap; it sets the image and rounds the corners when a radius is
 * given.
 */
package app.order.adapter;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载任务：下载解码或在视图上显示位图
 */
public final class ImageLoadTask implements Runnable {

    /**
     * 0 means download-and-decode and any other value means display; only the two constructors set
     * it.
     */
    public final int kind;
    public final float cornerRadius;
    public final ImageView imageView;
    /**
     * Holds a String URL in kind 0 and a Bitmap in kind 1.
     */
    public final Object source;

    /** kind=1：在视图上显示位图（可带圆角） */
    public ImageLoadTask(float cornerRadius, ImageView imageView, Bitmap bitmap) {
        this.kind = 1;
        this.cornerRadius = cornerRadius;
        this.imageView = imageView;
        this.source = bitmap;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                String url = (String) source;
                Bitmap bmp = null;
                HttpURLConnection conn = null;
                try {
                    // Any failure, including a malformed URL, a timeout or an undecodable body,
                    // leaves bmp null instead of propagating.
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // 8 s to connect and 15 s per read bound how long a pool thread stays blocked
                    // on one image.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(15000);
                    bmp = BitmapFactory.decodeStream(conn.getInputStream());
                } catch (Exception ignored) { }
                finally { if (conn != null) conn.disconnect(); }

                // The task is posted even when bmp is null, so the main thread still gets the
                // result and shows the placeholder.
                ImageLoader.mainHandler.post(new BitmapDeliverTask(cornerRadius, bmp, imageView, url));
                break;
            }
            default: {
                Bitmap src = (Bitmap) source;
                // A radius of 0 or less sets the bitmap unchanged.
                if (cornerRadius > 0f) {
                    Resources res = imageView.getResources();
                    RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(res, src);
                    // The radius is in dp and is converted to pixels here; 8 dp at density 2.0
                    // gives 16 px.
                    float px = cornerRadius * imageView.getResources().getDisplayMetrics().density;
                    round.setCornerRadius(px);
                    imageView.setImageDrawable(round);
                } else {
                    imageView.setImageBitmap(src);
                }
                break;
            }
        }
    }

    /** kind=0：URL 下载 + 后台解码 */
    public ImageLoadTask(String url, ImageView imageView, float cornerRadius) {
        this.kind = 0;
        this.source = url;
        this.imageView = imageView;
        this.cornerRadius = cornerRadius;
    }
}
