package com.norrarix.bapp;

import android.app.Application;
import android.content.Context;

import com.norrarix.bapp.network.RetrofitManager;
import com.norrarix.bapp.utils.GlideManager;
import com.norrarix.bapp.utils.SharedPreferencesManager;
import com.norrarix.bapp.utils.UserManager;

/**
 * Application 类
 */
public class NorraRixApplication extends Application {

    // 定义一个静态的 Application 上下文
    private static Context context;

    /**
     * Runs before any activity is created, so getContext() returns a value for them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 获取全局 Context
        context = getApplicationContext();
        // 初始化 Glide
        GlideManager.init(this);
        // 初始化用户信息管理器
        UserManager.init(this);
        // 初始化 SharedPreferences 管理器
        SharedPreferencesManager.init(this);

        // 初始化 Retrofit 全局配置
        RetrofitManager.init(this);
    }

    /**
     * 提供一个静态方法供其他类获取 Context
     * @return 全局 Context
     */
    public static Context getContext() {
        // Null until onCreate has run; anything calling earlier receives null.
        return context;
    }
}
