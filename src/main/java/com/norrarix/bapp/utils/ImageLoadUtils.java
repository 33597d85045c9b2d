package com.norrarix.bapp.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads URLs and local file paths into image views with Glide.
 */
public class ImageLoadUtils {
    private static final String TAG = "ImageLoadUtils";

    public static void loadImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(toModel(path)).into(imageView);
    }

    public static void loadImage(Context context, String path, ImageView imageView, int placeholder, int error) {
        Glide.with(context).load(toModel(path)).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * Logs how an encoded URL decodes, for checking image links that carry escapes.
     */
    public static void quickTest() {
        String sample = "https://backend.example/files/a%20b.png";
        LogUtils.d(TAG, "quickTest: " + sample + " -> " + Uri.decode(sample));
    }

    private static Object toModel(String path) {
        if (path != null && path.startsWith("/")) {
            return new File(path);
        }
        return path;
    }
}
