package com.norrarix.bapp.model;

import java.util.List;

/**
 * 组响应数据类 / Group Response Data Class
 *
 * 对应API响应中的组数据结构
 * Corresponds to groups data structure in API response
 */
public class GroupResponse {

    private int totalCounts;    // 总组数 / Total groups count
    private int pageNum;        // 页码 / Page number
    private int totalPages;     // 总页数 / Total pages
    /**
     * info has no default value, so getInfo returns null until it is set. Unlike AdPlanResponse,
     * this class is not Parcelable.
     */
    private List<GroupInfo> info; // 组信息列表 / Group information list

    // Getter方法 / Getter methods
    public int getTotalCounts() {
        return totalCounts;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<GroupInfo> getInfo() {
        return info;
    }

    // Setter方法 / Setter methods
    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setInfo(List<GroupInfo> info) {
        this.info = info;
    }
}
