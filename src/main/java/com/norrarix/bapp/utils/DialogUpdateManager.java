/*
 * Drives an in-app update from version check to installer launch. checkUpdate sends the current
 * version code to the update API asynchronously and reports the outcome through OnUpdateListener.
 * The caller can then pass the returned UpdateInfo to showUpdateDialog, which builds a fresh
 * UpdateDialog and DialogDownloadManager pair: the dialog's update button starts a download, its
 * cancel button stops it, and download results are forwarded to the listener. installApk then
 * hands a downloaded file to the system installer through a FileProvider URI. The listener, dialog
 * and download manager are shared fields, so callbacks are dropped while no listener is set, and
 * cancelDownload and cleanDownloadedApk act only on the pair made by the latest showUpdateDialog.
 */
package com.norrarix.bapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.norrarix.bapp.api.UpdateApi;
import com.norrarix.bapp.model.UpdateInfo;
import com.norrarix.bapp.model.UpdateRequest;
import com.norrarix.bapp.model.UpdateResponse;
import com.norrarix.bapp.network.RetrofitManager;
import com.norrarix.bapp.ui.dialog.UpdateDialog;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 对话框更新管理器
 * 整合版本检查、对话框显示和下载功能
 */
public class DialogUpdateManager {
    
    private static final String TAG = "DialogUpdateManager";
    
    /**
     * Holds the application context from the constructor until setActivityContext replaces it with
     * an Activity; dialog creation, the validity check and the installer launch all use whatever
     * is stored here.
     */
    private Context context;
    private UpdateApi updateApi;
    /**
     * Null until the first showUpdateDialog, which replaces this and updateDialog together on each
     * call.
     */
    private DialogDownloadManager downloadManager;
    private UpdateDialog updateDialog;
    /**
     * Null by default; every callback site checks it first, so outcomes are silently dropped until
     * setOnUpdateListener is called.
     */
    private OnUpdateListener updateListener;
    
    /**
     * 更新监听器
     */
    public interface OnUpdateListener {
        /**
         * A listener that is set gets exactly one of the first three methods per checkUpdate call;
         * the download pair comes from the download listener set in showUpdateDialog, and the
         * install pair comes from installApk.
         */
        void onUpdateAvailable(UpdateInfo updateInfo);
        void onNoUpdate();
        void onUpdateError(String error);
        void onDownloadComplete(File apkFile);
        void onDownloadError(String error);
        void onInstallComplete();
        void onInstallError(String error);
    }
    
    public DialogUpdateManager(Context context) {
        // Only the application context is kept, so until setActivityContext supplies an Activity,
        // isActivityValid reduces to a non-null test.
        this.context = context.getApplicationContext();
        initRetrofit();
    }
    
    /**
     * 初始化Retrofit
     */
    private void initRetrofit() {
        // The API proxy is created once per manager and reused by every checkUpdate call.
        updateApi = RetrofitManager.getInstance()
                .createService(UpdateApi.class);
    }
    
    /**
     * 检查应用更新
     */
    public void checkUpdate() {
        try {
            // The version code is sent prefixed with "V", so code 15 goes out as curversion "V15".
            int currentVersionCode = AppVersionUtils.getVersionCode(context);
            LogUtils.d(TAG, "检查更新 - 当前版本码: " + currentVersionCode);
            
            // 创建请求参数
            UpdateRequest request = new UpdateRequest(
                2,                              // biz
                "android",                      // platform: Android平台
                "V" + currentVersionCode,       // curversion: 当前版本
                "cn"                            // language: 中文
            );
            
            // 调用更新API获取更新信息
            updateApi.checkUpdate(request).enqueue(new Callback<UpdateResponse>() {
                @Override
                public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                    // A non-2xx status or an empty body is reported with the HTTP code; for
                    // example, a 500 reply yields "服务器响应错误: 500".
                    if (response.isSuccessful() && response.body() != null) {
                        UpdateResponse updateResponse = response.body();
                        handleUpdateResponse(updateResponse, currentVersionCode);
                    } else {
                        String error = "服务器响应错误: " + response.code();
                        LogUtils.e(TAG, error);
                        if (updateListener != null) {
                            updateListener.onUpdateError(error);
                        }
                    }
                }
                
                @Override
                public void onFailure(Call<UpdateResponse> call, Throwable t) {
                    // Reached on transport failures such as timeouts or lost connectivity; only
                    // the error is passed on.
                    String error = "网络请求失败: " + t.getMessage();
                    LogUtils.e(TAG, error, t);

                    LogUtils.d(TAG, "网络请求失败，尝试使用模拟数据");

                    if (updateListener != null) {
                        updateListener.onUpdateError(error);
                    }
                }
            });
            
        } catch (Exception e) {
            // Catches synchronous failures raised before or while the request is queued, such as
            // reading the version code.
            String error = "检查更新异常: " + e.getMessage();
            LogUtils.e(TAG, error, e);
            if (updateListener != null) {
                updateListener.onUpdateError(error);
            }
        }
    }
    
    private void handleUpdateResponse(UpdateResponse updateResponse, int currentVersionCode) {
        LogUtils.d(TAG, "服务器返回更新响应: " + updateResponse.toString());

        // Three outcomes: isSuccess false gives onUpdateError with the server message; hasUpdate
        // with non-null data and info gives onUpdateAvailable; anything else gives onNoUpdate,
        // including hasUpdate true with the data or info missing.
        if (updateResponse.isSuccess()) {
            if (updateResponse.hasUpdate()) {
                UpdateResponse.UpdateData updateData = updateResponse.getData();
                if (updateData != null && updateData.getUpdateInfo() != null) {
                    if (updateListener != null) {
                        updateListener.onUpdateAvailable(updateData.getUpdateInfo());
                    }
                } else {
                    if (updateListener != null) {
                        updateListener.onNoUpdate();
                    }
                }
            } else {
                if (updateListener != null) {
                    updateListener.onNoUpdate();
                }
            }
        } else {
            String error = "服务器错误: " + updateResponse.getMsg();
            LogUtils.e(TAG, error);
            if (updateListener != null) {
                updateListener.onUpdateError(error);
            }
        }
    }
    
    /**
     * 处理模拟更新信息
     */
    private void handleUpdateResponse(UpdateInfo updateInfo, int currentVersionCode) {
        // Compares strings, not numbers: any non-null remote curversion that differs from "V" plus
        // the code counts as an update, so "V14" against current code 15 gives onUpdateAvailable,
        // while a null remote version gives onNoUpdate.
        LogUtils.d(TAG, "模拟数据更新信息: " + updateInfo.toString());

        String currentVersionStr = "V" + currentVersionCode;
        String remoteVersionStr = updateInfo.getCurversion();

        if (remoteVersionStr != null && !remoteVersionStr.equals(currentVersionStr)) {
            // 有新版本
            if (updateListener != null) {
                updateListener.onUpdateAvailable(updateInfo);
            }
        } else {
            // 无新版本
            if (updateListener != null) {
                updateListener.onNoUpdate();
            }
        }
    }
    
    /**
     * 显示更新对话框
     * @param updateInfo 更新信息
     */
    public void showUpdateDialog(final UpdateInfo updateInfo) {
        // When isActivityValid fails, this returns without creating anything and without notifying
        // the listener.
        LogUtils.d(TAG, "开始显示更新对话框");

        // 检查Activity状态
        if (!isActivityValid()) {
            LogUtils.w(TAG, "Activity is not valid, cannot show update dialog");
            return;
        }

        LogUtils.d(TAG, "Activity状态检查通过");

        // 关闭之前的对话框
        if (updateDialog != null && updateDialog.isShowing()) {
            LogUtils.d(TAG, "关闭已存在的对话框");
            // Dismissing first keeps a second dialog from this manager from stacking on top of a
            // visible one.
            updateDialog.dismiss();
        }

        // 创建新的对话框
        LogUtils.d(TAG, "创建新的UpdateDialog");
        updateDialog = new UpdateDialog(context, updateInfo);

        // 创建下载管理器
        LogUtils.d(TAG, "创建DialogDownloadManager");
        // The download manager is built with this dialog, and both fields are reassigned here, so
        // later cancelDownload and cleanDownloadedApk calls target this new pair.
        downloadManager = new DialogDownloadManager(context, updateDialog);

        // 设置下载监听器
        downloadManager.setOnDownloadListener(new DialogDownloadManager.OnDownloadListener() {
            @Override
            public void onDownloadComplete(File apkFile) {
                LogUtils.d(TAG, "下载完成: " + apkFile.getAbsolutePath());
                if (updateListener != null) {
                    updateListener.onDownloadComplete(apkFile);
                }
            }

            @Override
            public void onDownloadError(String error) {
                LogUtils.e(TAG, "下载失败: " + error);
                if (updateListener != null) {
                    updateListener.onDownloadError(error);
                }
            }
        });

        // 设置对话框监听器
        updateDialog.setOnUpdateDialogListener(new UpdateDialog.OnUpdateDialogListener() {
            @Override
            public void onUpdate() {
                LogUtils.d(TAG, "用户点击更新按钮");
                // 开始下载
                if (downloadManager != null) {
                    // The downloadManager field is read at click time, so the click uses whichever
                    // manager the latest showUpdateDialog created; the URL and version come from
                    // the updateInfo captured by this call.
                    downloadManager.startDownload(
                        updateInfo.getDownloadUrl(),
                        updateInfo.getCurversion()
                    );
                }
            }

            @Override
            public void onCancel() {
                LogUtils.d(TAG, "用户点击取消按钮");
                // 取消下载
                if (downloadManager != null) {
                    downloadManager.cancelDownload();
                }
                // 关闭对话框
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
            }
        });

        // 显示对话框
        LogUtils.d(TAG, "准备显示对话框");
        try {
            // A failure from show is only logged; the listener is not told.
            updateDialog.show();
            LogUtils.d(TAG, "对话框显示成功");
        } catch (Exception e) {
            LogUtils.e(TAG, "显示对话框失败", e);
        }
    }
    
    /**
     * 检查Activity是否有效
     */
    private boolean isActivityValid() {
        // An Activity passes only if it is not finishing, not destroyed and not being recreated
        // for a configuration change.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && 
                   !activity.isDestroyed() && 
                   !activity.isChangingConfigurations();
        }
        // Non-Activity contexts, including the application context stored by the constructor, pass
        // whenever they are non-null.
        return context != null;
    }
    
    /**
     * 检查Context是否有效
     */
    private boolean isContextValid() {
        // A looser check than isActivityValid: an Activity passes unless it is finishing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing();
        }
        return context != null;
    }
    
    /**
     * 安装下载的APK文件
     * @param apkFile APK文件
     */
    public void installApk(File apkFile) {
        try {
            // apkFile must be non-null; a missing or zero-length file reports onInstallError and
            // returns before the dialog is marked as installing.
            LogUtils.d(TAG, "开始安装APK: " + apkFile.getAbsolutePath());

            // 检查文件是否存在
            if (!apkFile.exists()) {
                String error = "APK文件不存在: " + apkFile.getAbsolutePath();
                LogUtils.e(TAG, error);
                if (updateListener != null) {
                    updateListener.onInstallError(error);
                }
                return;
            }

            long fileSize = apkFile.length();
            LogUtils.d(TAG, "APK文件大小: " + fileSize + " bytes");

            if (fileSize == 0) {
                String error = "APK文件为空: " + apkFile.getAbsolutePath();
                LogUtils.e(TAG, error);
                if (updateListener != null) {
                    updateListener.onInstallError(error);
                }
                return;
            }

            // 设置对话框安装状态
            if (updateDialog != null) {
                // The dialog is marked as installing before the installer is launched, and is
                // dismissed once the launch succeeds.
                updateDialog.setInstalling(true);
            }

            // 调用系统安装界面
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the stored context may be the application context,
            // which cannot start an activity without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 使用FileProvider获取APK的Uri
            String authority = context.getPackageName() + ".fileprovider";
            LogUtils.d(TAG, "使用FileProvider authority: " + authority);
            // The authority must match a FileProvider declared in the manifest as the package name
            // plus ".fileprovider"; a mismatch makes getUriForFile throw the
            // IllegalArgumentException caught below.
            Uri apkUri = FileProvider.getUriForFile(context, authority, apkFile);
            LogUtils.d(TAG, "获取到APK URI: " + apkUri);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Grants the installer read access to the content URI; without it the installer cannot
            // open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);
            LogUtils.d(TAG, "启动APK安装成功");

            if (updateListener != null) {
                // Fires once the installer activity has been started, not when installation
                // finishes.
                updateListener.onInstallComplete();
            }

            // 关闭对话框
            if (updateDialog != null) {
                updateDialog.dismiss();
            }

        } catch (IllegalArgumentException e) {
            // FileProvider throws this when the authority is unknown or the file lies outside the
            // provider's configured paths.
            String error = "FileProvider配置错误: " + e.getMessage();
            LogUtils.e(TAG, error, e);
            if (updateListener != null) {
                updateListener.onInstallError(error);
            }
        } catch (Exception e) {
            String error = "安装APK失败: " + e.getMessage();
            LogUtils.e(TAG, error, e);
            if (updateListener != null) {
                updateListener.onInstallError(error);
            }
        }
    }
    
    /**
     * 取消下载
     */
    public void cancelDownload() {
        // Does nothing before the first showUpdateDialog, because no manager exists yet.
        if (downloadManager != null) {
            downloadManager.cancelDownload();
        }
    }
    
    /**
     * 清理下载的APK文件
     */
    public void cleanDownloadedApk() {
        if (downloadManager != null) {
            downloadManager.cleanDownloadedApk();
        }
    }
    
    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }
    
    /**
     * 设置新的Activity Context
     */
    public void setActivityContext(Context activityContext) {
        // Non-Activity contexts are ignored, so the stored context never moves from an Activity
        // back to a plain context.
        if (activityContext instanceof Activity) {
            this.context = activityContext;
        }
    }
    
    /**
     * 设置更新监听器
     */
    public void setOnUpdateListener(OnUpdateListener listener) {
        // Replaces any previous listener; passing null turns all callbacks off.
        this.updateListener = listener;
    }
}
