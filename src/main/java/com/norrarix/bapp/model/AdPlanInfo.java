/*
 * Holds one ad plan record that Gson fills from JSON through the @SerializedName keys, and that
 * Android can pass between components as a Parcelable. The Parcel constructor and writeToParcel
 * must handle the fields in the same order, and CREATOR links the two; AdPlanResponse rebuilds its
 * list of plans through this CREATOR. The pweek and pmoth lists can also be set from
 * comma-separated text, or rendered back to it, through parseIntegerList and convertListToString.
 */
package com.norrarix.bapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告计划信息数据类 / Ad Plan Information Data Class
 *
 * 对应API响应中的广告计划数据，包含广告计划的详细信息
 * Corresponds to ad plan data in API response, containing detailed ad plan information
 */
public class AdPlanInfo implements Parcelable {

    @SerializedName("advrID")
    private int advrID;                    // 广告计划ID / Ad plan ID

    @SerializedName("name")
    private String name;                   // 计划名称 / Plan name

    @SerializedName("ctime")
    private String ctime;                  // 创建时间 / Creation time

    @SerializedName("type")
    private int type;                      // 类型 / Type

    @SerializedName("cuser")
    private String cuser;                  // 创建用户 / Creating user

    @SerializedName("source")
    private String source;                 // 来源 / Source

    @SerializedName("url")
    private String url;                    // URL

    @SerializedName("pweek")
    private List<Integer> pweek;           // 周播放设置 / Weekly play settings

    @SerializedName("pmoth")
    private List<Integer> pmoth;           // 月播放设置 / Monthly play settings

    @SerializedName("htime")
    private int htime;

    @SerializedName("gpList")
    private List<String> gpList;           // 组列表 / Group list

    @SerializedName("thumbnail")
    private String thumbnail;              // 缩略图 / Thumbnail

    @SerializedName("stime")
    private String stime;                  // 开始时间 / Start time

    @SerializedName("ptime")
    private String ptime;

    @SerializedName("cover")
    private String cover;                  // 封面 / Cover

    @SerializedName("title")
    private String title;                  // 标题 / Title

    /**
     * 默认构造函数 / Default constructor
     */
    public AdPlanInfo() {
        // The three lists start out empty, so a freshly built object returns empty lists rather
        // than null from its getters.
        this.gpList = new ArrayList<>();
        this.pweek = new ArrayList<>();
        this.pmoth = new ArrayList<>();
    }

    /**
     * Parcelable 构造函数 / Parcelable constructor
     */
    protected AdPlanInfo(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. Changing one method
        // without the other shifts every later value into the wrong field.
        advrID = in.readInt();
        name = in.readString();
        ctime = in.readString();
        type = in.readInt();
        cuser = in.readString();
        source = in.readString();
        url = in.readString();
        // readList fills a list that already exists, so the list is created first. The Integer
        // class loader is passed so the boxed values can be resolved.
        pweek = new ArrayList<>();
        in.readList(pweek, Integer.class.getClassLoader());
        pmoth = new ArrayList<>();
        in.readList(pmoth, Integer.class.getClassLoader());
        htime = in.readInt();
        // createStringArrayList returns null when a null list was written, so unlike pweek and
        // pmoth, gpList can come back null here.
        gpList = in.createStringArrayList();
        thumbnail = in.readString();
        stime = in.readString();
        ptime = in.readString();
        cover = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor, field for field.
        dest.writeInt(advrID);
        dest.writeString(name);
        dest.writeString(ctime);
        dest.writeInt(type);
        dest.writeString(cuser);
        dest.writeString(source);
        dest.writeString(url);
        dest.writeList(pweek);
        dest.writeList(pmoth);
        dest.writeInt(htime);
        dest.writeStringList(gpList);
        dest.writeString(thumbnail);
        dest.writeString(stime);
        dest.writeString(ptime);
        dest.writeString(cover);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances. newArray supplies typed arrays of
     * the right size.
     */
    public static final Creator<AdPlanInfo> CREATOR = new Creator<AdPlanInfo>() {
        @Override
        public AdPlanInfo createFromParcel(Parcel in) {
            return new AdPlanInfo(in);
        }

        @Override
        public AdPlanInfo[] newArray(int size) {
            return new AdPlanInfo[size];
        }
    };

    // Getter方法 / Getter methods
    public int getAdvrID() { return advrID; }
    public String getName() { return name; }
    public String getCtime() { return ctime; }
    public int getType() { return type; }
    public String getCuser() { return cuser; }
    public String getSource() { return source; }
    public String getUrl() { return url; }
    public List<Integer> getPweek() { return pweek; }
    public List<Integer> getPmoth() { return pmoth; }
    public int getHtime() { return htime; }
    public List<String> getGpList() { return gpList; }
    public String getThumbnail() { return thumbnail; }
    public String getStime() { return stime; }
    public String getPtime() { return ptime; }
    public String getCover() { return cover; }
    public String getTitle() { return title; }

    // Setter方法 / Setter methods
    public void setAdvrID(int advrID) { this.advrID = advrID; }
    public void setName(String name) { this.name = name; }
    public void setCtime(String ctime) { this.ctime = ctime; }
    public void setType(int type) { this.type = type; }
    public void setCuser(String cuser) { this.cuser = cuser; }
    public void setSource(String source) { this.source = source; }
    public void setUrl(String url) { this.url = url; }
    /**
     * A null argument is replaced with a new empty list, so pweek is never null after this setter.
     * setGpList has no such guard.
     */
    public void setPweek(List<Integer> pweek) {
        this.pweek = pweek != null ? pweek : new ArrayList<>();
    }
    public void setPmoth(List<Integer> pmoth) {
        this.pmoth = pmoth != null ? pmoth : new ArrayList<>();
    }
    public void setHtime(int htime) { this.htime = htime; }
    public void setGpList(List<String> gpList) { this.gpList = gpList; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public void setStime(String stime) { this.stime = stime; }
    public void setPtime(String ptime) { this.ptime = ptime; }
    public void setCover(String cover) { this.cover = cover; }
    public void setTitle(String title) { this.title = title; }

    /**
     * 从字符串解析pweek列表 / Parse pweek list from string
     * 格式: "[1,2,3,4,5]" -> [1,2,3,4,5]
     */
    public void setPweekFromString(String pweekStr) {
        // Replaces the whole list. For example, "[1,2,3]" gives [1,2,3], and null or "" gives an
        // empty list.
        this.pweek = parseIntegerList(pweekStr);
    }

    /**
     * 从字符串解析pmoth列表 / Parse pmoth list from string
     * 格式: "[1,2,3,...,31]" -> [1,2,3,...,31]
     */
    public void setPmothFromString(String pmothStr) {
        this.pmoth = parseIntegerList(pmothStr);
    }

    /**
     * 获取pweek字符串表示 / Get pweek string representation
     */
    public String getPweekAsString() {
        // The result has no brackets, for example [1,7] gives "1,7". It can be fed back to
        // setPweekFromString because the brackets are optional there.
        return convertListToString(pweek);
    }

    /**
     * 获取pmoth字符串表示 / Get pmoth string representation
     */
    public String getPmothAsString() {
        return convertListToString(pmoth);
    }

    /**
     * 解析包含数字的字符串为整数列表 / Parse string containing numbers to List<Integer>
     * 支持格式: "[1,2,3,4,5]" 或 "1,2,3,4,5"
     * Supports formats: "[1,2,3,4,5]" or "1,2,3,4,5"
     */
    private List<Integer> parseIntegerList(String numberStr) {
        List<Integer> result = new ArrayList<>();

        // Null or empty input yields an empty list, never null.
        if (numberStr == null || numberStr.isEmpty()) {
            return result;
        }

        try {
            // 去除方括号 / Remove square brackets
            if (numberStr.startsWith("[") && numberStr.endsWith("]")) {
                numberStr = numberStr.substring(1, numberStr.length() - 1);
            }

            // 分割字符串并转换为整数 / Split string and convert to integers
            if (!numberStr.isEmpty()) {
                // Each part is trimmed before parsing, and any part that does not parse is
                // skipped. For example, "1, x ,3" and "1,,3" both give [1,3].
                String[] parts = numberStr.split(",");
                for (String part : parts) {
                    try {
                        int value = Integer.parseInt(part.trim());
                        result.add(value);
                    } catch (NumberFormatException e) {
                        // 忽略无效的数字 / Ignore invalid numbers
                    }
                }
            }
        } catch (Exception e) {
            // 解析失败，返回已解析的部分 / Parsing failed, return what was parsed
        }

        // Values parsed before any failure are kept, so the list can be partial.
        return result;
    }

    /**
     * 将整数列表转换为字符串 / Convert integer list to string
     */
    private String convertListToString(List<Integer> list) {
        // A null or empty list renders as "".
        if (list == null || list.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Puts a comma between items, with no spaces or brackets; for example, [5] gives "5".
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
