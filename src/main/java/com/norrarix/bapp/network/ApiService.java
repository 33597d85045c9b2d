/*
 * Declares the backend endpoints as Retrofit calls for login, ad plans, groups, profile and chart
 * data. Each method sends a POST whose JSON body is the given map and expects a BaseResponse
 * wrapping the named payload type. RetrofitManager.createService turns this interface into a
 * working client, and a returned Call does nothing until it is executed or enqueued.
 */
package com.norrarix.bapp.network;

import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.model.AdPlanResponse;
import com.norrarix.bapp.model.ChartDataResponse;
import com.norrarix.bapp.model.GroupResponse;
import com.norrarix.bapp.model.ProfileInfo;
import com.norrarix.bapp.model.UserInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * API 服务接口
 */
public interface ApiService {
    
    /**
     * Paths carry no leading slash, so Retrofit resolves them under the configured base URL rather
     * than at the host root.
     */
    @POST("v1/adplans/infos")
    Call<BaseResponse<AdPlanResponse>> getAdPlans(@Body Map<String, Integer> params);
    
    @POST("v1/login/check")
    Call<BaseResponse<Object>> checkLogin(@Body Map<String, String> params);
    
    @POST("v1/login/account")
    Call<BaseResponse<UserInfo>> loginByAccount(@Body Map<String, String> params);
    
    @POST("v1/login/verify")
    Call<BaseResponse<Object>> getVerifyCode(@Body Map<String, String> params);
    
    @POST("v1/login/phone")
    Call<BaseResponse<UserInfo>> loginByPhone(@Body Map<String, String> params);
    
    @POST("v1/login/qrcode")
    Call<BaseResponse<Object>> loginByQrcode(@Body Map<String, String> params);
    
    @POST("v1/groups/infos")
    Call<BaseResponse<GroupResponse>> getGroups(@Body Map<String, Integer> params);

    @POST("v1/adplans/delete")
    Call<BaseResponse<Object>> deleteAdPlan(@Body Map<String, Integer> params);

    @POST("v1/adplans/edit")
    Call<BaseResponse<Map<String, Object>>>  editAdPlan(@Body Map<String, Object> params);
    
    @POST("v1/profile/infos")
    Call<BaseResponse<ProfileInfo>> getProfileInfo(@Body Map<String, Object> params);

    @POST("v1/app/chartdata")
    Call<BaseResponse<ChartDataResponse>> getChartData(@Body Map<String, Object> params);
}
