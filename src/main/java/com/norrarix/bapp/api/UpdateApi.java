package com.norrarix.bapp.api;

import com.norrarix.bapp.model.UpdateInfo;
import com.norrarix.bapp.model.UpdateRequest;
import com.norrarix.bapp.model.UpdateResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 应用更新相关 API 接口
 */
public interface UpdateApi {

    /**
     * 检查更新 (POST 方式)
     *
     * @param request 更新检查请求
     * @return 更新结果响应
     */
    @POST("v1/app/checkupdate")
    Call<UpdateResponse> checkUpdate(@Body UpdateRequest request);

    /**
     * 获取最新版本信息 (GET 方式)
     *
     * @param platform 平台类型
     * @param channel  渠道
     * @return 最新版本信息
     */
    @GET("api/app/latest_version")
    Call<UpdateInfo> getLatestVersion(
            @Query("platform") String platform,
            @Query("channel") String channel
    );

    /**
     * 上报更新状态或用户行为
     *
     * @param versionCode 当前版本号
     * @param versionName 当前版本名
     * @param action      用户动作
     * @param id          用户id
     * @return 无返回
     */
    @GET("api/app/update_report")
    Call<Void> reportUpdateStatus(
            @Query("version_code") int versionCode,
            @Query("version_name") String versionName,
            @Query("action") String action,
            @Query("user_id") String id
    );
}
