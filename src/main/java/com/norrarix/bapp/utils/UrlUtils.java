/*
 * Builds language-specific links to a privacy policy page and a user agreement page. Both public
 * getters read the first locale of the context's current configuration and map its language and
 * country to one of four codes (cn, tw, en or es). They then append that code, between slashes,
 * after the base URL and the page path. testUrlGeneration logs the URLs for a fixed list of sample
 * tags and then for the real locale. It repeats the mapping inline, so any change to
 * getLanguageCode needs the same change there for the logged samples to match.
 */
package com.norrarix.bapp.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * URL工具类
 * 根据系统语言生成多语言的隐私政策和用户协议URL
 */
public class UrlUtils {
    private static final String TAG = "UrlUtils";
    /**
     * The page paths are appended directly to this base, so each path must start with a slash and
     * the base must not end with one.
     */
    private static final String BASE_URL = "https://privacy.example";
    private static final String PRIVACY_POLICY_PATH = "/privacyb";
    private static final String USER_AGREEMENT_PATH = "/privacybuser";
    
    /**
     * 获取隐私政策URL
     * @param context Context上下文
     * @return 根据当前语言生成的隐私政策URL
     */
    public static String getPrivacyPolicyUrl(Context context) {
        String languageCode = getLanguageCode(context);
        // For a zh_TW locale this yields BASE_URL + "/privacyb/tw/", and the trailing slash is
        // part of every result.
        String url = BASE_URL + PRIVACY_POLICY_PATH + "/" + languageCode + "/";
        LogUtils.d(TAG, "Privacy Policy URL: " + url + " (Language: " + languageCode + ")");
        return url;
    }
    
    /**
     * 获取用户协议URL
     * @param context Context上下文
     * @return 根据当前语言生成的用户协议URL
     */
    public static String getUserAgreementUrl(Context context) {
        String languageCode = getLanguageCode(context);
        String url = BASE_URL + USER_AGREEMENT_PATH + "/" + languageCode + "/";
        LogUtils.d(TAG, "User Agreement URL: " + url + " (Language: " + languageCode + ")");
        return url;
    }
    
    /**
     * 获取当前语言代码
     * @param context Context上下文
     * @return 标准化的语言代码（cn, tw, en, es）
     */
    private static String getLanguageCode(Context context) {
        Locale currentLocale = getCurrentLocale(context);
        String language = currentLocale.getLanguage();
        String country = currentLocale.getCountry();
        
        LogUtils.d(TAG, "System Locale: " + currentLocale.toString() + " (Language: " + language + ", Country: " + country + ")");
        
        // 映射Android语言代码到URL中使用的语言代码
        switch (language) {
            // Chinese is split by region: country TW or HK gives tw, and any other country,
            // including an empty one, gives cn. So zh_HK maps to tw, while zh_CN and a bare zh map
            // to cn.
            case "zh":
                // 中文需要根据地区区分简体和繁体
                if ("TW".equals(country) || "HK".equals(country)) {
                    return "tw"; // 繁体中文
                } else {
                    return "cn"; // 简体中文
                }
            case "en":
                return "en";
            case "es":
                return "es";
            // Any other language, for example fr, falls back to cn rather than en.
            default:
                // 默认使用简体中文
                LogUtils.w(TAG, "Unsupported language: " + language + ", using default: cn");
                return "cn";
        }
    }
    
    /**
     * 获取当前系统Locale
     * @param context Context上下文
     * @return 当前系统Locale
     */
    private static Locale getCurrentLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Only the first entry of the configuration's locale list is used; later preferred
        // languages are ignored.
        return config.getLocales().get(0);
    }
    
    /**
     * 测试URL生成（用于调试）
     * @param context Context上下文
     */
    public static void testUrlGeneration(Context context) {
        LogUtils.d(TAG, "=== URL Generation Test ===");
        
        // 测试不同语言的URL生成
        String[] testLanguages = {"zh-CN", "zh-TW", "en-US", "es-ES", "fr-FR"};
        
        for (String lang : testLanguages) {
            // "fr-FR" splits into language fr and country FR and so takes the default cn; a tag
            // without a hyphen gets an empty country.
            String[] parts = lang.split("-");
            String language = parts[0];
            String country = parts.length > 1 ? parts[1] : "";
            
            String languageCode;
            switch (language) {
                case "zh":
                    languageCode = ("TW".equals(country) || "HK".equals(country)) ? "tw" : "cn";
                    break;
                case "en":
                    languageCode = "en";
                    break;
                case "es":
                    languageCode = "es";
                    break;
                default:
                    languageCode = "cn";
                    break;
            }
            
            String privacyUrl = BASE_URL + PRIVACY_POLICY_PATH + "/" + languageCode + "/";
            String agreementUrl = BASE_URL + USER_AGREEMENT_PATH + "/" + languageCode + "/";
            
            LogUtils.d(TAG, "Language: " + lang + " -> Code: " + languageCode);
            LogUtils.d(TAG, "  Privacy: " + privacyUrl);
            LogUtils.d(TAG, "  Agreement: " + agreementUrl);
        }
        
        // 显示当前系统语言的实际URL
        LogUtils.d(TAG, "=== Current System URLs ===");
        // These call the real public getters, which also log each URL themselves, so each URL
        // appears twice in the log.
        LogUtils.d(TAG, "Privacy: " + getPrivacyPolicyUrl(context));
        LogUtils.d(TAG, "Agreement: " + getUserAgreementUrl(context));
    }
}
