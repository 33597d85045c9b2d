package com.norrarix.bapp.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Image cache housekeeping.
 */
public class ImageUtils {

    /**
     * Clears Glide's memory cache at once and its disk cache on a background thread.
     */
    public static void clearCache(Context context) {
        Glide glide = Glide.get(context);
        glide.clearMemory();
        new Thread(glide::clearDiskCache).start();
    }
}
