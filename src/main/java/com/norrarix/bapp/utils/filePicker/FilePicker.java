/*
 * Shows a PictureSelector gallery limited to images, with thumbnails drawn by Glide, and passes
 * the picked list to the caller's callback. A static partial wake lock is taken before the gallery
 * opens. It is released on cancel, or by the caller through unlockWakeLock after a result, and in
 * any case by its timeout.
 */
package com.norrarix.bapp.utils.filePicker;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

/**
 * Opens PictureSelector's image picker and hands the picked images to a callback. A wake lock is
 * held while the picker is open; the callback releases it with unlockWakeLock.
 */
public class FilePicker {
    /**
     * This field is static, so every FilePicker instance shares one wake lock. Access goes through
     * the synchronized methods.
     */
    private static PowerManager.WakeLock wakeLock;
    private final Activity activity;

    public interface onResultCBStruct {
        boolean rcb(ArrayList<LocalMedia> list);
    }

    public FilePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param maxCount        how many images may be picked
     * @param isDisplayCamera whether the grid offers taking a photo as well
     */
    public void startNew(onResultCBStruct cb, int maxCount, boolean isDisplayCamera) {
        lockWakeLock(activity);
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(new GlideEngine())
                .setMaxSelectNum(maxCount)
                .isDisplayCamera(isDisplayCamera)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The boolean from rcb is not used. The wake lock stays held here, so
                        // releasing it after a result is up to the callback.
                        cb.rcb(result);
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled pick releases the lock at once.
                        unlockWakeLock();
                    }
                });
    }

    private static synchronized void lockWakeLock(Context context) {
        // Any lock from an earlier pick is released first, so at most one is held.
        unlockWakeLock();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NorraRix:FilePicker");
        // The timeout is 10 × 60 × 1000 = 600,000 ms. The system releases the lock after ten
        // minutes even if unlockWakeLock is never called.
        wakeLock.acquire(10 * 60 * 1000L);
    }

    public static synchronized void unlockWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    /** Loads the picker's thumbnails and previews with Glide. */
    private static class GlideEngine implements ImageEngine {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            // override caps the decode size at the picker's requested width and height.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            // Album covers and grid cells are both center-cropped to fill their square-ish cells.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    }
}
