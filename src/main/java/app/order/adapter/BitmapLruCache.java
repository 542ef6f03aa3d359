package app.order.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap LRU 缓存
 *
 * <p>按字节计数的 LRU Bitmap 缓存。
 */
public final class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(int maxSize) { super(maxSize); }

    /**
     * Size counts bytes, so the maxSize given to the cache must also be in bytes.
     */
    @Override
    public int sizeOf(String key, Bitmap value) { return value.getByteCount(); }
}
