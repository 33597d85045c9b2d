package com.norrarix.bapp.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Uploads an ad's images (type "cover" or "source") through FileUploadManager and returns the
 * stored image's URL.
 */
public class ImageUploadManager2 {

    /** FileUploadManager's callback: progress 0-100, then the image's URL or an error. */
    public interface UploadCallback extends FileUploadManager.UploadCallback {
    }

    public static void uploadImage(Context context, String type, Uri uri, UploadCallback callback) {
        FileUploadManager.upload(context, uri, FileUploadManager.FileType.IMAGE, type, callback);
    }
}
