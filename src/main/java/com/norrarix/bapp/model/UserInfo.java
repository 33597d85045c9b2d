package com.norrarix.bapp.model;

/**
 * 用户信息类 / User Information Class
 *
 * 存储登录用户的基本信息和权限
 * Stores basic information and permissions of logged-in user
 */
public class UserInfo {

    /**
     * No annotations here, so mapped names are the field names themselves. They differ from
     * ProfileInfo's: "uses" and "devices" here against "users" and "devs" there.
     */
    private String account;             // 用户账号 / User account
    private int devices;                // 用户拥有的设备数量 / Number of devices owned by user
    private String name;                // 用户姓名 / User name
    /**
     * A bare int level. No level values are defined in this class.
     */
    private int permission;             // 用户权限等级 / User permission level
    private String phoneNum;            // 用户手机号 / User phone number
    private String token;               // 用户认证令牌 / User authentication token
    private int uses;                   // 用户使用数量 / User usage count

    // Getter方法 / Getter methods
    public String getAccount() {
        return account;
    }

    public int getDevices() {
        return devices;
    }

    public String getName() {
        return name;
    }

    public int getPermission() {
        return permission;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getToken() {
        return token;
    }

    public int getUses() {
        return uses;
    }

    // Setter方法 / Setter methods
    public void setAccount(String account) {
        this.account = account;
    }

    public void setDevices(int devices) {
        this.devices = devices;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUses(int uses) {
        this.uses = uses;
    }
}
