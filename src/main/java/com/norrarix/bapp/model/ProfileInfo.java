package com.norrarix.bapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户资料响应模型类 / User Profile Response Model Class
 */
public class ProfileInfo {

    /**
     * The counters are ints that stay 0 when their key is absent, so a missing value cannot be
     * told apart from a real zero. The string fields stay null instead.
     */
    @SerializedName("users")
    private int users;                  // 用户数量 / Number of users

    @SerializedName("devs")
    private int devs;                   // 设备数量 / Number of devices

    @SerializedName("account")
    private String account;             // 账号 / Account

    @SerializedName("userName")
    private String userName;            // 用户名 / User name

    /**
     * Kept as a string, which preserves leading zeros and any "+" prefix.
     */
    @SerializedName("phoneNum")
    private String phoneNum;            // 手机号 / Phone number

    @SerializedName("upSourceTimes")
    private int upSourceTimes;          // 上传资源次数 / Upload source times

    @SerializedName("upAdvrTimes")
    private int upAdvrTimes;            // 上传广告次数 / Upload ad times

    /**
     * 获取用户数量
     * @return 用户数量 / number of users
     */
    public int getUsers() {
        return users;
    }

    /**
     * 设置用户数量
     * @param users 用户数量 / number of users
     */
    public void setUsers(int users) {
        this.users = users;
    }

    /**
     * 获取设备数量
     * @return 设备数量 / number of devices
     */
    public int getDevs() {
        return devs;
    }

    /**
     * 设置设备数量
     * @param devs 设备数量 / number of devices
     */
    public void setDevs(int devs) {
        this.devs = devs;
    }

    /**
     * 获取账号
     * @return 账号 / account
     */
    public String getAccount() {
        return account;
    }

    /**
     * 设置账号
     * @param account 账号 / account
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * 获取用户名
     * @return 用户名 / user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 设置用户名
     * @param userName 用户名 / user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 获取手机号
     * @return 手机号 / phone number
     */
    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * 设置手机号
     * @param phoneNum 手机号 / phone number
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * 获取上传资源次数
     * @return 上传资源次数 / upload source times
     */
    public int getUpSourceTimes() {
        return upSourceTimes;
    }

    /**
     * 设置上传资源次数
     * @param upSourceTimes 上传资源次数 / upload source times
     */
    public void setUpSourceTimes(int upSourceTimes) {
        this.upSourceTimes = upSourceTimes;
    }

    /**
     * 获取上传广告次数
     * @return 上传广告次数 / upload ad times
     */
    public int getUpAdvrTimes() {
        return upAdvrTimes;
    }

    /**
     * 设置上传广告次数
     * @param upAdvrTimes 上传广告次数 / upload ad times
     */
    public void setUpAdvrTimes(int upAdvrTimes) {
        this.upAdvrTimes = upAdvrTimes;
    }
}
