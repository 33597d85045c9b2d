package com.norrarix.bapp.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Uploads an ad's images (type "cover" or "source") through FileUploadManager and returns the
 * stored image's URL.
 */
public class ImageUploadManager2 {

    public interface UploadCallback {
        void onProgress(int progress);

        void onSuccess(String imageUrl);

        void onFailure(String error);
    }

    public static void uploadImage(Context context, String type, Uri uri, UploadCallback callback) {
        FileUploadManager.upload(context, uri, FileUploadManager.FileType.IMAGE, type, new FileUploadManager.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess(String url) {
                callback.onSuccess(url);
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(error);
            }
        });
    }
}
