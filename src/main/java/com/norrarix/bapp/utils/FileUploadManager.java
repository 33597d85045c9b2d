package com.norrarix.bapp.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.network.RetrofitManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Uploads the content behind a Uri to the server's upload endpoint, with progress (0-100) and the
 * stored file's URL; every callback runs on the main thread. The app's one upload path:
 * ImageUploadManager2 sends through it too.
 */
public class FileUploadManager {
    private static final String TAG = "FileUploadManager";
    /** The largest file the server takes. */
    private static final long MAX_FILE_SIZE = 100L * 1024 * 1024;

    public enum FileType { IMAGE, VIDEO, AUDIO, DOCUMENT, FILE }

    public interface UploadCallback {
        void onProgress(int progress);

        void onSuccess(String url);

        void onFailure(String error);
    }

    interface UploadService {
        @Multipart
        @POST("v1/upload")
        Call<BaseResponse<Map<String, Object>>> upload(@Part("type") RequestBody type, @Part MultipartBody.Part file);
    }

    public FileUploadManager() {
    }

    public static void uploadImage(Context context, Uri uri, UploadCallback callback) {
        uploadFile(context, uri, FileType.IMAGE, callback);
    }

    public static void uploadVideo(Context context, Uri uri, UploadCallback callback) {
        uploadFile(context, uri, FileType.VIDEO, callback);
    }

    public static void uploadAudio(Context context, Uri uri, UploadCallback callback) {
        uploadFile(context, uri, FileType.AUDIO, callback);
    }

    public static void uploadDocument(Context context, Uri uri, UploadCallback callback) {
        uploadFile(context, uri, FileType.DOCUMENT, callback);
    }

    /** Works the kind out from the Uri's MIME type. */
    public static void uploadFile(Context context, Uri uri, UploadCallback callback) {
        uploadFile(context, uri, typeOf(getMimeType(context, uri)), callback);
    }

    public static void uploadFile(Context context, Uri uri, FileType fileType, UploadCallback callback) {
        upload(context, uri, fileType, fileType.name().toLowerCase(java.util.Locale.ROOT), callback);
    }

    /**
     * Sends the file with the given kind, which the server stores it under. A file whose MIME type
     * names another kind than the one asked for is refused.
     */
    static void upload(Context context, Uri uri, FileType fileType, String kind, UploadCallback callback) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        String mimeType = getMimeType(app, uri);
        FileType actual = typeOf(mimeType);
        if (fileType != FileType.FILE && actual != FileType.FILE && actual != fileType) {
            callback.onFailure(app.getString(R.string.unsupported_file_type));
            return;
        }
        LogUtils.d(TAG, app.getString(messageFor(fileType)) + " " + uri);
        new Thread(() -> {
            byte[] bytes;
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    throw new IOException("no stream");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    if (out.size() > MAX_FILE_SIZE) {
                        main.post(() -> callback.onFailure(app.getString(R.string.file_too_large)));
                        return;
                    }
                }
                bytes = out.toByteArray();
            } catch (Exception e) {
                LogUtils.e(TAG, "read failed", e);
                main.post(() -> callback.onFailure(app.getString(R.string.cannot_read_file)));
                return;
            }
            String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "upload";
            MediaType mediaType = MediaType.parse(mimeType != null ? mimeType : "application/octet-stream");
            RequestBody body = new ProgressBody(bytes, mediaType, progress -> main.post(() -> callback.onProgress(progress)));
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", name, body);
            RequestBody type = RequestBody.create(kind, MediaType.parse("text/plain"));
            try {
                Response<BaseResponse<Map<String, Object>>> response = RetrofitManager.getInstance()
                        .createService(UploadService.class).upload(type, part).execute();
                BaseResponse<Map<String, Object>> result = response.body();
                if (response.isSuccessful() && result != null && result.getCode() == 0 && result.getData() != null) {
                    String url = String.valueOf(result.getData().get("url"));
                    main.post(() -> callback.onSuccess(url));
                } else {
                    String message = result != null && result.getMsg() != null ? result.getMsg()
                            : app.getString(R.string.upload_exception);
                    main.post(() -> callback.onFailure(message));
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "upload failed", e);
                main.post(() -> callback.onFailure(app.getString(R.string.upload_exception)));
            }
        }).start();
    }

    private static int messageFor(FileType type) {
        switch (type) {
            case IMAGE:
                return R.string.uploading_image;
            case VIDEO:
                return R.string.uploading_video;
            case AUDIO:
                return R.string.uploading_audio;
            case DOCUMENT:
                return R.string.uploading_document;
            default:
                return R.string.uploading_file;
        }
    }

    private static String getMimeType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(java.util.Locale.ROOT));
        }
        return type;
    }

    private static FileType typeOf(String mimeType) {
        if (mimeType == null) {
            return FileType.FILE;
        }
        if (mimeType.startsWith("image/")) {
            return FileType.IMAGE;
        }
        if (mimeType.startsWith("video/")) {
            return FileType.VIDEO;
        }
        if (mimeType.startsWith("audio/")) {
            return FileType.AUDIO;
        }
        if (mimeType.startsWith("text/") || mimeType.equals("application/pdf") || mimeType.contains("msword")
                || mimeType.contains("officedocument") || mimeType.contains("ms-excel") || mimeType.contains("ms-powerpoint")) {
            return FileType.DOCUMENT;
        }
        return FileType.FILE;
    }

    /**
     * The file's bytes, reporting the share written so far. One-shot, so the logging interceptor
     * does not write it a second time.
     */
    private static class ProgressBody extends RequestBody {
        interface Listener {
            void onProgress(int progress);
        }

        private final byte[] bytes;
        private final MediaType mediaType;
        private final Listener listener;

        ProgressBody(byte[] bytes, MediaType mediaType, Listener listener) {
            this.bytes = bytes;
            this.mediaType = mediaType;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public long contentLength() {
            return bytes.length;
        }

        @Override
        public boolean isOneShot() {
            return true;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            int last = -1;
            for (int offset = 0; offset < bytes.length || last < 0; ) {
                int count = Math.min(8192, bytes.length - offset);
                sink.write(bytes, offset, count);
                offset += count;
                int progress = bytes.length == 0 ? 100 : (int) (offset * 100L / bytes.length);
                if (progress != last) {
                    last = progress;
                    listener.onProgress(progress);
                }
            }
            sink.flush();
        }
    }
}
