/*
 * Converts weekday data between three forms: numbers 1 (Monday) to 7 (Sunday), comma-joined
 * localized day names from string resources, and comma-joined number strings. The numeric
 * conversions index the array from getWeekDays, so the order of that array fixes what each number
 * means. Name matching compares trimmed pieces exactly with the current resource strings, so names
 * written under another locale do not match and are dropped. The bit flags below are a separate
 * encoding used only by the counting and lookup helpers: day number n corresponds to flag 1 << (n
 * - 1), and nothing here converts between the two.
 */
package com.norrarix.bapp.utils;

import android.content.Context;

import com.norrarix.bapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public class WeekUtils {
    private static final String TAG = "WeekUtils";
    
    public static final int MONDAY = 1 << 0;    // 1
    public static final int TUESDAY = 1 << 1;   // 2
    public static final int WEDNESDAY = 1 << 2; // 4
    public static final int THURSDAY = 1 << 3;  // 8
    public static final int FRIDAY = 1 << 4;    // 16
    public static final int SATURDAY = 1 << 5;  // 32
    public static final int SUNDAY = 1 << 6;    // 64
    
    /**
     * 将week数据转换为字符串格式（支持逗号分隔和JSON数组格式）
     * @param weekData 可以是 List<Integer> 或 String（JSON数组或逗号分隔数字）
     * @param context 上下文对象
     * @return 逗号分隔的星期字符串，如 "星期一,星期二,星期三"
     */
    public static String convertWeekDataToString(Object weekData, Context context) {
        if (weekData == null) {
            return "";
        }
        
        // A List is used as numbers and a bracketed String is parsed as an array; any other String
        // is read as comma-separated numbers, and other types give "".
        if (weekData instanceof List) {
            // 直接处理List<Integer>
            @SuppressWarnings("unchecked")
            List<Integer> weeks = (List<Integer>) weekData;
            return convertWeekArrayToString(weeks, context);
        } else if (weekData instanceof String) {
            String weekString = (String) weekData;
            
            // 检查是否为JSON数组格式 [1,2,3]
            if (weekString.startsWith("[") && weekString.endsWith("]")) {
                try {
                    // 简单的JSON数组解析
                    String content = weekString.substring(1, weekString.length() - 1);
                    if (content.isEmpty()) {
                        return ""; // 空数组直接返回空字符串
                    }
                    
                    String[] numbers = content.split(",");
                    List<Integer> weeks = new ArrayList<>();
                    for (String num : numbers) {
                        try {
                            weeks.add(Integer.parseInt(num.trim()));
                        } catch (NumberFormatException e) {
                            LogUtils.e(TAG, "Invalid number in week array: " + num);
                        }
                    }
                    return convertWeekArrayToString(weeks, context);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Failed to parse JSON array: " + weekString, e);
                    return "";
                }
            } else {
                // 处理逗号分隔的数字字符串
                return convertWeekValueToString(weekString, context);
            }
        }
        
        return "";
    }

    public static List<Integer> convertWeekStringToArray(String weekString, Context context) {
        List<Integer> weeks = new ArrayList<>();
        if (weekString == null || weekString.isEmpty()) {
            return weeks;
        }
        
        // Unknown names are ignored without a log, and duplicates are kept in input order.
        String[] weekButtons = weekString.split(",");
        for (String button : weekButtons) {
            String cleanButton = button.trim();
            if (cleanButton.equals(context.getString(R.string.monday))) {
                weeks.add(1);
            } else if (cleanButton.equals(context.getString(R.string.tuesday))) {
                weeks.add(2);
            } else if (cleanButton.equals(context.getString(R.string.wednesday))) {
                weeks.add(3);
            } else if (cleanButton.equals(context.getString(R.string.thursday))) {
                weeks.add(4);
            } else if (cleanButton.equals(context.getString(R.string.friday))) {
                weeks.add(5);
            } else if (cleanButton.equals(context.getString(R.string.saturday))) {
                weeks.add(6);
            } else if (cleanButton.equals(context.getString(R.string.sunday))) {
                weeks.add(7);
            }
        }
        return weeks;
    }

    /**
     * 将数字数组转换为逗号分隔的星期字符串
     * @param weeks 数字数组（1-7）
     * @return 逗号分隔的星期字符串，如 "星期一,星期二,星期三"
     */
    public static String convertWeekArrayToString(List<Integer> weeks, Context context) {
        if (weeks == null || weeks.isEmpty()) {
            return "";
        }
        
        StringJoiner joiner = new StringJoiner(",");
        String[] weekNames = getWeekDays(context);
        
        for (Integer weekNum : weeks) {
            // Nulls and numbers outside 1 to 7 are skipped silently, so [0, 2, 8] gives only
            // Tuesday's name.
            if (weekNum != null && weekNum >= 1 && weekNum <= 7) {
                joiner.add(weekNames[weekNum - 1]);
            }
        }
        
        return joiner.toString();
    }
    
    /**
     * 将逗号分隔的星期字符串转换为数字字符串
     * @param weekString 如 "星期一,星期二,星期三"
     * @return 如 "1,2,3"
     */
    public static String convertWeekStringToValue(String weekString, Context context) {
        if (weekString == null || weekString.isEmpty()) {
            return "";
        }
        
        StringJoiner joiner = new StringJoiner(",");
        // This uses the same name-to-number chain as convertWeekStringToArray but collects
        // strings; the two chains must stay in step.
        String[] weekButtons = weekString.split(",");
        
        for (String button : weekButtons) {
            String cleanButton = button.trim();
            if (cleanButton.equals(context.getString(R.string.monday))) {
                joiner.add("1");
            } else if (cleanButton.equals(context.getString(R.string.tuesday))) {
                joiner.add("2");
            } else if (cleanButton.equals(context.getString(R.string.wednesday))) {
                joiner.add("3");
            } else if (cleanButton.equals(context.getString(R.string.thursday))) {
                joiner.add("4");
            } else if (cleanButton.equals(context.getString(R.string.friday))) {
                joiner.add("5");
            } else if (cleanButton.equals(context.getString(R.string.saturday))) {
                joiner.add("6");
            } else if (cleanButton.equals(context.getString(R.string.sunday))) {
                joiner.add("7");
            }
        }
        
        return joiner.toString();
    }
    
    /**
     * 将逗号分隔的数字字符串转换为星期字符串
     * @param weekValue 如 "1,2,3"
     * @return 如 "星期一,星期二,星期三"
     */
    public static String convertWeekValueToString(String weekValue, Context context) {
        if (weekValue == null || weekValue.isEmpty()) {
            return "";
        }
        
        StringJoiner joiner = new StringJoiner(",");
        // For "1, 9,a", 1 is kept, 9 is skipped silently as out of range, and "a" is logged as
        // unparsable.
        String[] weekNums = weekValue.split(",");
        String[] weekNames = getWeekDays(context);
        
        for (String numStr : weekNums) {
            try {
                int num = Integer.parseInt(numStr.trim());
                if (num >= 1 && num <= 7) {
                    joiner.add(weekNames[num - 1]);
                }
            } catch (NumberFormatException e) {
                // Both the log tag and the message come from string resources, with the bad piece
                // passed as the format argument.
                LogUtils.e(context.getString(R.string.week_utils_tag), context.getString(R.string.invalid_week_number, numStr));
            }
        }
        
        return joiner.toString();
    }
    
    /**
     * 获取星期的完整名称列表（国际化）
     * @param context 上下文对象
     * @return 本地化的星期名称数组
     */
    public static String[] getWeekDays(Context context) {
        // Index 0 is Monday through index 6, which is Sunday; callers subtract 1 from day numbers
        // to index this array.
        return new String[]{
            context.getString(R.string.monday),
            context.getString(R.string.tuesday),
            context.getString(R.string.wednesday),
            context.getString(R.string.thursday),
            context.getString(R.string.friday),
            context.getString(R.string.saturday),
            context.getString(R.string.sunday)
        };
    }
    
    /**
     * Only bits 0 to 6 are counted and higher bits are ignored; for example, 69 (binary 1000101)
     * has Monday, Wednesday and Sunday set, giving 3.
     */
    public static int getSelectedDaysCount(int selectedDays) {
        int count = 0;
        if ((selectedDays & MONDAY) != 0) count++;
        if ((selectedDays & TUESDAY) != 0) count++;
        if ((selectedDays & WEDNESDAY) != 0) count++;
        if ((selectedDays & THURSDAY) != 0) count++;
        if ((selectedDays & FRIDAY) != 0) count++;
        if ((selectedDays & SATURDAY) != 0) count++;
        if ((selectedDays & SUNDAY) != 0) count++;
        return count;
    }
    
    public static boolean isDaySelected(int selectedDays, int day) {
        // day must be a flag constant, not a 1-to-7 number. isDaySelected(5, WEDNESDAY) computes 5
        // & 4 = 4 and returns true, while passing 3 would test Monday or Tuesday.
        return (selectedDays & day) != 0;
    }
}
