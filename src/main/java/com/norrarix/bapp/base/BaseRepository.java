/*
 * Gives each repository subclass an ApiService, created through the shared RetrofitManager
 * instance when the object is constructed.
 */
package com.norrarix.bapp.base;

import com.norrarix.bapp.network.ApiService;
import com.norrarix.bapp.network.RetrofitManager;

/**
 * 基础仓库类
 * 提供统一的 API 服务实例，所有具体的仓库类都应该继承此类。
 */
public class BaseRepository {

    protected ApiService apiService;

    public BaseRepository() {
        // 统一从 RetrofitManager 获取实例
        this.apiService = RetrofitManager.getInstance().createService(ApiService.class);
    }

}
