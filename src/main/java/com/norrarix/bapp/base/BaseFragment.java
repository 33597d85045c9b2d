/*
 * Base for fragments that build their views from a ViewBinding: onCreateView asks the subclass for
 * the binding and returns its root, then onViewCreated runs the initView, initData and
 * initListener hooks in that order. Because binding is set before the hooks run, subclasses may
 * read binding inside any of them.
 */
package com.norrarix.bapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {

    protected VB binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getViewBinding must return a non-null binding, since its root is read at once.
        binding = getViewBinding(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same order as BaseActivity: views, data, listeners.
        initView();
        initData();
        initListener();
    }

    /**
     * 由子类实现，用于获取对应的ViewBinding对象
     */
    protected abstract VB getViewBinding(LayoutInflater inflater, ViewGroup container);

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
