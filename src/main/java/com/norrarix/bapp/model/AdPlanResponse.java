package com.norrarix.bapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告计划响应数据类 / Ad Plan Response Data Class
 *
 * 对应API响应中的广告计划数据结构
 * Corresponds to ad plans data structure in API response
 */
public class AdPlanResponse implements Parcelable {

    private int totalCounts;              // 总计划数 / Total ad plans count

    private int pageNum;                  // 页码 / Page number

    private int totalPages;               // 总页数 / Total pages

    private List<AdPlanInfo> info;        // 广告计划列表 / Ad plan list

    /**
     * 默认构造函数 / Default constructor
     */
    public AdPlanResponse() {
        // info starts empty, but setInfo stores null as given.
        this.info = new ArrayList<>();
    }

    /**
     * Parcelable 构造函数 / Parcelable constructor
     */
    protected AdPlanResponse(Parcel in) {
        // Read order must match writeToParcel: three ints, then the plan list.
        totalCounts = in.readInt();
        pageNum = in.readInt();
        totalPages = in.readInt();
        // Each plan is rebuilt through AdPlanInfo.CREATOR. A null list written by writeTypedList
        // comes back null here.
        info = in.createTypedArrayList(AdPlanInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCounts);
        dest.writeInt(pageNum);
        dest.writeInt(totalPages);
        dest.writeTypedList(info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdPlanResponse> CREATOR = new Creator<AdPlanResponse>() {
        @Override
        public AdPlanResponse createFromParcel(Parcel in) {
            return new AdPlanResponse(in);
        }

        @Override
        public AdPlanResponse[] newArray(int size) {
            return new AdPlanResponse[size];
        }
    };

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

    public List<AdPlanInfo> getInfo() {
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

    public void setInfo(List<AdPlanInfo> info) {
        this.info = info;
    }
}
