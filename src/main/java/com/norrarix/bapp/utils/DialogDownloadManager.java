/*
 * Downloads an update APK into a folder under the public Downloads directory on an AsyncTask,
 * mirroring progress and outcome on an UpdateDialog and an OnDownloadListener. startDownload
 * launches a DownloadTask. The task tells the dialog it started, streams the file in 8192-byte
 * chunks while publishing percent progress, and reports success or failure on the main thread.
 * cancelDownload interrupts a running task, after which only the dialog hears of it. Files are
 * named with a fixed prefix, the version and ".apk", the same pattern cleanDownloadedApk deletes.
 */
package com.norrarix.bapp.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.norrarix.bapp.ui.dialog.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 对话框专用下载管理器
 */
public class DialogDownloadManager {
    private static final String TAG = "DialogDownloadManager";
    /**
     * doInBackground and cleanDownloadedApk both build this path under the public Downloads
     * directory, so changing it moves both where files are written and where they are cleaned.
     */
    private static final String DOWNLOAD_FOLDER = "NorraRix/updates";
    private static final String APK_FILE_PREFIX = "NorraRix_";
    
    private Context context;
    private UpdateDialog updateDialog;
    /**
     * An AsyncTask instance can execute only once, so each download creates a new task and stores
     * it here.
     */
    private DownloadTask downloadTask;
    private OnDownloadListener downloadListener;
    
    public interface OnDownloadListener {
        void onDownloadComplete(File apkFile);
        void onDownloadError(String error);
    }
    
    /**
     * updateDialog may be null; every use inside DownloadTask checks for that.
     */
    public DialogDownloadManager(Context context, UpdateDialog updateDialog) {
        this.context = context.getApplicationContext();
        this.updateDialog = updateDialog;
    }
    
    /**
     * 开始下载APK
     */
    public void startDownload(String downloadUrl, String version) {
        // Only a RUNNING task blocks a new start; a finished or cancelled-and-cleared task is
        // simply replaced.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            LogUtils.w(TAG, "下载任务正在进行中");
            return;
        }
        
        downloadTask = new DownloadTask();
        downloadTask.execute(downloadUrl, version);
    }
    
    /**
     * 取消下载
     */
    public void cancelDownload() {
        // cancel(true) interrupts the worker thread, and the read loop also polls isCancelled.
        // Clearing the field lets the next startDownload begin at once.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }
    
    /**
     * 清理下载的APK文件
     */
    public void cleanDownloadedApk() {
        try {
            File downloadDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    DOWNLOAD_FOLDER);
            
            if (downloadDir.exists()) {
                File[] files = downloadDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Only files matching the download naming, e.g. "NorraRix_V13.apk", are
                        // removed; a failed delete is ignored.
                        if (file.getName().startsWith(APK_FILE_PREFIX) && file.getName().endsWith(".apk")) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "清理下载文件失败", e);
        }
    }
    
    /**
     * 设置下载监听器
     */
    public void setOnDownloadListener(OnDownloadListener listener) {
        this.downloadListener = listener;
    }
    
    /**
     * 下载任务
     */
    private class DownloadTask extends AsyncTask<String, Integer, DownloadResult> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (updateDialog != null) {
                updateDialog.startDownload();
            }
        }
        
        @Override
        protected DownloadResult doInBackground(String... params) {
            String downloadUrl = params[0];
            String version = params[1];
            
            try {
                LogUtils.d(TAG, "开始下载: " + downloadUrl);
                
                // 创建下载目录
                File downloadDir = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        DOWNLOAD_FOLDER);
                
                // The mkdirs result is unchecked. If the folder cannot be made, opening the
                // FileOutputStream throws FileNotFoundException, an IOException handled below.
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                
                // 创建APK文件
                String fileName = APK_FILE_PREFIX + version + ".apk";
                // A file already present under the same version name is overwritten, since
                // FileOutputStream truncates it on open.
                File apkFile = new File(downloadDir, fileName);
                
                // 下载文件
                URL url = new URL(downloadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                
                // getContentLength gives -1 when the server sends no length. Then no progress is
                // published until onPostExecute reports 100.
                int fileLength = connection.getContentLength();
                if (fileLength > 0) {
                    LogUtils.d(TAG, "文件大小: " + fileLength + " bytes");
                }
                
                InputStream input = connection.getInputStream();
                FileOutputStream output = new FileOutputStream(apkFile);
                
                byte[] buffer = new byte[8192];
                int total = 0;
                int count;
                
                while ((count = input.read(buffer)) != -1) {
                    // Checked after each read and before writing; on cancel the partial file is
                    // deleted. Because the task is cancelled, AsyncTask hands this result to
                    // onCancelled, not onPostExecute.
                    if (isCancelled()) {
                        input.close();
                        output.close();
                        apkFile.delete();
                        return new DownloadResult(false, "下载已取消", null);
                    }
                    
                    total += count;
                    output.write(buffer, 0, count);
                    
                    // 更新下载进度
                    if (fileLength > 0) {
                        // Done in long because total × 100 exceeds int range past about 21 MB.
                        // E.g. 15,000,000 of 30,000,000 bytes gives 1,500,000,000 / 30,000,000 =
                        // 50.
                        int progress = (int) ((long) total * 100 / fileLength);
                        publishProgress(progress, total, fileLength);
                    }
                }
                
                input.close();
                output.close();
                
                LogUtils.d(TAG, "下载完成: " + apkFile.getAbsolutePath() + ", 大小: " + apkFile.length() + " bytes");
                return new DownloadResult(true, "下载完成", apkFile);
                
            } catch (IOException e) {
                LogUtils.e(TAG, "下载失败", e);
                String errorMsg = "下载失败: " + e.getMessage();
                
                // 检查是否是网络配置问题
                if (errorMsg.contains("Cleartext HTTP traffic")) {
                    errorMsg = "下载失败: 网络配置问题，请检查HTTPS设置";
                } else if (errorMsg.contains("Network is unreachable")) {
                    errorMsg = "下载失败: 网络不可达，请检查网络连接";
                } else if (errorMsg.contains("timeout")) {
                    errorMsg = "下载失败: 连接超时，请检查网络连接";
                }
                
                return new DownloadResult(false, errorMsg, null);
            } catch (Exception e) {
                // Runtime failures, such as a SecurityException when storage access is denied, end
                // here with the raw message.
                LogUtils.e(TAG, "下载异常", e);
                return new DownloadResult(false, "下载异常: " + e.getMessage(), null);
            }
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Values arrive in publishProgress order: percent, bytes so far, total bytes. The two
            // byte counts widen to long for updateProgress.
            if (updateDialog != null && values.length >= 3) {
                int progress = values[0];
                long downloaded = values[1];
                long total = values[2];
                updateDialog.updateProgress(progress, downloaded, total);
            }
        }
        
        @Override
        protected void onPostExecute(DownloadResult result) {
            super.onPostExecute(result);
            
            if (result.isSuccess()) {
                if (updateDialog != null) {
                    // Success forces the bar to 100% using the file's real size as both done and
                    // total, which also covers downloads without a Content-Length.
                    updateDialog.updateProgress(100, result.getFile().length(), result.getFile().length());
                }
                
                if (downloadListener != null) {
                    downloadListener.onDownloadComplete(result.getFile());
                }
            } else {
                if (updateDialog != null) {
                    updateDialog.downloadFailed(result.getMessage());
                }
                
                if (downloadListener != null) {
                    downloadListener.onDownloadError(result.getMessage());
                }
            }
        }
        
        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after cancel, so downloadListener is never told about
            // a cancellation; only the dialog shows it.
            super.onCancelled();
            if (updateDialog != null) {
                updateDialog.downloadFailed("下载已取消");
            }
        }
    }
    
    /**
     * 下载结果
     */
    private static class DownloadResult {
        private boolean success;
        private String message;
        /**
         * Set only on success; failures carry null, and onPostExecute reads getFile only when
         * isSuccess is true.
         */
        private File file;
        
        public DownloadResult(boolean success, String message, File file) {
            this.success = success;
            this.message = message;
            this.file = file;
        }
        
        public boolean isSuccess() {
            return success;
        }
        
        public String getMessage() {
            return message;
        }
        
        public File getFile() {
            return file;
        }
    }
}
