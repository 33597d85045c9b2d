/*
 * Sample calls that show how each FileUploadManager entry point is used. Every method hands a Uri
 * to either a type-specific upload or one of the two generic uploadFile overloads, together with
 * an UploadCallback that only logs progress, the returned download URL or the error under one
 * shared tag. None of the methods keeps state or returns a result; outcomes are visible only in
 * the log, through the callbacks.
 */
package com.norrarix.bapp.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * 文件上传使用示例
 * 演示如何使用FileUploadManager上传各种类型的文件
 */
public class FileUploadExample {
    
    /**
     * Every log line from these samples uses this one tag, so uploads can only be told apart by
     * the text of each message.
     */
    private static final String TAG = "FileUploadExample";
    
    /**
     * 示例：上传图片文件
     * @param context Context
     * @param imageUri 图片Uri
     */
    public static void uploadImageExample(Context context, Uri imageUri) {
        // uploadImage is called with the caller's Uri as given; the Uri is not checked here.
        FileUploadManager.uploadImage(context, imageUri, new FileUploadManager.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                // The progress value is printed with a percent sign, so 42 logs "Image upload
                // progress: 42%".
                Log.d(TAG, "Image upload progress: " + progress + "%");
            }
            
            @Override
            public void onSuccess(String downloadUrl) {
                // The callback receives the uploaded file's URL as a string, and this sample only
                // logs it.
                Log.d(TAG, "Image upload success: " + downloadUrl);
            }
            
            @Override
            public void onFailure(String error) {
                Log.e(TAG, "Image upload failed: " + error);
            }
        });
    }
    
    /**
     * 示例：上传视频文件
     * @param context Context
     * @param videoUri 视频Uri
     */
    public static void uploadVideoExample(Context context, Uri videoUri) {
        // Same callback shape as the image sample, routed through uploadVideo.
        FileUploadManager.uploadVideo(context, videoUri, new FileUploadManager.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                Log.d(TAG, "Video upload progress: " + progress + "%");
            }
            
            @Override
            public void onSuccess(String downloadUrl) {
                Log.d(TAG, "Video upload success: " + downloadUrl);
            }
            
            @Override
            public void onFailure(String error) {
                Log.e(TAG, "Video upload failed: " + error);
            }
        });
    }
    
    /**
     * 示例：上传音频文件
     * @param context Context
     * @param audioUri 音频Uri
     */
    public static void uploadAudioExample(Context context, Uri audioUri) {
        // Same pattern, routed through uploadAudio.
        FileUploadManager.uploadAudio(context, audioUri, new FileUploadManager.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                Log.d(TAG, "Audio upload progress: " + progress + "%");
            }
            
            @Override
            public void onSuccess(String downloadUrl) {
                Log.d(TAG, "Audio upload success: " + downloadUrl);
            }
            
            @Override
            public void onFailure(String error) {
                Log.e(TAG, "Audio upload failed: " + error);
            }
        });
    }
    
    /**
     * 示例：上传文档文件
     * @param context Context
     * @param documentUri 文档Uri
     */
    public static void uploadDocumentExample(Context context, Uri documentUri) {
        // Same pattern, routed through uploadDocument.
        FileUploadManager.uploadDocument(context, documentUri, new FileUploadManager.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                Log.d(TAG, "Document upload progress: " + progress + "%");
            }
            
            @Override
            public void onSuccess(String downloadUrl) {
                Log.d(TAG, "Document upload success: " + downloadUrl);
            }
            
            @Override
            public void onFailure(String error) {
                Log.e(TAG, "Document upload failed: " + error);
            }
        });
    }
    
    /**
     * 示例：上传文件（自动识别类型）
     * @param context Context
     * @param fileUri 文件Uri
     */
    public static void uploadFileExample(Context context, Uri fileUri) {
        // Uses the overload without a FileType, which leaves the choice of type to
        // FileUploadManager.
        FileUploadManager.uploadFile(context, fileUri, new FileUploadManager.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                Log.d(TAG, "File upload progress: " + progress + "%");
            }
            
            @Override
            public void onSuccess(String downloadUrl) {
                Log.d(TAG, "File upload success: " + downloadUrl);
            }
            
            @Override
            public void onFailure(String error) {
                Log.e(TAG, "File upload failed: " + error);
            }
        });
    }
    
    /**
     * 示例：上传文件（指定类型）
     * @param context Context
     * @param fileUri 文件Uri
     * @param fileType 文件类型
     */
    public static void uploadFileWithTypeExample(Context context, Uri fileUri, FileUploadManager.FileType fileType) {
        // The caller's fileType is passed through unchanged to the four-argument overload.
        FileUploadManager.uploadFile(context, fileUri, fileType, new FileUploadManager.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                Log.d(TAG, "File upload progress: " + progress + "%");
            }
            
            @Override
            public void onSuccess(String downloadUrl) {
                Log.d(TAG, "File upload success: " + downloadUrl);
            }
            
            @Override
            public void onFailure(String error) {
                Log.e(TAG, "File upload failed: " + error);
            }
        });
    }
    
    /**
     * 示例：批量上传多个文件
     * @param context Context
     * @param fileUris 文件Uri数组
     */
    public static void uploadMultipleFilesExample(Context context, Uri[] fileUris) {
        // Each Uri starts its own upload in turn without waiting for the previous one; an empty
        // array starts nothing, and a null array throws NullPointerException at the loop.
        for (Uri fileUri : fileUris) {
            // Every file gets its own callback instance, but they all log identical messages, so
            // interleaved progress from several files cannot be matched to a particular Uri.
            FileUploadManager.uploadFile(context, fileUri, new FileUploadManager.UploadCallback() {
                @Override
                public void onProgress(int progress) {
                    Log.d(TAG, "File upload progress: " + progress + "%");
                }
                
                @Override
                public void onSuccess(String downloadUrl) {
                    Log.d(TAG, "File upload success: " + downloadUrl);
                }
                
                @Override
                public void onFailure(String error) {
                    Log.e(TAG, "File upload failed: " + error);
                }
            });
        }
    }
}
