package com.norrarix.bapp.utils;

import android.app.Application;

import com.bumptech.glide.Glide;

/**
 * Sets Glide up once for the whole app.
 */
public class GlideManager {

    public static void init(Application application) {
        Glide.get(application);
    }
}
