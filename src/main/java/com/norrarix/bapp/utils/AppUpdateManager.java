/*
 * Checks a server for a newer app build and routes the outcome to a caller-supplied
 * OnUpdateListener. Showing the dialog, downloading and installing the APK are left to a
 * DialogUpdateManager. The constructor builds the Retrofit service and wires the
 * DialogUpdateManager callbacks. checkUpdate then sends the current version code, and
 * handleUpdateResponse compares the server's curversion string against "V" plus that code. The
 * listener is read only when a result arrives, so it must be set by then or the result is just
 * logged; most callbacks are posted to the main looper.
 */
package com.norrarix.bapp.utils;

import android.content.Context;
import android.util.Log;

import com.norrarix.bapp.api.UpdateApi;
import com.norrarix.bapp.model.UpdateInfo;
import com.norrarix.bapp.model.UpdateRequest;
import com.norrarix.bapp.model.UpdateResponse;
import com.norrarix.bapp.network.RetrofitManager;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 应用更新管理器
 */
public class AppUpdateManager {
    private static final String TAG = "AppUpdateManager";

    /**
     * Stored as the application context, so an Activity passed to the constructor is not retained
     * by this manager.
     */
    private Context context;
    private UpdateApi updateApi;
    private DialogUpdateManager dialogUpdateManager;
    /**
     * May be null, in which case check results are only logged (or silently dropped by the
     * UpdateInfo overload of handleUpdateResponse).
     */
    private OnUpdateListener updateListener;

    /**
     * 更新监听器接口
     */
    public interface OnUpdateListener {
        /**
         * 有可用更新
         */
        void onUpdateAvailable(UpdateInfo updateInfo);

        /**
         * 没有可用更新
         */
        void onNoUpdate();

        /**
         * 更新检查出错
         */
        void onUpdateError(String error);
    }

    /**
     * context must be assigned before initDialogUpdateManager runs, because that method passes it
     * to the DialogUpdateManager constructor.
     */
    public AppUpdateManager(Context context) {
        this.context = context.getApplicationContext();
        initRetrofit();
        initDialogUpdateManager();
    }

    /**
     * 初始化Retrofit
     */
    private void initRetrofit() {
        updateApi = RetrofitManager.getInstance().createService(UpdateApi.class);
    }

    /**
     * 初始化DialogUpdateManager
     */
    private void initDialogUpdateManager() {
        dialogUpdateManager = new DialogUpdateManager(context);
        // Bridges DialogUpdateManager events: check outcomes are reposted to the main looper, a
        // finished download goes straight to installApk, and download or install failures and
        // install completion are only logged.
        dialogUpdateManager.setOnUpdateListener(new DialogUpdateManager.OnUpdateListener() {
            @Override
            public void onUpdateAvailable(UpdateInfo updateInfo) {
                // 确保在主线程中显示更新对话框
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    // 检查Context是否有效
                    if (isContextValid()) {
                        // Shows the dialog directly instead of forwarding to updateListener,
                        // unlike the no-update and error callbacks below.
                        dialogUpdateManager.showUpdateDialog(updateInfo);
                    } else {
                        Log.w(TAG, "Context is not valid, cannot show update dialog");
                    }
                });
            }

            @Override
            public void onNoUpdate() {
                // 确保在主线程中回调
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    if (isContextValid() && updateListener != null) {
                        updateListener.onNoUpdate();
                    }
                });
            }

            @Override
            public void onUpdateError(String error) {
                // 确保在主线程中回调
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    if (isContextValid() && updateListener != null) {
                        updateListener.onUpdateError(error);
                    }
                });
            }

            @Override
            public void onDownloadComplete(File apkFile) {
                // 下载完成后安装
                dialogUpdateManager.installApk(apkFile);
            }

            @Override
            public void onDownloadError(String error) {
                // 下载错误处理
                Log.e(TAG, "下载失败: " + error);
            }

            @Override
            public void onInstallComplete() {
                // 安装完成处理
                Log.d(TAG, "安装完成");
            }

            @Override
            public void onInstallError(String error) {
                // 安装错误处理
                Log.e(TAG, "安装失败: " + error);
            }
        });
    }

    /**
     * 检查应用更新
     */
    public void checkUpdate() {
        // Any exception while reading the version code or building and enqueuing the request is
        // caught below and reported through onUpdateError on the caller's own thread.
        try {
            // 获取当前应用版本号
            int currentVersionCode = AppVersionUtils.getVersionCode(context);
            Log.d(TAG, "检查更新 - 当前版本码: " + currentVersionCode);

            // 创建更新请求
            UpdateRequest request = new UpdateRequest(
                2,
                "android",
                "V" + currentVersionCode, // 使用版本码格式
                "cn"
            );

            // The request carries the version as "V" plus the version code, e.g. code 12 becomes
            // "V12", the same form isUpdateAvailable compares against.
            Log.d(TAG, "发送更新请求: " + request.toString());

            // 发送更新检查请求
            updateApi.checkUpdate(request).enqueue(new Callback<UpdateResponse>() {
                @Override
                public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                    Log.d(TAG, "收到服务器响应: " + response.code());
                    
                    // A 2xx reply with no body also takes the error branch, so the reported
                    // message carries the status code, e.g. "服务器响应错误: 204".
                    if (response.isSuccessful() && response.body() != null) {
                        UpdateResponse updateResponse = response.body();
                        Log.d(TAG, "响应数据: " + updateResponse.toString());
                        handleUpdateResponse(updateResponse);
                    } else {
                        String error = "服务器响应错误: " + response.code();
                        Log.e(TAG, error);

                        // This error path calls the listener directly inside the Retrofit
                        // callback, without posting to the main looper as handleUpdateResponse
                        // does.
                        if (updateListener != null) {
                            updateListener.onUpdateError(error);
                        }
                    }
                }

                @Override
                public void onFailure(Call<UpdateResponse> call, Throwable t) {
                    String error = "网络请求失败: " + t.getMessage();
                    Log.e(TAG, error, t);

                    Log.d(TAG, "网络请求失败，尝试使用模拟数据");

                    // Transport failures such as no connection or a timeout arrive here and are
                    // reported with the throwable's message.
                    if (updateListener != null) {
                        updateListener.onUpdateError(error);
                    }
                }
            });

        } catch (Exception e) {
            String error = "检查更新异常: " + e.getMessage();
            Log.e(TAG, error, e);
            if (updateListener != null) {
                updateListener.onUpdateError(error);
            }
        }
    }

    /**
     * 处理更新响应
     */
    private void handleUpdateResponse(UpdateResponse response) {
        Log.d(TAG, "处理更新响应: " + (response != null ? response.toString() : "null"));
        
        // A null body is reported straight away. The other three outcomes are posted to the main
        // looper: a differing version gives onUpdateAvailable, and success with missing or equal
        // info gives onNoUpdate. A server-side failure gives onUpdateError with the server
        // message.
        if (response == null) {
            Log.w(TAG, "响应数据为空");
            if (updateListener != null) {
                updateListener.onUpdateError("响应数据为空");
            }
            return;
        }
        
        if (response.isSuccess()) {
            UpdateInfo updateInfo = response.getUpdateInfo();
            Log.d(TAG, "获取到更新信息: " + (updateInfo != null ? updateInfo.toString() : "null"));
            
            // With current code 12 ("V12"), a curversion of "V13" counts as an update and "V12"
            // does not. Any other differing string, a lower one included, also counts, since only
            // equality is tested.
            if (updateInfo != null && isUpdateAvailable(updateInfo)) {
                Log.d(TAG, "检测到可用更新，准备显示对话框");
                // 有可用更新，在主线程中显示对话框
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    // 检查Context是否有效
                    Log.d(TAG, "在主线程中执行UI操作");
                    // The listener is re-read when the posted runnable runs, so one cleared in the
                    // meantime drops the result with a warning.
                    if (isContextValid() && updateListener != null) {
                        Log.d(TAG, "Context有效，通知更新可用");
                        updateListener.onUpdateAvailable(updateInfo);
                    } else {
                        Log.w(TAG, "Context无效或监听器为空，无法通知更新可用");
                    }
                });
            } else {
                Log.d(TAG, "无可用更新");
                // 无可用更新，在主线程中回调
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    if (isContextValid() && updateListener != null) {
                        updateListener.onNoUpdate();
                    } else {
                        Log.w(TAG, "Context无效或监听器为空，无法通知无更新");
                    }
                });
            }
        } else {
            Log.w(TAG, "服务器返回错误: " + response.getMsg());
            // 服务器返回错误，在主线程中回调
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                if (isContextValid() && updateListener != null) {
                    updateListener.onUpdateError(response.getMsg());
                } else {
                    Log.w(TAG, "Context无效或监听器为空，无法通知更新错误");
                }
            });
        }
    }

    /**
     * 处理更新响应（重载方法，直接使用UpdateInfo）
     */
    private void handleUpdateResponse(UpdateInfo updateInfo, int currentVersionCode) {
        // Uses the same equality rule as isUpdateAvailable, but takes the version code as an
        // argument and calls the listener on the current thread. updateInfo must be non-null
        // because toString is called first.
        Log.d(TAG, "模拟数据更新信息: " + updateInfo.toString());
        
        // 比较版本号 - 使用版本码比较
        String currentVersionStr = "V" + currentVersionCode;
        String serverVersion = updateInfo.getCurversion();
        
        // 服务器版本与当前版本不同时更新
        if (serverVersion != null && !serverVersion.equals(currentVersionStr)) {
            if (updateListener != null) {
                updateListener.onUpdateAvailable(updateInfo);
            }
        } else {
            // 服务器版本等于当前版本，不更新
            if (updateListener != null) {
                updateListener.onNoUpdate();
            }
        }
    }

    /**
     * 显示更新对话框
     */
    public void showUpdateDialog(UpdateInfo updateInfo) {
        // With a listener registered, the dialog manager is handed the application context to show
        // with; without one, whatever context it already holds is used.
        if (dialogUpdateManager == null) return;
        
        if (updateListener != null) {
            // 如果有监听器，使用应用Context
            dialogUpdateManager.setActivityContext(context);
        }
        dialogUpdateManager.showUpdateDialog(updateInfo);
    }

    /**
     * 显示更新对话框（使用Activity Context）
     */
    public void showUpdateDialog(UpdateInfo updateInfo, Context activityContext) {
        if (dialogUpdateManager == null) return;
        
        // Replaces whatever display context the dialog manager held with the given Activity
        // context before showing.
        dialogUpdateManager.setActivityContext(activityContext);
        dialogUpdateManager.showUpdateDialog(updateInfo);
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // cancelDownload, cleanDownloadedApk and dismissDialog each just forward to the dialog
        // manager when it exists.
        if (dialogUpdateManager != null) {
            dialogUpdateManager.cancelDownload();
        }
    }

    /**
     * 清理下载文件
     */
    public void cleanDownloadedApk() {
        if (dialogUpdateManager != null) {
            dialogUpdateManager.cleanDownloadedApk();
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismissDialog() {
        if (dialogUpdateManager != null) {
            dialogUpdateManager.dismissDialog();
        }
    }

    /**
     * 报告更新状态
     */
    public void reportUpdateStatus(int status, String latestCode, String deviceType, String deviceId) {
        try {
            // Fire-and-forget: the outcome is only logged. onResponse runs for any HTTP status,
            // error codes included, so its success log does not imply a 2xx reply.
            updateApi.reportUpdateStatus(status, latestCode, deviceType, deviceId)
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Log.d(TAG, "更新状态报告成功");
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.e(TAG, "更新状态报告失败", t);
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "报告更新状态异常", e);
        }
    }

    /**
     * 检查是否有可用更新
     */
    private boolean isUpdateAvailable(UpdateInfo updateInfo) {
        // Returns false instead of throwing when the version code cannot be read, so that failure
        // reaches handleUpdateResponse as "no update".
        if (updateInfo == null) return false;
        
        try {
            String currentVersion = "V" + AppVersionUtils.getVersionCode(context);
            String serverVersion = updateInfo.getCurversion();
            
            return serverVersion != null && !serverVersion.equals(currentVersion);
        } catch (Exception e) {
            Log.e(TAG, "获取当前版本号失败", e);
            return false;
        }
    }

    /**
     * 检查Context是否有效
     */
    private boolean isContextValid() {
        // True when either a listener is set or the stored context is non-null; callers that
        // notify also check updateListener themselves.
        return updateListener != null || context != null;
    }

    /**
     * 设置更新监听器
     */
    public void setOnUpdateListener(OnUpdateListener listener) {
        // Posted runnables read this field when they execute, so a listener swapped mid-check
        // receives the pending result.
        this.updateListener = listener;
    }
}
