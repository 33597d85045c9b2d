/*
 * Keeps the signed-in user's token, account id, name and phone in a private SharedPreferences file
 * named "user_info". The preferences handle is static and is set only by init, separately from the
 * lazily created singleton. init must therefore run with a non-null Context before any save, clear
 * or read. Until then, writes are skipped with an error log and every getter returns an empty
 * string. Login state is inferred only from a non-empty stored token.
 */
package com.norrarix.bapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrarix.bapp.model.UserInfo;

public class UserManager {
    private static final String TAG = "UserManager";
    private static UserManager instance;
    private static SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "user_info";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PHONE = "phone";

    private UserManager() {
        // 私有构造函数
    }

    /**
     * Creation here is not synchronized and does not open the preferences; that is left to init.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            LogUtils.d(TAG, "UserManager initialized");
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * The first call with a non-null context fixes the preferences; later calls keep them,
     * whatever context they pass.
     */
    public static void init(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "UserManager not initialized. Please call init() first.");
            return;
        }
        
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            LogUtils.d(TAG, "UserManager initialized successfully");
        } else {
            LogUtils.d(TAG, "UserManager already initialized");
        }
    }

    public void saveUserInfo(UserInfo userInfo) {
        if (sharedPreferences == null) {
            LogUtils.e(TAG, "SharedPreferences is null");
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // With a null userInfo an empty edit is still applied, so the stored values stay as they
        // were while success is logged.
        if (userInfo != null) {
            editor.putString(KEY_TOKEN, userInfo.getToken());
            // The account value is stored under the user_id key and read back by getUserId.
            editor.putString(KEY_USER_ID, userInfo.getAccount());
            editor.putString(KEY_USERNAME, userInfo.getName());
            editor.putString(KEY_PHONE, userInfo.getPhoneNum());
        }
        editor.apply();
        LogUtils.d(TAG, "User info saved successfully");
    }

    public void clearUserInfo() {
        if (sharedPreferences == null) {
            LogUtils.e(TAG, "SharedPreferences is null");
            return;
        }

        // clear() removes every key in the file, not only the four written by saveUserInfo.
        sharedPreferences.edit().clear().apply();
        LogUtils.d(TAG, "User info cleared successfully");
    }

    public String getToken() {
        return sharedPreferences != null ? sharedPreferences.getString(KEY_TOKEN, "") : "";
    }

    public String getUserId() {
        return sharedPreferences != null ? sharedPreferences.getString(KEY_USER_ID, "") : "";
    }

    public String getUsername() {
        return sharedPreferences != null ? sharedPreferences.getString(KEY_USERNAME, "") : "";
    }

    public String getPhone() {
        return sharedPreferences != null ? sharedPreferences.getString(KEY_PHONE, "") : "";
    }

    public boolean isLoggedIn() {
        // After clearUserInfo the token reads as "", so this returns false.
        return sharedPreferences != null && !getToken().isEmpty();
    }
}
