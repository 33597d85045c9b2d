/*
 * Hosts the bottom-navigation screen and starts an update check at launch. BaseActivity's onCreate
 * calls initView, which links the navigation host to the bottom bar and creates the loading
 * dialog. This class's onCreate then builds the AppUpdateManager with its listener and schedules
 * the check 300 ms later. An available update opens a dialog, while no update or an error is only
 * logged. Back needs a second press within two seconds to exit. onDestroy asks the update manager
 * to remove its downloaded file and close its dialog.
 */
package com.norrarix.bapp.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.norrarix.bapp.R;
import com.norrarix.bapp.databinding.ActivityMainBinding;
import com.norrarix.bapp.model.UpdateInfo;
import com.norrarix.bapp.utils.AppUpdateManager;
import com.norrarix.bapp.utils.LogUtils;

public class MainActivity extends BaseActivity<ActivityMainBinding> {

    // 自定义的 Loading Dialog
    private BaseLoadingDialog loadingDialog;

    // 记录第一次返回时间
    private long firstBackPressTime = 0L;
    private final static long BACK_PRESS_INTERVAL = 2000; // 两次返回时间间隔，单位毫秒

    // 内部成员变量
    private AppUpdateManager appUpdateManager;

    @Override
    protected ActivityMainBinding getViewBinding(LayoutInflater inflater) {
        return ActivityMainBinding.inflate(inflater);
    }

    @Override
    protected void initView() {
        // If no fragment with that id is found, the bottom bar is left without a navigation link.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (navHostFragment != null) {
            NavController navController = navHostFragment.getNavController();
            NavigationUI.setupWithNavController(binding.bottomNavigation, navController);
        }
        // 移除底部导航元素点击水波纹效果
        binding.bottomNavigation.setItemRippleColor(null);
        // 设置底部导航栏为透明
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // 初始化自定义的 Loading Dialog
        loadingDialog = new BaseLoadingDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has already run inside super.onCreate, so the update manager is created after
        // the views exist.
        super.onCreate(savedInstanceState);
        // 初始化检查更新
        initUpdateChecker();
        // 延迟检查应用更新
        update();
    }

    /**
     * The delayed task runs on the looper of the thread that creates the Handler. Its state check
     * keeps it from using an activity that finished or was destroyed during the 300 ms wait.
     */
    private void update() {
        // 延迟检查应用更新
        new Handler().postDelayed(() -> {
            // 检查 Activity 状态，避免已销毁时调用
            if (appUpdateManager != null && !isFinishing() && !isDestroyed()) {
                LogUtils.d("MainActivity", "开始检查应用更新");
                appUpdateManager.checkUpdate();
            } else {
                LogUtils.w("MainActivity", "Activity状态无效或更新管理器为空，跳过更新检查");
            }
        }, 300); // 300ms 延迟
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Example: the first press at time T always shows the hint, because the stored time starts
        // at zero. A second press at T+1500 is within 2000 ms and exits. One at T+2500 instead
        // stores the new time and shows the hint again.
        long secondBackPressTime = System.currentTimeMillis();
        // 如果两次按键时间间隔大于2000毫秒，则不退出
        if (secondBackPressTime - firstBackPressTime > BACK_PRESS_INTERVAL) {
            firstBackPressTime = secondBackPressTime;
            Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
        } else { // 两次按键小于2秒时，退出应用
            super.onBackPressed();
            finish();
        }
    }

    /**
     * 初始化更新检查模块
     */
    private void initUpdateChecker() {
        // This must run before update(), whose delayed task skips the check if this field is still
        // null.
        appUpdateManager = new AppUpdateManager(this);

        // 设置监听结果
        appUpdateManager.setOnUpdateListener(new AppUpdateManager.OnUpdateListener() {
            @Override
            public void onUpdateAvailable(UpdateInfo info) {
                LogUtils.d("MainActivity", "收到更新可用回调: " + info.toString());
                // 有新版本，直接显示弹窗
                appUpdateManager.showUpdateDialog(info, MainActivity.this);
            }

            @Override
            public void onNoUpdate() {
                // 没有新版本
                LogUtils.d("MainActivity", "No new version found.");
            }

            @Override
            public void onUpdateError(String message) {
                // 检查失败
                LogUtils.e("MainActivity", "Check update failed: " + message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens when the update manager was never created.
        super.onDestroy();

        // 销毁前清理下载的文件并关闭弹窗
        if (appUpdateManager != null) {
            appUpdateManager.cleanDownloadedApk();
            appUpdateManager.dismissDialog();
        }
    }

}
