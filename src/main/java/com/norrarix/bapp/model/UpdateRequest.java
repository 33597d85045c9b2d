package com.norrarix.bapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 应用版本更新请求类 / Application Version Update Request Class
 *
 * 对应API请求中的数据结构
 * Corresponds to data structure in API request
 */
public class UpdateRequest {

    /**
     * Here code is a product type code, not a version code as in UpdateInfo.
     */
    @SerializedName("code")
    private int code;               // 产品类型代码 / Product type code

    @SerializedName("platform")
    private String platform;        // 平台标识 / Platform identifier

    @SerializedName("curversion")
    private String curversion;      // 当前版本号 / Current version

    @SerializedName("lan")
    private String lan;             // 语言代码 / Language code

    /**
     * 默认构造函数 / Default constructor
     */
    public UpdateRequest() {
    }

    /**
     * 完整构造函数 / Full constructor
     * @param code 产品类型代码 / product type code
     * @param platform 平台标识 / platform identifier
     * @param curversion 当前版本号 / current version
     * @param lan 语言代码 / language code
     */
    public UpdateRequest(int code, String platform, String curversion, String lan) {
        // Arguments follow field order: code, platform, curversion, lan.
        this.code = code;
        this.platform = platform;
        this.curversion = curversion;
        this.lan = lan;
    }

    /**
     * 获取产品类型代码
     * @return 产品类型代码 / product type code
     */
    public int getCode() {
        return code;
    }

    /**
     * 设置产品类型代码
     * @param code 产品类型代码 / product type code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 获取平台标识
     * @return 平台标识 / platform identifier
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * 设置平台标识
     * @param platform 平台标识 / platform identifier
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 获取当前版本号
     * @return 当前版本号 / current version
     */
    public String getCurversion() {
        return curversion;
    }

    /**
     * 设置当前版本号
     * @param curversion 当前版本号 / current version
     */
    public void setCurversion(String curversion) {
        this.curversion = curversion;
    }

    /**
     * 获取语言代码
     * @return 语言代码 / language code
     */
    public String getLan() {
        return lan;
    }

    /**
     * 设置语言代码
     * @param lan 语言代码 / language code
     */
    public void setLan(String lan) {
        this.lan = lan;
    }

    @Override
    public String toString() {
        return "UpdateRequest{" +
                "code=" + code +
                ", platform='" + platform + '\'' +
                ", curversion='" + curversion + '\'' +
                ", lan='" + lan + '\'' +
                '}';
    }
}
