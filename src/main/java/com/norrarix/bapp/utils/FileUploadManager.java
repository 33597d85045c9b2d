/*
 * Uploads a Uri's content on a background thread. The bytes are read fully into memory with a size
 * cap, wrapped in a two-part multipart form, and sent through a progress-counting body by a
 * blocking Retrofit call. Results go to the callback through a main-looper Handler. The FileType
 * decides the log message and, lowercased, the default "type" part. upload also checks that the
 * content's MIME type matches the requested kind.
 */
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
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Uploads the content behind a Uri to the server's upload endpoint, with progress (0-100) and the
 * stored file's URL; every callback runs on the main thread. The app's one upload path:
 * ImageUploadManager2 sends through it too.
 */
public class FileUploadManager {
    private static final String TAG = "FileUploadManager";
    /** The largest file the server takes. */
    private static final long MAX_FILE_SIZE = 100L * 1024 * 1024;

    /**
     * FILE is the catch-all. It comes from a null or unrecognized MIME type, and as a requested
     * kind it skips the type check in upload.
     */
    public enum FileType { IMAGE, VIDEO, AUDIO, DOCUMENT, FILE }

    public interface UploadCallback {
        void onProgress(int progress);

        void onSuccess(String url);

        void onFailure(String error);
    }

    /**
     * The path is relative, so it is resolved against the base URL that RetrofitManager's Retrofit
     * instance was built with.
     */
    interface UploadService {
        /** A multipart body with the parts "type" and "file". */
        @POST("v1/upload")
        Call<BaseResponse<Map<String, Object>>> upload(@Body RequestBody multipart);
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
        // This overload never refuses a file, since the kind is taken from the content itself. For
        // example, "video/mp4" is sent with type "video".
        String mimeType = getMimeType(context, uri);
        FileType fileType = typeOf(mimeType);
        send(context, uri, mimeType, fileType, kindOf(fileType), callback);
    }

    public static void uploadFile(Context context, Uri uri, FileType fileType, UploadCallback callback) {
        upload(context, uri, fileType, kindOf(fileType), callback);
    }

    /**
     * Sends the file with the given kind, which the server stores it under. A file whose MIME type
     * names another kind than the one asked for is refused.
     */
    static void upload(Context context, Uri uri, FileType fileType, String kind, UploadCallback callback) {
        String mimeType = getMimeType(context, uri);
        FileType actual = typeOf(mimeType);
        // A refusal needs both kinds to be specific and different. Requested IMAGE with
        // "video/mp4" is refused. Requested IMAGE with an unknown MIME type (FILE) passes. This
        // failure is reported right away on the calling thread.
        if (fileType != FileType.FILE && actual != FileType.FILE && actual != fileType) {
            callback.onFailure(context.getString(R.string.unsupported_file_type));
            return;
        }
        send(context, uri, mimeType, fileType, kind, callback);
    }

    private static void send(Context context, Uri uri, String mimeType, FileType fileType, String kind,
                             UploadCallback callback) {
        // The thread keeps only the application context, not the one passed in, for reading the
        // stream and strings.
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        LogUtils.d(TAG, app.getString(messageFor(fileType)) + " " + uri);
        // A new thread per upload runs both the read and the blocking execute call off the
        // caller's thread.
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
                    // The size is checked after each chunk, so up to exactly 100 MiB passes, and
                    // the first chunk that goes past it stops the read. Returning here still
                    // closes the stream through try-with-resources.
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
            // The file part is named after the Uri's last path segment, or "upload" if the Uri has
            // none.
            String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "upload";
            // If no MIME type was found, the file part is labelled application/octet-stream.
            MediaType mediaType = MediaType.parse(mimeType != null ? mimeType : "application/octet-stream");
            RequestBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("type", kind)
                    .addFormDataPart("file", name, RequestBody.create(bytes, mediaType))
                    .build();
            // Each progress change is posted to the main thread, so the callback never runs on the
            // upload thread.
            RequestBody body = new ProgressBody(multipart, progress -> main.post(() -> callback.onProgress(progress)));
            try {
                Response<BaseResponse<Map<String, Object>>> response = RetrofitManager.getInstance()
                        .createService(UploadService.class).upload(body).execute();
                BaseResponse<Map<String, Object>> result = response.body();
                // Success needs all four: an HTTP 2xx, a parsed body, a business code of 0 and
                // non-null data.
                if (response.isSuccessful() && result != null && result.getCode() == 0 && result.getData() != null) {
                    // String.valueOf turns a missing "url" entry into the text "null" instead of
                    // throwing.
                    String url = String.valueOf(result.getData().get("url"));
                    main.post(() -> callback.onSuccess(url));
                } else {
                    // The server's msg is preferred. An HTTP error with no parsable body falls
                    // back to the generic upload message.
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

    private static String kindOf(FileType type) {
        // Locale.ROOT keeps the lowercase form the same on every device locale, so IMAGE always
        // becomes "image".
        return type.name().toLowerCase(java.util.Locale.ROOT);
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
            // The fallback takes the extension from the Uri string and asks the platform MIME map
            // about it, lowercased. The result stays null if neither source knows the type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(java.util.Locale.ROOT));
        }
        return type;
    }

    /**
     * The checks run in order and the first match wins. For example,
     * "application/vnd.openxmlformats-officedocument.wordprocessingml.document" is a DOCUMENT
     * through "officedocument", while "application/zip" falls through to FILE.
     */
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
     * Writes the body, reporting the share written so far. One-shot, so the logging interceptor
     * does not write it a second time.
     */
    private static class ProgressBody extends RequestBody {
        interface Listener {
            void onProgress(int progress);
        }

        private final RequestBody delegate;
        private final Listener listener;

        ProgressBody(RequestBody delegate, Listener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public boolean isOneShot() {
            return true;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // If the length is unknown (-1) or 0, progress is reported as 0 throughout instead of
            // dividing by it.
            long total = contentLength();
            // A one-slot array so the anonymous sink can update the last value sent. Only changes
            // are reported, at most once per percentage point.
            int[] last = {-1};
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // A body held in memory arrives here in one write; it goes on in slices so
                    // that progress follows the bytes that have gone out.
                    while (byteCount > 0) {
                        // Slices are capped at 64 KiB, so a 1,000,000-byte body reports 6 after
                        // its first full slice (65,536 × 100 / 1,000,000).
                        long slice = Math.min(byteCount, 64 * 1024);
                        super.write(source, slice);
                        byteCount -= slice;
                        written += slice;
                        // The multiplication is done in long before the division, so large files
                        // do not overflow and the result stays within 0–100.
                        int progress = total > 0 ? (int) (written * 100 / total) : 0;
                        if (progress != last[0]) {
                            last[0] = progress;
                            listener.onProgress(progress);
                        }
                    }
                }
            });
            delegate.writeTo(counting);
            // Flushing pushes the last buffered bytes through the counting sink. Without it the
            // tail of the body would not reach the real sink and progress would stop short of 100.
            counting.flush();
        }
    }
}
