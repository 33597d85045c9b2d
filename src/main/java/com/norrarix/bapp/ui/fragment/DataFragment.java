/*
 * Shows a line chart of data fetched for a chosen date range and data type, and exports the shown
 * data as a PNG image or an .xls sheet. initView puts today at both ends of the range, wires the
 * clicks, styles the chart, registers the permission launcher and asks for type 0. Each successful
 * reply rebuilds the type selector from the server's type list and redraws the chart, and keeps
 * the reply in currentChartData, which the marker view and the Excel export read. Date and label
 * changes reload through loadChartData with the stored type index. On API 28 and below, export
 * first asks for storage permission, and a grant reopens the export dialog.
 */
package com.norrarix.bapp.ui.fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseFragment;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.databinding.FragmentDataBinding;
import com.norrarix.bapp.model.ChartDataResponse;
import com.norrarix.bapp.repository.PublicRepository;
import com.norrarix.bapp.utils.LogUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataFragment extends BaseFragment<FragmentDataBinding> {
    private static final int PERMISSION_REQUEST_CODE = 1001;
    

    private boolean isXAxisQuantity = true;
    /**
     * Both range ends are kept as "yyyy.MM.dd" strings; requestDataByType and showDateRangePicker
     * parse them back, so any new writer must keep that format.
     */
    private String startDate;
    private String endDate;
    /**
     * Serves only as the first X labels in setupChart; updateChartData replaces that formatter
     * with the names from the reply.
     */
    private String[] cities;

    private final PublicRepository repository = new PublicRepository();
    
    /**
     * Last reply that reached updateChartData; null until then, so the Excel export refuses to run
     * and the marker shows nothing.
     */
    private ChartDataResponse currentChartData;
    private ActivityResultLauncher<String> requestPermissionLauncher;
    /**
     * Only the type dialog in updateTypeList changes it, so reloads after a date or label change
     * keep the type the user last picked.
     */
    private int currentSelectedTypeIndex = 0; // 当前选中的类型索引

    @Override
    protected FragmentDataBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        return FragmentDataBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initView() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // Both ends start at today, so the first request covers a single day (type 2 widens it,
        // see requestDataByType).
        endDate = sdf.format(new Date());   
        startDate = endDate;     
        binding.tvDateRange.setText(String.format("%s ~ %s", startDate, endDate));
        
        // 初始化城市列表
        cities = new String[]{
            getString(R.string.city_shenzhen),
            getString(R.string.city_shanghai),
            getString(R.string.city_beijing),
            getString(R.string.city_guangzhou),
            getString(R.string.city_zhanjiang),
            getString(R.string.city_zhengzhou)
        };
        
        // 设置点击事件
        binding.tvDateRange.setOnClickListener(v -> showDateRangePicker());
        // This listener holds only until the first successful reply, when updateTypeList sets its
        // own listener on the same view.
        binding.tvXAxis.setOnClickListener(v -> showAxisSelector(true));
        binding.btnExport.setOnClickListener(v -> showExportOptions());
        
        // 初始化图表
        setupChart();
        
        // 初始化权限请求
        setupPermissionLauncher();
        
        // 请求初始数据（默认type=0）
        requestDataByType(0);
    }
    
    /**
     * Reloads with the stored type rather than a new one, so the date picker and the label
     * selector both reuse the last chosen type.
     */
    private void loadChartData() {
        requestDataByType(currentSelectedTypeIndex);
    }
    
    /**
     * 获取当前系统语言代码
     * @return 语言代码，支持返回：cn（中文）、en（英文）、es（西班牙语）
     */
    private String getCurrentLanguage() {
        // Only "en" and "es" pass through; every other language code, Chinese included, becomes
        // "cn" (for example "fr" gives "cn").
        String langCode = Locale.getDefault().getLanguage();
        
        // 根据系统语言返回对应的语言代码
        switch (langCode) {
            case "en":
                return "en";
            case "es":
                return "es";
            default:
                // 默认返回中文
                return "cn";
        }
    }

    /**
     * 更新类型列表并设置下拉选择
     * @param typeList 类型列表
     */
    private void updateTypeList(List<String> typeList) {
        // Same as the two-argument form with index 0.
        updateTypeList(typeList, 0); // 默认选中第一个类型
    }
    
    /**
     * 更新类型列表并设置下拉选择
     * @param typeList 类型列表
     * @param defaultTypeIndex 默认选中的类型索引
     */
    private void updateTypeList(List<String> typeList, int defaultTypeIndex) {
        // On a null or empty list the label and click listener from the previous call stay as they
        // were.
        if (typeList == null || typeList.isEmpty()) {
            return;
        }

        // The array is captured by the click listener below, so the dialog always lists the types
        // from the latest reply.
        String[] opts = typeList.toArray(new String[0]);
        // 设置默认选中项，索引越界时选中第一个选项
        int idx = (defaultTypeIndex >= 0 && defaultTypeIndex < opts.length) ? defaultTypeIndex : 0;
        // An index outside the list falls back to option 0: with index 3 and two options the label
        // shows opts[0], while currentSelectedTypeIndex itself stays 3.
        binding.tvXAxis.setText(opts[idx]);
        
        // Replaces any earlier listener on the label, including the one set in initView.
        binding.tvXAxis.setOnClickListener(v -> {
            new MaterialAlertDialogBuilder(requireContext())
                    .setTitle(getString(R.string.select_data_type))
                    .setItems(opts, (dialog, which) -> {
                        // 更新当前选中的类型索引
                        currentSelectedTypeIndex = which;
                        binding.tvXAxis.setText(opts[which]);
                        // The picked position doubles as the type number sent to the server, so
                        // option order must match the server's type numbering.
                        requestDataByType(which);
                    })
                    .show();
        });
    }

    /**
     * 根据类型请求数据（使用Retrofit）
     * @param type 类型
     */
    private void requestDataByType(int type) {
        // 获取当前系统语言
        String language = getCurrentLanguage();
        
        // 当type为2时，日期减1天
        String effectiveStartDate = startDate;
        // Without the type 2 shift below, the request uses the stored range unchanged.
        String effectiveEndDate = endDate;
        // Resets the shown range to the stored one first, because a previous type 2 request may
        // have left a shifted range on screen.
        binding.tvDateRange.setText(String.format("%s ~ %s", startDate, endDate));
        
        // Type 2 asks for a window that ends before today. When both ends are equal it becomes the
        // last seven days ending yesterday; otherwise both ends move back one day.
        if (type == 2) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                
                // 如果起始时间和结束时间相同，按近7天计算
                if (startDate.equals(endDate)) {
                    // 系统当前时间往前推一天
                    Calendar cal = Calendar.getInstance();
                    // If today is day D, the end becomes D-1.
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    Date endDateObj = cal.getTime();
                    
                    // 往前推6天（总共7天）
                    cal.add(Calendar.DAY_OF_MONTH, -6);
                    // Six more days back gives D-7, so D-7 to D-1 is seven days counted
                    // inclusively.
                    Date startDateObj = cal.getTime();
                    
                    effectiveStartDate = sdf.format(startDateObj);
                    effectiveEndDate = sdf.format(endDateObj);

                    // Only this branch updates the shown range; in the else branch the screen
                    // keeps the unshifted range while the request uses the shifted one.
                    binding.tvDateRange.setText(String.format("%s ~ %s", sdf.format(startDateObj), sdf.format(endDateObj)));
                    
                } else {
                    // 否则，起始时间和结束时间都往前推一天
                    Date originalStartDate = sdf.parse(startDate);
                    Date originalEndDate = sdf.parse(endDate);
                    
                    if (originalStartDate != null && originalEndDate != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(originalStartDate);
                        cal.add(Calendar.DAY_OF_MONTH, -1);
                        Date effectiveStart = cal.getTime();
                        
                        // Reuses the calendar: setTime replaces the start date before the end is
                        // shifted, so the two shifts do not add up.
                        cal.setTime(originalEndDate);
                        cal.add(Calendar.DAY_OF_MONTH, -1);
                        Date effectiveEnd = cal.getTime();
                        
                        effectiveStartDate = sdf.format(effectiveStart);
                        effectiveEndDate = sdf.format(effectiveEnd);

                    }
                }
            } catch (Exception e) {
                // After a failure the request still goes out with whatever effective dates were
                // set before the exception, which is the stored range here.
                LogUtils.e("DataFragment", "日期解析失败", e);
            }
        }
        
        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread, so the views can be touched directly inside them.
        repository.getChartData(effectiveStartDate, effectiveEndDate, language, type)
                .enqueue(new Callback<BaseResponse<ChartDataResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse<ChartDataResponse>> call,
                                          @NonNull Response<BaseResponse<ChartDataResponse>> response) {
                        // The reply can arrive after the fragment has left its activity.
                        if (!isAdded()) return;
                        // A non-2xx status or an empty body ends in the same generic error toast
                        // as a nonzero code.
                        if (response.isSuccessful() && response.body() != null) {
                            BaseResponse<ChartDataResponse> resp = response.body();
                            if (resp.getCode() == 0) {
                                // When data or its type list is null, none of the branches below
                                // runs: no toast appears and the chart keeps its previous content.
                                ChartDataResponse data = resp.getData();

                                // 检查是否有数据返回（无论图表数据是否为空，只要有类型列表就要更新）
                                if (data != null && data.getTypeList() != null && !data.getTypeList().isEmpty()) {
                                    // The selector is rebuilt before the chart because
                                    // updateChartData takes the dataset label from the tvXAxis
                                    // text that this call just set.
                                    updateTypeList(data.getTypeList(), currentSelectedTypeIndex); // 使用当前选中的类型索引
                                    // 尝试更新图表数据（可能为空）
                                    updateChartData(data);
                                } else if (data != null && data.getTypeList() != null && data.getTypeList().isEmpty()) {
                                    // 类型列表为空，提示获取数据失败
                                    showError(getString(R.string.get_data_failed_empty));
                                } else if (data != null && data.getTypeList() != null) {
                                    // 只更新类型列表，不更新图表
                                    updateTypeList(data.getTypeList(), currentSelectedTypeIndex); // 使用当前选中的类型索引
                                    binding.lineChart.clear();
                                }
                            } else {
                                showError(getString(R.string.get_data_failed_generic));
                            }
                        } else {
                            showError(getString(R.string.get_data_failed_generic));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseResponse<ChartDataResponse>> call,
                                         @NonNull Throwable t) {
                        // Same guard as in onResponse: getString needs an attached fragment.
                        if (!isAdded()) return;
                        showError(getString(R.string.get_data_failed_generic));
                    }
                });
    }

    /**
     * 更新图表数据
     * @param data 图表数据
     */
    private void updateChartData(ChartDataResponse data) {
        // A null reply leaves the chart and currentChartData unchanged.
        if (data == null) return;
        
        // 保存当前图表数据
        currentChartData = data;
        
        // 准备数据
        List<Entry> entries = new ArrayList<>();
        List<String> xAxisLabels = new ArrayList<>();
        
        // Item i becomes the point at x = i, and its name goes to label slot i, which is how
        // IndexAxisValueFormatter maps x back to a name. Values arrive as strings, and a value
        // that is not a number throws NumberFormatException out of this method.
        for (int i = 0; i < data.getXAxis().size(); i++) {
            ChartDataResponse.ChartDataItem item = data.getXAxis().get(i);
            entries.add(new Entry(i, Float.parseFloat(item.getValue())));
            xAxisLabels.add(item.getName());
        }
        
        // The legend label is the current type name taken from the selector text.
        LineDataSet dataSet = new LineDataSet(entries, binding.tvXAxis.getText()
                .toString());
        dataSet.setColor(Color.parseColor("#1890FF"));
        dataSet.setLineWidth(2f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setFillColor(Color.parseColor("#1890FF"));
        // The alpha is out of 255, so the area under the line is filled at about a fifth opacity.
        dataSet.setFillAlpha(50);
        dataSet.setDrawFilled(true);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        
            // 设置X轴为动态标签
            XAxis xAxis = binding.lineChart.getXAxis();
            // Replaces the city labels set in setupChart with the names from this reply.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps labels on whole x values, so each label lines up with exactly
        // one item.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelRotationAngle(45f);
        
        // 设置Y轴为接口返回的动态数据
        YAxis yAxis = binding.lineChart.getAxisLeft();
        // Without a Y list the axis keeps the minimum, maximum and formatter from before: 0 to 120
        // from setupChart, or whatever the previous reply set.
        if (data.getYAxis() != null && !data.getYAxis().isEmpty()) {
            // 取最后一个刻度作为最大值
            float maxValue = Float.parseFloat(data.getYAxis().get(data.getYAxis().size() - 1));
            
            // 设置最小值为0，最大值为接口返回的最大值
            yAxis.setAxisMinimum(0f);
            yAxis.setAxisMaximum(maxValue);
            // Labels only the positions that match a tick from the server. Each position is cut to
            // an int and compared with every tick parsed as an int, so 50.0 shows "50" and other
            // positions stay blank.
            yAxis.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int intValue = (int) value;
                    // 遍历接口返回的Y轴数据，找到对应的显示值
                    for (String yValue : data.getYAxis()) {
                        if (Integer.parseInt(yValue) == intValue) {
                            return yValue;
                        }
                    }
                    return ""; // 不显示中间值
                }
            });
            // Forcing exactly one label per tick spreads them evenly from 0 to the maximum; with
            // ["0","50","100"] the three positions 0, 50 and 100 each match a tick.
            yAxis.setLabelCount(data.getYAxis().size(), true);
        }
        yAxis.setDrawGridLines(true);
        
        // Only the left axis carries labels, so the right axis is turned off.
        binding.lineChart.getAxisRight().setEnabled(false);
        LineData lineData = new LineData(dataSet);
        binding.lineChart.setData(lineData);
        // The one-second animation draws the line from left to right.
        binding.lineChart.animateX(1000);
        binding.lineChart.invalidate();
    }
    
    private void showError(String msg) {
        // No toast is shown once the fragment is detached, because there is no context to show it
        // in.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDateRangePicker() {
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = 
                MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText(getString(R.string.select_date_range));
        
        // 设置默认选中当前的日期范围
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // MaterialDatePicker works in UTC-midnight milliseconds, so the strings are parsed and
        // later formatted in UTC; using the default zone could move a picked day by one in zones
        // west of UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // 解析当前的时间字符串为Date对象
            Date startDateObj = sdf.parse(startDate);
            Date endDateObj = sdf.parse(endDate);
            if (startDateObj != null && endDateObj != null) {
                // Opens the picker with the current range already selected.
                builder.setSelection(new Pair<>(startDateObj.getTime(), endDateObj.getTime()));
            }
        } catch (Exception e) {
            // 如果解析失败，使用当前时间作为默认值
            long currentTime = MaterialDatePicker.todayInUtcMilliseconds();
            // Falls back to today, also in UTC milliseconds, when either stored string cannot be
            // parsed.
            builder.setSelection(new Pair<>(currentTime, currentTime));
        }
        
        MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
        picker.addOnPositiveButtonClickListener(selection -> {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", 
                    Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The stored strings change only when the user confirms, so cancelling the picker
            // keeps the old range.
            startDate = dateFormat.format(new Date(selection.first));
            endDate = dateFormat.format(new Date(selection.second));
            binding.tvDateRange.setText(String.format("%s ~ %s", startDate, endDate));
            loadChartData();
        });
        // The picker's own toString serves as the fragment tag.
        picker.show(getParentFragmentManager(), picker.toString());
    }

    /**
     * Changes only the label text: the reload that follows uses currentSelectedTypeIndex, not the
     * picked position, so the requested type stays the same. The title depends on the flag, and
     * initView passes true.
     */
    private void showAxisSelector(boolean isXAxis) {
        // 这里可以根据实际需求定义不同的数据轴选项
        String[] options = {
            getString(R.string.x_axis_quantity),
            getString(R.string.time),
            getString(R.string.x_axis_region)
        };
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(isXAxis ? R.string.x_axis_quantity : R.string.y_axis_region))
                .setItems(options, (dialog, which) -> {
                    binding.tvXAxis.setText(options[which]);
                    loadChartData();
                })
                .show();
    }

    /**
     * Runs once in initView and sets the defaults that updateChartData later overrides in part.
     */
    private void setupChart() {
        // 设置图表基础属性
        binding.lineChart.setDrawGridBackground(false);
        binding.lineChart.getDescription().setEnabled(false);
        binding.lineChart.setTouchEnabled(true);
        binding.lineChart.setDragEnabled(true);
        // Dragging is allowed but zoom is not, which keeps the label and tick layout at its set
        // scale.
        binding.lineChart.setScaleEnabled(false);
        binding.lineChart.setPinchZoom(false);
        
        // 设置Marker
        binding.lineChart.setDrawMarkers(true);
        // The marker keeps the chart so it can keep its box inside the chart's bounds.
        CustomMarkerView mv = new CustomMarkerView(requireContext(), binding.lineChart);
        binding.lineChart.setMarker(mv);

        // 设置X轴
        XAxis xAxis = binding.lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.parseColor("#86909C"));
        xAxis.setValueFormatter(new IndexAxisValueFormatter(cities));

        // 设置Y轴
        YAxis yAxis = binding.lineChart.getAxisLeft();
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(Color.parseColor("#E5E6EB"));
        yAxis.setTextColor(Color.parseColor("#86909C"));
        yAxis.setAxisMinimum(0f);
        // Keeps the 0 to 120 range only until a reply with a Y list sets its own maximum.
        yAxis.setAxisMaximum(120f);
    }

    /**
     * An inner class so it can read the fragment's currentChartData when a point is highlighted.
     */
    private class CustomMarkerView extends MarkerView {
        private TextView tvContent;
        private LineChart chart;

        public CustomMarkerView(Context context, LineChart chart) {
            super(context, R.layout.custom_marker_view);
            this.tvContent = findViewById(R.id.tvContent);
            this.chart = chart;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // 从当前图表数据中获取名称和数量
            if (currentChartData != null && currentChartData.getXAxis() != null) {
                // The x value is the item's list index, as set in updateChartData.
                int xIndex = (int) e.getX();
                // An index outside the list leaves the text from the last highlight in place.
                if (xIndex >= 0 && xIndex < currentChartData.getXAxis().size()) {
                    ChartDataResponse.ChartDataItem item = currentChartData.getXAxis().get(xIndex);
                    String name = item.getName();
                    // The value is cut to an int for display, so 12.7 shows as 12.
                    int value = (int) e.getY();
                    tvContent.setText(String.format("X: %s\nY: %s", name, value));
                }
            }
            // The super call measures and lays the marker out again after the text has changed.
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
            // 修改提示框的偏移位置，使其显示在点的上方
            float xOffset = -(getWidth() / 2f);
            // By default the box is centred over the point and lifted 10 px above the point plus
            // the box's own height.
            float yOffset = -getHeight() - 10; // 向上偏移，留出箭头空间

            // 确保提示框不会超出图表边界
            float chartWidth = chart.getWidth();
            float chartHeight = chart.getHeight();

            // 右边界检查
            if (posX + getWidth() / 2f > chartWidth) {
                // Moves the box's right edge onto the chart's edge: with a width of 1000, posX 950
                // and a box 200 wide, the offset is -150, so the box spans 800 to 1000.
                xOffset = chartWidth - posX - getWidth();
            }
            // 左边界检查
            if (posX - getWidth() / 2f < 0) {
                // Runs after the right-edge check, so when the box is wider than the chart the
                // left edge wins and the box starts at 0.
                xOffset = -posX;
            }
            // 上边界检查
            if (posY + yOffset < 0) {
                // Flips the box to 10 px below the point when it would go above the chart's top.
                yOffset = 10;
            }
            // 下边界检查
            if (posY + getHeight() > chartHeight) {
                // Runs last, so when a flipped box would pass the bottom it goes back above the
                // point and overrides the top flip.
                yOffset = -getHeight() - 10;
            }

            return new MPPointF(xOffset, yOffset);
        }
    }


    private void requestData() {
    }

    private void useTestData() {
    }

    private void setupPermissionLauncher() {
        // A grant calls showExportOptions again, which checks the permission once more and then
        // shows the choice; a denial only shows a toast.
        requestPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        // 权限已授予，显示导出选项
                        showExportOptions();
                    } else {
                        Toast.makeText(requireContext(), 
                                getString(R.string.export_need_storage_permission), 
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showExportOptions() {
        // Android 9及以下需要检查权限
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (!checkStoragePermission()) {
                // Returns at once; the export continues only from the launcher callback once the
                // permission is granted.
                requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }

        String[] options = {
            getString(R.string.export_as_image),
            getString(R.string.export_as_excel)
        };

        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.export_select_method))
                .setItems(options, (dialog, which) -> {
                    // Position 0 is the image export and any other position is the Excel export,
                    // matching the order of the options array.
                    if (which == 0) {
                        exportAsImage();
                    } else {
                        exportAsExcel();
                    }
                })
                .show();
    }

    private boolean checkStoragePermission() {
        return ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void exportAsImage() {
        try {
            // 获取Chart的Bitmap
            binding.lineChart.setDrawingCacheEnabled(true);
            binding.lineChart.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(binding.lineChart.getDrawingCache());
            binding.lineChart.setDrawingCacheEnabled(false);

            // 保存图片
            String fileName = "chart_" + new SimpleDateFormat("yyyyMMdd_HHmmss", 
                    Locale.getDefault()).format(new Date()) + ".png";
            
            // API 29 and above writes through MediaStore into Pictures/NorraRix, with no file
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10及以上使用MediaStore
                ContentValues values = new ContentValues();
                // The file name carries a timestamp to the second, for example
                // chart_20240101_120000 style, so exports made in different seconds get different
                // names.
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, 
                        Environment.DIRECTORY_PICTURES + "/NorraRix");
                
                // If insert returns null, nothing is written and no toast is shown.
                android.net.Uri uri = requireContext().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                
                if (uri != null) {
                    // try-with-resources closes the MediaStore stream even if compress fails.
                    try (OutputStream fos = requireContext().getContentResolver()
                            .openOutputStream(uri)) {
                        if (fos != null) {
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            Toast.makeText(requireContext(), 
                                    getString(R.string.export_chart_to_gallery), 
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                // Android 9及以下直接保存到公共目录
                File picturesDir = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), "NorraRix");
                // The result of mkdirs is not checked; if the folder cannot be made, the
                // FileOutputStream below throws and the catch shows the failure toast.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                File imageFile = new File(picturesDir, fileName);
                FileOutputStream fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                Toast.makeText(requireContext(), 
                        getString(R.string.export_chart_to_path, imageFile.getAbsolutePath()), 
                        Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            // Only IOException is caught here; the toast shows the exception message.
            Toast.makeText(requireContext(), 
                    getString(R.string.export_failed, e.getMessage()), 
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void exportAsExcel() {
        // Nothing has been drawn yet, so there is nothing to write.
        if (currentChartData == null) {
            Toast.makeText(requireContext(), 
                    getString(R.string.no_data_to_export), 
                    Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            String fileName = "data_" + new SimpleDateFormat("yyyyMMdd_HHmmss", 
                    Locale.getDefault()).format(new Date()) + ".xls";
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10及以上使用MediaStore
                ContentValues values = new ContentValues();
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                // The MIME type is the legacy Excel one, matching the .xls workbook that jxl
                // writes.
                values.put(MediaStore.Downloads.MIME_TYPE, "application/vnd.ms-excel");
                values.put(MediaStore.Downloads.RELATIVE_PATH, 
                        Environment.DIRECTORY_DOWNLOADS + "/NorraRix");
                
                android.net.Uri uri = requireContext().getContentResolver()
                        .insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                
                if (uri != null) {
                    try (OutputStream os = requireContext().getContentResolver()
                            .openOutputStream(uri)) {
                        if (os != null) {
                            // 创建Excel工作簿
                            WritableWorkbook workbook = Workbook.createWorkbook(os);
                            // One sheet at index 0, named from a string resource.
                            WritableSheet sheet = workbook.createSheet(getString(R.string.data_statistics), 0);
                            
                            // 写入表头
                            String[] headers = {getString(R.string.region), getString(R.string.value)};
                            for (int i = 0; i < headers.length; i++) {
                                // Row 0 holds the two headers: column 0 for names and column 1 for
                                // values.
                                Label label = new Label(i, 0, headers[i]);
                                sheet.addCell(label);
                            }
                            
                            // 写入数据
                            List<ChartDataResponse.ChartDataItem> data = currentChartData.getXAxis();
                            for (int i = 0; i < data.size(); i++) {
                                ChartDataResponse.ChartDataItem item = data.get(i);
                                // Data starts at row 1 because row 0 holds the headers, so three
                                // items fill rows 1 to 3.
                                Label nameLabel = new Label(0, i + 1, item.getName());
                                sheet.addCell(nameLabel);
                                
                                jxl.write.Number valueNumber = new jxl.write.Number(1, i + 1, 
                                        Double.parseDouble(item.getValue()));
                                sheet.addCell(valueNumber);
                            }
                            
                            // write must come before close, and jxl puts the workbook into the
                            // stream only on write; the try-with-resources then closes the stream
                            // after the workbook.
                            workbook.write();
                            workbook.close();
                            
                            Toast.makeText(requireContext(), 
                                    getString(R.string.export_data_to_downloads), 
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                // Android 9及以下直接保存到公共目录
                File downloadsDir = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS), "NorraRix");
                if (!downloadsDir.exists()) {
                    downloadsDir.mkdirs();
                }
                File excelFile = new File(downloadsDir, fileName);
                // Same sheet layout as the MediaStore branch, written straight to a file in
                // Downloads/NorraRix.
                FileOutputStream os = new FileOutputStream(excelFile);
                
                // 创建Excel工作簿
                WritableWorkbook workbook = Workbook.createWorkbook(os);
                WritableSheet sheet = workbook.createSheet(getString(R.string.data_statistics), 0);
                
                // 写入表头
                String[] headers = {getString(R.string.region), getString(R.string.value)};
                for (int i = 0; i < headers.length; i++) {
                    Label label = new Label(i, 0, headers[i]);
                    sheet.addCell(label);
                }
                
                // 写入数据
                List<ChartDataResponse.ChartDataItem> data = currentChartData.getXAxis();
                for (int i = 0; i < data.size(); i++) {
                    ChartDataResponse.ChartDataItem item = data.get(i);
                    Label nameLabel = new Label(0, i + 1, item.getName());
                    sheet.addCell(nameLabel);
                    
                    jxl.write.Number valueNumber = new jxl.write.Number(1, i + 1, 
                            Double.parseDouble(item.getValue()));
                    sheet.addCell(valueNumber);
                }
                
                workbook.write();
                workbook.close();
                // The file stream is closed only after the workbook has been written and closed.
                os.close();
                
                Toast.makeText(requireContext(), 
                        getString(R.string.export_data_to_path, excelFile.getAbsolutePath()), 
                        Toast.LENGTH_LONG).show();
            }
        } catch (IOException | WriteException e) {
            // Both I/O failures and jxl write failures end in the same toast with the exception
            // message.
            Toast.makeText(requireContext(), 
                    getString(R.string.export_failed, e.getMessage()), 
                    Toast.LENGTH_SHORT).show();
        }
    }

}
