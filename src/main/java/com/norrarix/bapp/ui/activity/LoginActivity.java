/*
 * Lets a user sign in either with an account and password or with a phone number and a six-digit
 * SMS code, on one screen that shows one input group at a time. The isAccountLogin flag decides
 * which group is visible and which login handler the login button runs; the switch link flips it.
 * Each handler validates its own fields, disables the button while the Retrofit call is queued,
 * and treats a response carrying code 0 as success. On success it stores any returned token in
 * Const.appToken, in the "appToken" preferences and through UserManager, then opens the main
 * screen and closes itself. The get-code link sends the phone number and, once the server accepts
 * it, starts a 60-second countdown that keeps the link disabled.
 */
package com.norrarix.bapp.ui.activity;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseActivity;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.common.Const;
import com.norrarix.bapp.common.JumpUtils;
import com.norrarix.bapp.databinding.ActivityLoginBinding;
import com.norrarix.bapp.model.UserInfo;
import com.norrarix.bapp.repository.PublicRepository;
import com.norrarix.bapp.utils.LogUtils;
import com.norrarix.bapp.utils.UserManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录页面
 * 支持账号密码登录和手机验证码登录
 */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> {
    /**
     * 60 × 1000 = 60000 ms, passed to CountDownTimer as the total time to count down.
     */
    private static final int CODE_TOTAL_TIME = 60 * 1000; // 验证码倒计时总时间（毫秒）
    /**
     * With a 60000 ms total this refreshes the link text about once a second.
     */
    private static final int CODE_INTERVAL = 1000;        // 倒计时间隔（毫秒）

    /**
     * handleLogin reads this to pick a handler; switchLoginMode is the only place that changes it.
     */
    private boolean isAccountLogin = true;  // true表示账号密码登录，false表示手机验证码登录
    /**
     * Kept so a new countdown can cancel an earlier one and onDestroy can stop it; null until a
     * code has been sent.
     */
    private CountDownTimer countDownTimer;  // 验证码倒计时器

    /**
     * 实现抽象方法，返回当前页面的ViewBinding
     * @param inflater 用于创建View的LayoutInflater
     * @return ActivityLoginBinding 当前页面的ViewBinding
     */
    @Override
    protected ActivityLoginBinding getViewBinding(LayoutInflater inflater) {
        return ActivityLoginBinding.inflate(LayoutInflater.from(this));
    }

    /**
     * 初始化视图和事件监听
     */
    @Override
    protected void initView() {
        // 登录按钮点击事件
        binding.btnLogin.setOnClickListener(v -> handleLogin());

        // 切换登录方式
        binding.tvSwitchLogin.setOnClickListener(v -> switchLoginMode());

        // 获取验证码按钮点击事件
        binding.tvGetCode.setOnClickListener(v -> getVerificationCode());
    }

    /**
     * 切换登录模式：账号登录 <-> 手机验证码登录
     */
    private void switchLoginMode() {
        // Flipped before the ternaries below so they all read the new mode: switching to phone
        // login makes layoutAccount GONE and layoutPhone VISIBLE.
        isAccountLogin = !isAccountLogin;

        // 更新UI显示
        binding.layoutAccount.setVisibility(isAccountLogin ?
                android.view.View.VISIBLE : android.view.View.GONE);
        binding.layoutPhone.setVisibility(isAccountLogin ?
                android.view.View.GONE : android.view.View.VISIBLE);

        // 更新切换文本
        binding.tvSwitchLogin.setText(isAccountLogin ?
                getString(R.string.switch_to_phone_login) :
                getString(R.string.switch_to_account_login));

        // 更新登录按钮文本
        binding.btnLogin.setText(getString(R.string.login));

        // 清空错误提示
        binding.etUsername.setError(null);
        binding.etPassword.setError(null);
        binding.etPhone.setError(null);
        binding.etCode.setError(null);
    }

    /**
     * 处理登录逻辑
     */
    private void handleLogin() {
        // Only the visible mode's fields are validated and sent; whatever was typed in the hidden
        // group is ignored.
        if (isAccountLogin) {
            // 账号密码登录
            handleAccountLogin();
        } else {
            // 手机验证码登录
            handlePhoneLogin();
        }
    }

    /**
     * 处理账号密码登录
     */
    private void handleAccountLogin() {
        // 获取输入内容
        String username = binding.etUsername.getText().toString().trim();
        // Both values are trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String password = binding.etPassword.getText().toString().trim();

        // 验证输入
        if (TextUtils.isEmpty(username)) {
            binding.etUsername.setError(getString(R.string.username_hint));
            binding.etUsername.requestFocus();
            // Returning at the first failing field shows one error at a time and leaves focus on
            // that field.
            return;
        }
        // Clears an error left by an earlier attempt once the username passes.
        binding.etUsername.setError(null);

        if (TextUtils.isEmpty(password)) {
            binding.etPassword.setError(getString(R.string.password_hint));
            binding.etPassword.requestFocus();
            return;
        }
        binding.etPassword.setError(null);

        // 构建登录参数
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("account", username);
        // These keys are the form names the account-login request carries; the password is sent
        // under "codekey".
        loginMap.put("codekey", password);

        // 显示加载状态
        binding.btnLogin.setEnabled(false);
        // Disabling the button keeps a second tap from queueing a duplicate request; each callback
        // below re-enables it.
        binding.btnLogin.setText(getString(R.string.loading));

        // 调用登录接口
        new PublicRepository().loginByAccount(loginMap).enqueue(new Callback<BaseResponse<UserInfo>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserInfo>> call, Response<BaseResponse<UserInfo>> response) {
                // Retrofit runs enqueue callbacks on the Android main thread, so views can be
                // touched here; the button is restored before branching so every outcome leaves it
                // usable.
                binding.btnLogin.setEnabled(true);
                binding.btnLogin.setText(getString(R.string.login));

                // Success needs all three: an HTTP 2xx status, a parsed body, and the server's own
                // code equal to 0. An HTTP 200 whose body carries code 1 goes to the else branch.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // 登录成功，保存用户信息和Token
                    UserInfo userInfo = response.body().getData();
                    // If no token comes back, nothing is stored, but the branch still shows
                    // success and moves on to the main screen.
                    if (userInfo != null && userInfo.getToken() != null) {
                        // 保存Token到Const
                        Const.appToken = userInfo.getToken();
                        // 保存Token到SharedPreferences
                        SharedPreferences sharedPreferences = getSharedPreferences("appToken", MODE_PRIVATE);
                        // 保存用户信息
                        UserManager.getInstance().saveUserInfo(userInfo);
                        // apply() writes to disk asynchronously; code running right after this can
                        // read the token from Const.appToken, which is set synchronously above.
                        sharedPreferences.edit()
                                .putString("token",userInfo.getToken())
                                .apply();
                    }
                    Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    // 跳转到主页面
                    JumpUtils.jumpToMainActivity(LoginActivity.this,true);
                    // Finishing takes the login screen off the back stack after the main screen
                    // has been started.
                    finish();
                } else {
                    // A non-2xx reply leaves body() null, so the generic login_failed text is
                    // shown; a parsed body supplies the server's own msg.
                    String errorMsg = response.body() != null ? response.body().getMsg() : getString(R.string.login_failed);
                    Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UserInfo>> call, Throwable t) {
                // Network errors and response-parsing failures arrive here instead of in
                // onResponse.
                LogUtils.e("LoginActivity", "loginByAccount error", t);
                binding.btnLogin.setEnabled(true);
                binding.btnLogin.setText(getString(R.string.login));
                Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 处理手机验证码登录
     */
    private void handlePhoneLogin() {
        // 获取输入内容
        String phone = binding.etPhone.getText().toString().trim();
        String code = binding.etCode.getText().toString().trim();

        // 验证输入
        if (TextUtils.isEmpty(phone)) {
            binding.etPhone.setError(getString(R.string.phone_hint));
            binding.etPhone.requestFocus();
            return;
        }
        
        // 验证手机号格式
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            // The pattern takes exactly 11 digits: a 1, then a digit from 3 to 9, then nine more
            // digits. For example 13812345678 passes, while 12812345678 and 1381234567 fail.
            binding.etPhone.setError(getString(R.string.phone_format_error));
            binding.etPhone.requestFocus();
            return;
        }
        // The error is cleared only after both phone checks pass, so a format error stays visible
        // until the number is valid.
        binding.etPhone.setError(null);

        if (TextUtils.isEmpty(code)) {
            binding.etCode.setError(getString(R.string.code_hint));
            binding.etCode.requestFocus();
            return;
        }
        
        // 验证验证码格式（6位数字）
        if (!code.matches("^\\d{6}$")) {
            // The code must be exactly six digits: 123456 passes, while 12345 and 12a456 fail.
            binding.etCode.setError(getString(R.string.code_format_error));
            binding.etCode.requestFocus();
            return;
        }
        binding.etCode.setError(null);

        // 构建登录参数
        Map<String, String> loginMap = new HashMap<>();
        // Phone login sends the number under phoneNum, the same key getVerificationCode uses, and
        // the code under codeVeri.
        loginMap.put("phoneNum", phone);
        loginMap.put("codeVeri", code);

        // 显示加载状态
        binding.btnLogin.setEnabled(false);
        binding.btnLogin.setText(getString(R.string.loading));

        // 调用登录接口
        new PublicRepository().loginByPhone(loginMap).enqueue(new Callback<BaseResponse<UserInfo>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserInfo>> call, Response<BaseResponse<UserInfo>> response) {
                binding.btnLogin.setEnabled(true);
                binding.btnLogin.setText(getString(R.string.login));

                // Same success rule and the same token storage as account login, so both paths
                // leave the same state behind.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // 登录成功，保存Token
                    UserInfo userInfo = response.body().getData();
                    if (userInfo != null && userInfo.getToken() != null) {
                        // 保存Token
                        Const.appToken = userInfo.getToken();
                        SharedPreferences sharedPreferences = getSharedPreferences("appToken", MODE_PRIVATE);
                        UserManager.getInstance().saveUserInfo(userInfo);
                        sharedPreferences.edit()
                                .putString("token", userInfo.getToken())
                                .apply();
                    }
                    Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    // 跳转到主页面
                    JumpUtils.jumpToMainActivity(LoginActivity.this,true);
                    finish();
                } else {
                    String errorMsg = response.body() != null ? response.body().getMsg() : getString(R.string.login_failed);
                    Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UserInfo>> call, Throwable t) {
                LogUtils.e("LoginActivity", "loginByPhone error", t);
                binding.btnLogin.setEnabled(true);
                binding.btnLogin.setText(getString(R.string.login));
                Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // Applies the same empty and format checks as phone login, so a code is only requested for
        // a number that could also pass login validation.
        String phone = binding.etPhone.getText().toString().trim();

        // 验证手机号
        if (TextUtils.isEmpty(phone)) {
            binding.etPhone.setError(getString(R.string.phone_hint));
            binding.etPhone.requestFocus();
            return;
        }
        
        // 验证手机号格式
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            binding.etPhone.setError(getString(R.string.phone_format_error));
            binding.etPhone.requestFocus();
            return;
        }
        binding.etPhone.setError(null);

        // 构建请求参数
        Map<String, String> verifyCodeMap = new HashMap<>();
        verifyCodeMap.put("phoneNum", phone);

        // 显示加载状态
        binding.tvGetCode.setEnabled(false);
        // The link is disabled before the request so repeated taps do not ask for several codes;
        // its text stays the plain get_code label until the first tick replaces it.
        binding.tvGetCode.setText(getString(R.string.get_code));

        // 调用获取验证码接口
        new PublicRepository().getVerifyCode(verifyCodeMap).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // Only on success does the countdown take over re-enabling the link; every other
                // outcome re-enables it at once.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    Toast.makeText(LoginActivity.this, getString(R.string.code_sent), Toast.LENGTH_SHORT).show();
                    // 启动倒计时
                    startCodeCountDown();
                } else {
                    String errorMsg = response.body() != null ? response.body().getMsg() : getString(R.string.sending_failed);
                    Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    binding.tvGetCode.setEnabled(true);
                    binding.tvGetCode.setText(getString(R.string.get_code));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LogUtils.e("LoginActivity", "getVerifyCode error", t);
                binding.tvGetCode.setEnabled(true);
                binding.tvGetCode.setText(getString(R.string.get_code));
                Toast.makeText(LoginActivity.this, getString(R.string.get_verify_code_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 启动验证码倒计时
     */
    private void startCodeCountDown() {
        // Cancelling any running timer first keeps two timers from writing to the same link, for
        // example after a second successful request.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(CODE_TOTAL_TIME, CODE_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 更新按钮文本
                binding.tvGetCode.setText(getString(R.string.retry_after_seconds, millisUntilFinished / 1000));
                // The division truncates, so a tick at just under 60000 ms shows 59. The link is
                // set disabled again on every tick, and only onFinish enables it.
                binding.tvGetCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // 倒计时结束，恢复按钮状态
                binding.tvGetCode.setText(getString(R.string.get_code));
                binding.tvGetCode.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick calls once the views are being torn down, and nulling
        // drops the timer reference.
        super.onDestroy();
        // 取消倒计时，防止内存泄漏
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
