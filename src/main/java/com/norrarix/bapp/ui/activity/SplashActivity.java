/*
 * Runs the launch screen: it loads the saved login token into the shared Const.appToken, makes
 * sure privacy consent is on record, then sends the user to the main or login screen. On first
 * launch, or until the user agrees, PrivacyAgreementDialog is shown; agreeing saves a flag, and
 * rejecting closes the app. Once consent exists, checkLoginStatus asks the server through
 * PublicRepository whether the token is still valid. Every exit from that check ends in gotoLogin
 * or gotoMain, each of which replaces this screen after a one-second delay.
 */
package com.norrarix.bapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;

import com.norrarix.bapp.base.BaseActivity;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.base.MainActivity;
import com.norrarix.bapp.common.Const;
import com.norrarix.bapp.databinding.ActivitySplashBinding;
import com.norrarix.bapp.repository.PublicRepository;
import com.norrarix.bapp.ui.dialog.PrivacyAgreementDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity<ActivitySplashBinding> {

    private static final String TAG = "SplashActivity";
    private static final String PREFS_APP = "app_prefs";
    private static final String KEY_AGREED_PRIVACY = "has_agreed_privacy";

    @Override
    protected ActivitySplashBinding getViewBinding(LayoutInflater inflater) {
        return ActivitySplashBinding.inflate(LayoutInflater.from(this));
    }

    @Override
    protected void initView() {
        // 获取本地token
        SharedPreferences sp = getSharedPreferences("appToken", Context.MODE_PRIVATE);
        // Const.appToken is static state that other screens also read. A missing entry becomes "",
        // which checkLoginStatus treats as logged out without making a network call.
        Const.appToken = sp.getString("token", "");
        Log.d(TAG, "启动页，获取到token: " + !Const.appToken.isEmpty());

        checkPrivacyAndProceed();
    }

    /**
     * 检查隐私协议状态并继续流程
     */
    private void checkPrivacyAndProceed() {
        SharedPreferences sp = getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE);
        // The default of false means a fresh install, or cleared app data, always shows the
        // consent dialog.
        boolean hasAgreed = sp.getBoolean(KEY_AGREED_PRIVACY, false);

        if (hasAgreed) {
            // 已同意，检查登录状态
            checkLoginStatus();
        } else {
            // 未同意，显示隐私协议弹窗
            showPrivacyDialog();
        }
    }

    /**
     * 显示隐私协议弹窗
     */
    private void showPrivacyDialog() {
        PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(this);
        // The dialog cannot be cancelled, so one of these two callbacks is the only way forward.
        // onAgreed stores the flag before continuing, so the next launch skips the dialog.
        dialog.setOnAgreementClickListener(new PrivacyAgreementDialog.OnAgreementClickListener() {
            @Override
            public void onAgreed() {
                // 保存同意状态
                saveAgreementState(true);
                // 继续正常流程
                checkLoginStatus();
            }

            @Override
            public void onRejected() {
                // 用户拒绝，退出应用
                finish();
            }
        });
        dialog.show();
    }

    private void checkLoginStatus() {
        // 判断用户是否登录
        if (Const.appToken.isEmpty()) {
            Log.d(TAG, "token为空，跳转到登录页");
            gotoLogin();
        } else {
            // 请求checkLogin接口
            Map<String, String> body = new HashMap<>();
            body.put("token", Const.appToken);
            Log.d(TAG, "开始请求checkLogin");
            // The request is asynchronous, and Retrofit on Android delivers its callbacks on the
            // main thread. Only an HTTP success with a non-null body and code 0 counts as logged
            // in. A non-2xx status, a null body, any other code, or a network failure all lead to
            // the login screen.
            new PublicRepository().checkLogin(body).enqueue(new Callback<BaseResponse<Object>>() {
                @Override
                public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                    Log.d(TAG, "checkLogin onResponse: " + response);
                    if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                        Log.d(TAG, "checkLogin成功，code=0，跳转主页");
                        gotoMain();
                    } else {
                        Log.d(TAG, "checkLogin失败，code=" + (response.body() != null ? response.body().getCode() : "null") + "，跳转登录页");
                        gotoLogin();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                    Log.e(TAG, "checkLogin请求失败: " + t.getMessage(), t);
                    gotoLogin();
                }
            });
        }
    }

    /**
     * 保存隐私协议同意状态
     */
    private void saveAgreementState(boolean agreed) {
        SharedPreferences sp = getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_AGREED_PRIVACY, agreed);
        // apply() writes to disk in the background, and the in-memory value is updated at once, so
        // a later read in the same process already sees true.
        editor.apply();
    }

    private void gotoLogin() {
        // The 1000 ms delay keeps the splash visible. finish() removes this screen from the back
        // stack, so Back from the next screen does not return here.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }, 1000);
    }

    private void gotoMain() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, 1000);
    }
}
