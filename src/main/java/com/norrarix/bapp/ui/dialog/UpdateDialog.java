/*
 * Shows an update prompt with the new version and change list, then shows a download that other
 * code drives. The caller sets the listener and shows the dialog. When onUpdate fires, it calls
 * startDownload or setDownloading(true), then updateProgress repeatedly, and downloadFailed or
 * setInstalling as things change. The isDownloading flag stops both buttons from firing while a
 * download runs, and a forced update hides Cancel and keeps the dialog non-cancelable. The view
 * fields are set only in onCreate, so the progress methods need the dialog to have been shown
 * first.
 */
package com.norrarix.bapp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrarix.bapp.R;
import com.norrarix.bapp.model.UpdateInfo;
import com.norrarix.bapp.utils.LogUtils;

/**
 * 应用内更新对话框
 * 支持下载进度显示、强制更新、取消更新
 */
public class UpdateDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvVersion;
    private TextView tvFileSize;
    private TextView tvProgress;
    private TextView btnUpdate;
    private TextView btnCancel;
    private ProgressBar progressBar;

    private Context context;
    private UpdateInfo updateInfo;
    /**
     * True between startDownload and either completion (progress ≥ 100) or downloadFailed. Button
     * clicks are ignored while it is true.
     */
    private boolean isDownloading = false;
    private OnUpdateDialogListener listener;

    public interface OnUpdateDialogListener {
        void onUpdate();

        void onCancel();
    }

    public UpdateDialog(@NonNull Context context, UpdateInfo updateInfo) {
        super(context);
        LogUtils.d("UpdateDialog", "构造函数被调用");
        this.context = context;
        this.updateInfo = updateInfo;
        LogUtils.d("UpdateDialog", "UpdateInfo: " + (updateInfo != null ? updateInfo.toString() : "null"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d("UpdateDialog", "onCreate被调用");

        // 设置对话框样式
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 使用现有的布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(view);

        initViews(view);
        initData();
        // initViews must run first, because initData and initListeners use the fields it fills.
        initListeners();

        // 设置对话框大小和位置
        Window window = getWindow();
        if (window != null) {
            // onStart runs after this and overwrites the width with 85% of the screen, so this
            // MATCH_PARENT width does not last.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        LogUtils.d("UpdateDialog", "onCreate完成");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 设置对话框大小
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // For example, a 1080 px wide display gives a width of 918 px.
            layoutParams.width = (int) (displayMetrics.widthPixels * 0.85);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
        }
    }

    private void initViews(View view) {
        tvTitle = view.findViewById(R.id.tv_update_title);
        tvContent = view.findViewById(R.id.tv_update_content);
        tvVersion = view.findViewById(R.id.tv_update_version);
        tvFileSize = view.findViewById(R.id.tv_file_size);
        tvProgress = view.findViewById(R.id.tv_progress);
        progressBar = view.findViewById(R.id.progress_bar);
        btnUpdate = view.findViewById(R.id.btn_update);
        btnCancel = view.findViewById(R.id.btn_cancel);
    }

    private void initData() {
        // With null updateInfo, the texts and Cancel's visibility stay as the layout defines them.
        if (updateInfo != null) {
            // 设置标题
            tvTitle.setText(context.getString(R.string.update_title_normal));

            // 设置版本信息
            tvVersion.setText(context.getString(R.string.version_info, updateInfo.getCurversion()));

            // 隐藏文件大小
            tvFileSize.setVisibility(View.GONE);

            // 设置更新内容
            if (updateInfo.getUpdateContent() != null && !updateInfo.getUpdateContent().isEmpty()) {
                // Each entry goes on its own line, and trim drops the final newline. For example,
                // ["Fix A", "Fix B"] becomes "Fix A\nFix B".
                StringBuilder content = new StringBuilder();
                for (String item : updateInfo.getUpdateContent()) {
                    content.append(item).append("\n");
                }
                tvContent.setText(content.toString().trim());
            } else {
                tvContent.setText(context.getString(R.string.update_default_content));
            }

            // 根据是否强制更新设置按钮状态
            if (updateInfo.isForceUpdate()) {
                // Back and outside taps are already disabled in onCreate, so hiding Cancel leaves
                // Update as the only way out of a forced update.
                btnCancel.setVisibility(View.GONE);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListeners() {
        btnUpdate.setOnClickListener(v -> {
            // The listener decides what Update means. After a finished or failed download, the
            // same button reaches onUpdate again with the text "install" or "retry".
            if (!isDownloading && listener != null) {
                listener.onUpdate();
            }
        });

        btnCancel.setOnClickListener(v -> {
            // Outside a download, Cancel tells the listener and then closes the dialog. During a
            // download it does nothing.
            if (!isDownloading) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        // Both buttons are disabled and both click handlers also check this flag, so the user
        // cannot leave or restart while a download runs.
        isDownloading = true;
        btnUpdate.setEnabled(false);
        btnCancel.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
        btnUpdate.setText(context.getString(R.string.downloading));

        // 禁止取消
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 更新下载进度
     */
    public void updateProgress(int progress, long downloadedBytes, long totalBytes) {
        // progress is a percentage, and reaching 100 or more flips the button below. Bytes are
        // divided twice by 1024 into doubles for the format string. For example, 5242880 bytes
        // becomes 5.0.
        progressBar.setProgress(progress);

        // 格式化进度文字
        String progressText = String.format(
                context.getString(R.string.downloading_progress),
                progress,
                downloadedBytes / 1024.0 / 1024.0,
                totalBytes / 1024.0 / 1024.0
        );
        tvProgress.setText(progressText);

        if (progress >= 100) {
            btnUpdate.setText(context.getString(R.string.install));
            btnUpdate.setEnabled(true);
            // Update is enabled again with the install text, and clearing the flag lets the next
            // click reach onUpdate.
            isDownloading = false;
        }
    }

    /**
     * 下载失败
     */
    public void downloadFailed(String error) {
        isDownloading = false;
        btnUpdate.setText(context.getString(R.string.retry));
        btnUpdate.setEnabled(true);
        btnCancel.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);
        // The error replaces the progress text in the same TextView, which is shown again while
        // the progress bar stays hidden.
        tvProgress.setText(context.getString(R.string.download_failed, error));
        tvProgress.setVisibility(View.VISIBLE);

        // 允许取消，强制更新除外
        setCancelable(updateInfo == null || !updateInfo.isForceUpdate());
        setCanceledOnTouchOutside(updateInfo == null || !updateInfo.isForceUpdate());
    }

    /**
     * 设置下载状态
     */
    public void setDownloading(boolean downloading) {
        // true goes through startDownload. false resets the buttons and text to their state before
        // a download and makes the dialog cancelable again, unless the update is forced.
        isDownloading = downloading;
        if (downloading) {
            startDownload();
        } else {
            btnUpdate.setText(context.getString(R.string.update_now));
            btnUpdate.setEnabled(true);
            btnCancel.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            setCancelable(updateInfo == null || !updateInfo.isForceUpdate());
            setCanceledOnTouchOutside(updateInfo == null || !updateInfo.isForceUpdate());
        }
    }

    /**
     * 设置安装状态
     */
    public void setInstalling(boolean installing) {
        // isDownloading is not changed here, so while installing, the Update button is blocked
        // only by being disabled.
        if (installing) {
            btnUpdate.setText(context.getString(R.string.installing));
            btnUpdate.setEnabled(false);
        }else {
            btnUpdate.setText(context.getString(R.string.update_now));
            btnUpdate.setEnabled(true);
        }
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        LogUtils.d("UpdateDialog", "show方法被调用");

        // 检查Context是否为Activity，并且没有正在切换
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed() || activity.isChangingConfigurations()) {
                LogUtils.w("UpdateDialog", "Activity is finishing, destroyed, or changing configurations, cannot show dialog");
                return;
            }
        } else {
            LogUtils.w("UpdateDialog", "Context is not an Activity, cannot show dialog");
            return;
        }

        LogUtils.d("UpdateDialog", "调用父类show方法");

        try {
            super.show();
            LogUtils.d("UpdateDialog", "对话框显示成功");
        } catch (Exception e) {
            LogUtils.e("UpdateDialog", "Failed to show dialog", e);
        }
    }

    /**
     * 获取下载状态
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * 设置监听器
     */
    public void setOnUpdateDialogListener(OnUpdateDialogListener listener) {
        this.listener = listener;
    }
}
