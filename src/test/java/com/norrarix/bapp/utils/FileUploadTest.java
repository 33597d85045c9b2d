/*
 * Tests FileUploadManager's image, generic-file and video uploads against the test backend. Each
 * test signs in, writes bytes to a temporary file and turns it into a file Uri. The callback
 * records progress values, the returned URL and any error message in fields, and the test waits
 * until either the URL or the error is set before it asserts. A successful upload is checked by
 * reading the stored bytes back from the backend by URL.
 */
package com.norrarix.bapp.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.norrarix.bapp.AppTest;
import com.norrarix.bapp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FileUploadTest extends AppTest {
    /**
     * JUnit builds a new instance for each test, so these fields start empty or null in every
     * test.
     */
    private final List<Integer> progress = new ArrayList<>();
    private String url;
    private String error;

    private final FileUploadManager.UploadCallback callback = new FileUploadManager.UploadCallback() {
        @Override
        public void onProgress(int value) {
            progress.add(value);
        }

        @Override
        public void onSuccess(String value) {
            url = value;
        }

        @Override
        public void onFailure(String value) {
            error = value;
        }
    };

    private static Uri file(String suffix, byte[] bytes) throws Exception {
        File file = File.createTempFile("upload", suffix);
        Files.write(file.toPath(), bytes);
        return Uri.fromFile(file);
    }

    @Test
    public void uploadedFileIsHeldByteForByteAtTheReturnedUrl() throws Exception {
        signIn("A", "123456");
        // A 3,000,000-byte body with seeded random content is repeatable and large enough to
        // produce several progress reports.
        byte[] bytes = new byte[3_000_000];
        new java.util.Random(7).nextBytes(bytes);
        FileUploadManager.uploadImage(RuntimeEnvironment.getApplication(), file(".png", bytes), callback);
        waitFor(() -> url != null || error != null);
        assertArrayEquals(bytes, backend.storedFile(url));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // More than five reports, the first below 50, show that progress comes in steps rather
        // than as a single final 100; the failure message prints the list.
        assertTrue(progress.toString(), progress.size() > 5 && progress.get(0) < 50);
        assertTrue(url.contains("-image-"));
    }

    @Test
    public void uploadFilePicksTheKindFromTheMimeType() throws Exception {
        signIn("A", "123456");
        // A .pdf file with a PDF header is expected to be stored under the "document" kind.
        FileUploadManager.uploadFile(RuntimeEnvironment.getApplication(), file(".pdf", "%PDF-1.4".getBytes()), callback);
        waitFor(() -> url != null || error != null);
        assertTrue(url, url.contains("-document-"));
    }

    @Test
    public void unreadableUriAndWrongKindFail() throws Exception {
        signIn("A", "123456");
        FileUploadManager.uploadFile(RuntimeEnvironment.getApplication(), Uri.fromFile(new File("/no/such/file.txt")), callback);
        waitFor(() -> error != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cannot_read_file), error);

        // Clearing the field ensures that the next assertion reads the message from the video
        // call.
        error = null;
        FileUploadManager.uploadVideo(RuntimeEnvironment.getApplication(), file(".png", new byte[]{1}), callback);
        // There is no wait here, so the wrong-kind failure must reach the callback before
        // uploadVideo returns.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unsupported_file_type), error);
    }
}
