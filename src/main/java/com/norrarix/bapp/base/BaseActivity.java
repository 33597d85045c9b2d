/*
 * Gives every screen the same startup sequence. onCreate inflates the subclass's view binding and
 * makes its root the content view. It then keeps the screen on and sets light-status-bar,
 * sticky-immersive and hidden-navigation flags. Finally it calls initView, initData and
 * initListener in that order. Subclasses only supply the binding and override the hooks they need.
 */
package com.norrarix.bapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {

    /**
     * Assigned in onCreate before any hook runs, and null until then.
     */
    protected VB binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用抽象方法来获取ViewBinding对象
        binding = getViewBinding(getLayoutInflater());
        setContentView(binding.getRoot());

        // 获取窗口对象
        Window window = getWindow();
        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 添加此行代码来保持屏幕沉浸模式
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The hooks run after setContentView, so each of them can already use the views in
        // binding.
        initView();
        initData();
        initListener();
    }

    /**
     * 由子类实现，用于获取对应的ViewBinding对象
     * @param inflater LayoutInflater对象
     * @return ViewBinding实例
     */
    protected abstract VB getViewBinding(LayoutInflater inflater);

    protected void initView() {
        // 子类可以重写此方法来初始化视图
    }

    protected void initData() {
        // 子类可以重写此方法来加载数据
    }

    protected void initListener() {
        // 子类可以重写此方法来设置监听器
    }
}
