/*
 * Builds one shared Retrofit client whose OkHttp chain logs headers, adds JSON headers and the
 * current app token to each request, and checks each successful reply for a body code of 2. That
 * code clears stored user data and, on the main thread, shows a session-expired toast and opens
 * the login screen as a fresh task; this needs init to have stored a context first. getInstance
 * creates the client lazily, and createService hands out endpoint implementations that all share
 * it.
 */
package com.norrarix.bapp.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norrarix.bapp.R;
import com.norrarix.bapp.common.Const;
import com.norrarix.bapp.ui.activity.LoginActivity;
import com.norrarix.bapp.utils.SharedPreferencesManager;
import com.norrarix.bapp.utils.UserManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 管理类
 */
public class RetrofitManager {
    private static final long TIMEOUT = 30; // 超时时间(秒)
    private static final String TAG = "RetrofitManager";
    
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile RetrofitManager instance;
    private final Retrofit retrofit;
    private static Context applicationContext;

    private RetrofitManager() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // 日志中隐藏令牌
        loggingInterceptor.redactHeader("norraRixToken");

        OkHttpClient okHttpClient = getStandardOkHttpClient(loggingInterceptor);

        // The norrarix.baseUrl system property, when set, replaces the built-in default; Retrofit
        // rejects a base URL that does not end with a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("norrarix.baseUrl", "https://backend.example/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static RetrofitManager getInstance() {
        // The check inside the lock stops two threads that both saw null from building two
        // clients.
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * Interceptors run in the order added, so ResponseInterceptor, added last, is the first to see
     * each reply coming back and rebuilds its body before Retrofit's converter reads it.
     */
    private OkHttpClient getStandardOkHttpClient(HttpLoggingInterceptor loggingInterceptor) {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(chain -> {
                    Request original = chain.request();
                    // Const.appToken is read on every request, so a token changed after login
                    // takes effect without rebuilding the client; the original method and body are
                    // kept.
                    Request request = original.newBuilder()
                            .header("Content-Type", "application/json")
                            .header("Accept", "application/json")
                            .header("norraRixToken", Const.appToken) // 添加dreamYouthToken header
                            .method(original.method(), original.body())
                            .build();
                    return chain.proceed(request);
                })
                .addInterceptor(new ResponseInterceptor())
                .build();
    }
    
    /**
     * 响应拦截器，用于解析响应中的错误码
     */
    private static class ResponseInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            
            // 如果不是成功响应，直接返回
            if (!response.isSuccessful()) {
                return response;
            }
            
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                try {
                    // 读取响应体内容
                    String bodyString = responseBody.string();
                    Log.d(TAG, "Response: " + request.url() + ", " + bodyString.length() + " chars");

                    // 检查响应中是否包含错误码2
                    try {
                        // Parsing throws for a body that is not a JSON object, such as an array,
                        // and getAsInt throws for a non-numeric code; both land in the catch and
                        // the reply is still returned with its content rebuilt.
                        JsonObject json = JsonParser.parseString(bodyString).getAsJsonObject();
                        // For example, a body of {"code":2} triggers the re-login path, while
                        // {"code":0} or one with no code key falls through to the normal rebuild.
                        if (json.has("code") && json.get("code").getAsInt() == 2) {
                            Log.w(TAG, "检测到code=2，需要重新登录");
                            // 在后台线程中判断并处理重新登录
                            handleReLogin();
                            // 为了避免 "closed" 异常，即使处理重新登录后也要构建新的 ResponseBody
                            ResponseBody newResponseBody = ResponseBody.create(
                                    responseBody.contentType(), bodyString);
                            return response.newBuilder().body(newResponseBody).build();
                        }
                    } catch (Exception e) {
                        // 解析JSON失败，忽略错误继续处理
                        Log.e(TAG, "解析响应失败: " + e.getMessage());
                    }
                    
                    // 重新创建一个ResponseBody供后续使用
                    ResponseBody newResponseBody = ResponseBody.create(
                            responseBody.contentType(), bodyString);
                    
                    return response.newBuilder().body(newResponseBody).build();
                } catch (Exception e) {
                    // 读取响应体失败，返回原始响应
                    Log.e(TAG, "解析响应失败: " + e.getMessage());
                    return response;
                }
            }
            
            return response;
        }
        
        /**
         * 处理重新登录的逻辑
         * 显示提示信息并跳转到登录界面
         */
        private void handleReLogin() {
            // Without init there is no context to show the toast or start the login screen, and
            // the stored user data is left as it is.
            if (applicationContext == null) {
                Log.e(TAG, "applicationContext为空，无法处理重新登录");
                return;
            }
            
            try {
                // 清除用户信息
                UserManager.getInstance().clearUserInfo();
                SharedPreferencesManager.getInstance().clearAll();
                
                Log.i(TAG, "用户信息已清除，准备跳转到登录界面");
                
                // 在主线程中进行提示和页面跳转
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        // 显示登录过期的提示
                        Toast.makeText(applicationContext, applicationContext.getString(R.string.session_expired), Toast.LENGTH_LONG).show();
                        
                        // 跳转到登录界面
                        Intent intent = new Intent(applicationContext, LoginActivity.class);
                        // NEW_TASK is required to start an activity from an application context,
                        // and CLEAR_TASK removes the existing task's activities so back does not
                        // return to logged-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        applicationContext.startActivity(intent);
                        
                        Log.i(TAG, "已跳转到登录界面");
                    } catch (Exception navEx) {
                        Log.e(TAG, "跳转到登录界面失败: " + navEx.getMessage());
                    }
                });
                
            } catch (Exception e) {
                Log.e(TAG, "处理重新登录时出错: " + e.getMessage());
            }
        }
    }
    
    /**
     * 初始化RetrofitManager，设置Application Context
     * @param context Application Context
     */
    public static void init(Context context) {
        // Only the application context is kept, so passing an Activity does not keep that Activity
        // alive through this static field.
        applicationContext = context.getApplicationContext();
    }
    
    /**
     * 清除单例实例
     */
    public void clearInstance() {
        // The next getInstance call builds a new client; services already created keep using the
        // old one.
        instance = null;
    }
}
