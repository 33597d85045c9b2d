/*
 * Wraps the inherited apiService so screens get ready-to-run Calls. It builds request bodies for
 * paged lists, deletion and chart queries from plain arguments, and forwards caller-built maps for
 * login, edit and profile requests unchanged. Nothing is executed here; the caller enqueues or
 * executes each returned Call.
 */
package com.norrarix.bapp.repository;

import com.norrarix.bapp.base.BaseRepository;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.model.AdPlanResponse;
import com.norrarix.bapp.model.ChartDataResponse;
import com.norrarix.bapp.model.GroupResponse;
import com.norrarix.bapp.model.ProfileInfo;
import com.norrarix.bapp.model.UserInfo;
import com.norrarix.bapp.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Public Repository
 * 处理所有公共相关的数据操作，继承BaseRepository
 */
public class PublicRepository extends BaseRepository {

    public Call<BaseResponse<Object>> checkLogin(Map<String, String> params) {
        return apiService.checkLogin(params);
    }

    public Call<BaseResponse<UserInfo>> loginByAccount(Map<String, String> params) {
        return apiService.loginByAccount(params);
    }

    public Call<BaseResponse<Object>> getVerifyCode(Map<String, String> params) {
        return apiService.getVerifyCode(params);
    }

    public Call<BaseResponse<UserInfo>> loginByPhone(Map<String, String> params) {
        return apiService.loginByPhone(params);
    }

    public Call<BaseResponse<Object>> loginByQrcode(Map<String, String> params) {
        return apiService.loginByQrcode(params);
    }

    /**
     * Map.of yields an immutable map; filter is always sent as 0 alongside the paging values.
     */
    public Call<BaseResponse<GroupResponse>> getGroups(int pageCounts, int curPage) {
        Map<String, Integer> params = Map.of(
                "pageCounts", pageCounts,
                "curPage", curPage,
                "filter", 0
        );
        return apiService.getGroups(params);
    }

    public Call<BaseResponse<AdPlanResponse>> getAdPlans(int pageCounts, int curPage) {
        LogUtils.d("PublicRepository", "=== 获取广告计划信息 ===");
        LogUtils.d("PublicRepository", "pageCounts: " + pageCounts);
        LogUtils.d("PublicRepository", "curPage: " + curPage);
        
        // Same paging keys as getGroups, but with no filter entry.
        Map<String, Integer> params = Map.of(
                "pageCounts", pageCounts,
                "curPage", curPage
        );
        
        LogUtils.d("PublicRepository", "请求参数: " + params.toString());
        Call<BaseResponse<AdPlanResponse>> call = apiService.getAdPlans(params);
        // Logged once the Call exists; no request has been sent yet at this point.
        LogUtils.d("PublicRepository", "API调用完成，返回Call对象");
        
        return call;
    }

    public Call<BaseResponse<Object>> deleteAdPlan(int advrID) {
        // The id goes out under the key advrID, e.g. {"advrID":15} for advrID 15.
        Map<String, Integer> params = Map.of(
                "advrID", advrID
        );
        return apiService.deleteAdPlan(params);
    }

    public Call<BaseResponse<Map<String, Object>>> editAdPlan(Map<String, Object> params) {
        return apiService.editAdPlan(params);
    }

    public Call<BaseResponse<ProfileInfo>> getProfileInfo(Map<String, Object> params) {
        return apiService.getProfileInfo(params);
    }

    public Call<BaseResponse<ChartDataResponse>> getChartData(String startDate, String endDate, String lan, int type) {
        // A HashMap is used because the values mix numbers and strings and the dates may be null,
        // which Map.of would reject; Gson by default leaves null entries out of the JSON.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("lan", lan);
        // Date keys are all lowercase, unlike the camel-case keys of the paging requests.
        params.put("startdate", startDate);
        params.put("enddate", endDate);

        return apiService.getChartData(params);
    }
}
