package com.norrarix.bapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 图表数据响应模型类 / Chart Data Response Model Class
 *
 * 对应API响应中的图表数据结构
 * Corresponds to chart data structure in API response
 */
public class ChartDataResponse {

    /**
     * 数据点内部类 / Data Point Inner Class
     * 表示图表中的单个数据点，包含名称和值
     */
    public static class ChartDataItem {
        /**
         * The JSON keys are the one-letter "n" and "v". The value stays a string and no numeric
         * conversion happens in this class.
         */
        @SerializedName("n")
        private String name;    // 数据点名称 / Data point name

        @SerializedName("v")
        private String value;   // 数据点值 / Data point value

        /**
         * 获取数据点名称
         * @return 名称 / name
         */
        public String getName() {
            return name;
        }

        /**
         * 设置数据点名称
         * @param name 名称 / name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * 获取数据点值
         * @return 值 / value
         */
        public String getValue() {
            return value;
        }

        /**
         * 设置数据点值
         * @param value 值 / value
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Described as an index, but nothing here checks it against the size of typeList.
     */
    @SerializedName("curtype")
    private int curType;                        // 当前选中的类型 / Current selected type

    @SerializedName("typelist")
    private List<String> typeList;              // 可用的数据类型列表 / Available data types list

    /**
     * The JSON keys are the upper-case "X" and "Y"; the annotations pin them, so renaming the
     * fields does not change the mapping. None of the lists is initialized, so each getter can
     * return null when a key is absent.
     */
    @SerializedName("X")
    private List<ChartDataItem> xAxis;          // X轴数据（数据点列表）/ X-axis data (data points list)

    @SerializedName("Y")
    private List<String> yAxis;                 // Y轴标签（刻度值）/ Y-axis labels (tick values)

    /**
     * 获取当前选中的类型
     * @return 当前类型索引 / current selected type index
     */
    public int getCurType() {
        return curType;
    }

    /**
     * 设置当前选中的类型
     * @param curType 当前类型索引 / current selected type index
     */
    public void setCurType(int curType) {
        this.curType = curType;
    }

    /**
     * 获取可用的数据类型列表
     * @return 数据类型列表 / data types list
     */
    public List<String> getTypeList() {
        return typeList;
    }

    /**
     * 设置可用的数据类型列表
     * @param typeList 数据类型列表 / data types list
     */
    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    /**
     * 获取X轴数据（数据点列表）
     * @return X轴数据点列表 / X-axis data points list
     */
    public List<ChartDataItem> getXAxis() {
        return xAxis;
    }

    /**
     * 设置X轴数据（数据点列表）
     * @param xAxis X轴数据点列表 / X-axis data points list
     */
    public void setXAxis(List<ChartDataItem> xAxis) {
        this.xAxis = xAxis;
    }

    /**
     * 获取Y轴标签
     * @return Y轴标签列表 / Y-axis labels list
     */
    public List<String> getYAxis() {
        return yAxis;
    }

    /**
     * 设置Y轴标签
     * @param yAxis Y轴标签列表 / Y-axis labels list
     */
    public void setYAxis(List<String> yAxis) {
        this.yAxis = yAxis;
    }
}
