package com.norrarix.bapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 应用版本更新响应类 / Application Version Update Response Class
 *
 * 对应API响应中的最外层数据结构
 * Corresponds to outermost data structure in API response
 */
public class UpdateResponse {

    /**
     * Only 0 means success. isSuccess checks nothing else, so a 0 code with null data still counts
     * as success.
     */
    @SerializedName("code")
    private int code;           // 响应代码，0=成功 / Response code, 0=success

    @SerializedName("msg")
    private String msg;         // 响应消息 / Response message

    @SerializedName("data")
    private UpdateData data;    // 更新数据 / Update data

    /**
     * 获取响应代码
     * @return 响应代码 / response code
     */
    public int getCode() {
        return code;
    }

    /**
     * 设置响应代码
     * @param code 响应代码 / response code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 获取响应消息
     * @return 响应消息 / response message
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 设置响应消息
     * @param msg 响应消息 / response message
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 获取更新数据
     * @return 更新数据 / update data
     */
    public UpdateData getData() {
        return data;
    }

    /**
     * 设置更新数据
     * @param data 更新数据 / update data
     */
    public void setData(UpdateData data) {
        this.data = data;
    }

    /**
     * 检查请求是否成功
     * @return true 如果请求成功 / true if request is successful
     */
    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * 检查是否有新版本
     * @return true 如果有新版本 / true if there is a new version
     */
    public boolean hasUpdate() {
        // False whenever data is null, even when the response code is 0.
        return data != null && data.isHasUpdate();
    }

    /**
     * 获取更新信息
     * @return 更新信息，如果没有则返回null / update info, null if not available
     */
    public UpdateInfo getUpdateInfo() {
        // Null when data is null. It can also be null when has_update is true but update_info is
        // absent.
        return data != null ? data.getUpdateInfo() : null;
    }

    @Override
    public String toString() {
        return "UpdateResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * 更新数据内部类 / Update Data Inner Class
     */
    public static class UpdateData {

        /**
         * When has_update is absent, this stays false.
         */
        @SerializedName("has_update")
        private boolean hasUpdate;      // 是否有新版本 / Whether has new version

        @SerializedName("update_info")
        private UpdateInfo updateInfo;  // 更新信息 / Update information

        /**
         * 是否有新版本
         * @return true 如果有新版本 / true if has new version
         */
        public boolean isHasUpdate() {
            return hasUpdate;
        }

        /**
         * 设置是否有新版本
         * @param hasUpdate 是否有新版本 / whether has new version
         */
        public void setHasUpdate(boolean hasUpdate) {
            this.hasUpdate = hasUpdate;
        }

        /**
         * 获取更新信息
         * @return 更新信息 / update info
         */
        public UpdateInfo getUpdateInfo() {
            return updateInfo;
        }

        /**
         * 设置更新信息
         * @param updateInfo 更新信息 / update info
         */
        public void setUpdateInfo(UpdateInfo updateInfo) {
            this.updateInfo = updateInfo;
        }

        @Override
        public String toString() {
            return "UpdateData{" +
                    "hasUpdate=" + hasUpdate +
                    ", updateInfo=" + updateInfo +
                    '}';
        }
    }
}
