package com.norrarix.bapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 应用版本更新信息类 / Application Version Update Information Class
 *
 * 对应API响应中的 update_info 数据结构
 * Corresponds to update_info data structure in API response
 */
public class UpdateInfo {

    /**
     * Here "code" is a version code. The same JSON key holds a response status in UpdateResponse
     * and a product type code in UpdateRequest, so the three values are not interchangeable.
     */
    @SerializedName("code")
    private int code;                   // 版本代码 / Version code

    @SerializedName("download_url")
    private String downloadUrl;         // 下载链接 / Download URL

    @SerializedName("curversion")
    private String curversion;          // 当前版本号 / Current version

    @SerializedName("update_title")
    private String updateTitle;         // 更新标题 / Update title

    @SerializedName("update_content")
    private List<String> updateContent; // 更新内容列表 / Update content list

    /**
     * An int flag where only exactly 1 counts as forced. Any other value, such as 0, 2 or -1,
     * makes isForceUpdate return false.
     */
    @SerializedName("isForce")
    private int isForce;                // 是否强制更新 / Is forced update (1=yes)

    /**
     * 获取版本代码
     * @return 版本代码 / version code
     */
    public int getCode() {
        return code;
    }

    /**
     * 设置版本代码
     * @param code 版本代码 / version code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 获取下载链接
     * @return 下载链接 / download URL
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 设置下载链接
     * @param downloadUrl 下载链接 / download URL
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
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
     * 获取更新标题
     * @return 更新标题 / update title
     */
    public String getUpdateTitle() {
        return updateTitle;
    }

    /**
     * 设置更新标题
     * @param updateTitle 更新标题 / update title
     */
    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    /**
     * 获取更新内容列表
     * @return 更新内容列表 / update content list
     */
    public List<String> getUpdateContent() {
        return updateContent;
    }

    /**
     * 设置更新内容列表
     * @param updateContent 更新内容列表 / update content list
     */
    public void setUpdateContent(List<String> updateContent) {
        this.updateContent = updateContent;
    }

    /**
     * 获取是否强制更新标志
     * @return 强制更新标志 (1=yes) / force update flag (1=yes)
     */
    public int getIsForce() {
        return isForce;
    }

    /**
     * 设置是否强制更新标志
     * @param isForce 强制更新标志 (1=yes) / force update flag (1=yes)
     */
    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    /**
     * 检查是否为强制更新
     * @return true 如果是强制更新 / true if force update
     */
    public boolean isForceUpdate() {
        return isForce == 1;
    }

    /**
     * 获取格式化的更新内容字符串
     * @return 换行分隔的更新内容 / newline separated update content
     */
    public String getUpdateContentString() {
        // Null or empty content gives "", never null.
        if (updateContent == null || updateContent.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < updateContent.size(); i++) {
            sb.append(updateContent.get(i));
            // The newline goes only between items, not after the last: ["a","b"] gives "a\nb".
            if (i < updateContent.size() - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "code=" + code +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", curversion='" + curversion + '\'' +
                ", updateTitle='" + updateTitle + '\'' +
                ", updateContent=" + updateContent +
                ", isForce=" + isForce +
                '}';
    }
}
