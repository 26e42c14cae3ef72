package com.melrevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Sets up the process-wide bitmap memory cache (an eighth of the heap, counted in KB).
 */
public class ImageLoaderUtils {
    private static LruCache<String, Bitmap> sMemoryCache;

    public static synchronized void init(Context context) {
        if (sMemoryCache != null) {
            return;
        }
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        sMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }
}
