package com.norrarix.bapp.model;

/**
 * 组信息类 / Group Information Class
 *
 * 对应API响应中的组信息数据
 * Corresponds to group information data in API response
 */
public class GroupInfo {

    private int devs;           // 设备数量 / Device count
    private String gpname;      // 组名称 / Group name

    /**
     * Takes the name first and the count second, the reverse of field order. There is no no-arg
     * constructor.
     */
    public GroupInfo(String gpname, int devs) {
        this.gpname = gpname;
        this.devs = devs;
    }

    // Getter方法 / Getter methods
    public int getDevs() {
        return devs;
    }

    public String getGpname() {
        return gpname;
    }

    // Setter方法 / Setter methods
    public void setDevs(int devs) {
        this.devs = devs;
    }

    public void setGpname(String gpname) {
        this.gpname = gpname;
    }
}
