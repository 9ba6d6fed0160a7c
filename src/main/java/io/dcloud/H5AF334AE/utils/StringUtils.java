package io.dcloud.H5AF334AE.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class StringUtils {

    /** Day text of getFormatTime4 and getFormatDayFromMillis2; the two must stay equal. */
    private static final String DAY_PATTERN_2 = "yyyy-MM-dd";

    private static final Random RANDOM = new Random();

    /**
     * True for null, "" or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * An 11-digit mainland mobile number: 1, then 3-9, then nine digits.
     */
    public static boolean isMobile(String str) {
        return str != null && str.matches("^1[3-9]\\d{9}$");
    }

    public static int paseInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double paseDouble(String str, double defaultValue) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float paseFloat(String str, float defaultValue) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Money text with two decimals, e.g. 12.5 gives "12.50".
     */
    public static String formatDoubleToString1(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * The iterator's items as a list (used for JSONObject.keys()).
     */
    public static List<String> copyIterator(Iterator<String> iterator) {
        List<String> list = new ArrayList<String>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     * The items joined with commas, e.g. [1, 2, 3] gives "1,2,3".
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * A random four-digit number, 1000 to 9999.
     */
    public static int random4Int() {
        return 1000 + RANDOM.nextInt(9000);
    }

    /**
     * "IMG_yyyyMMdd_HHmmss.jpg" for now.
     */
    public static String getPhotoFileName() {
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * The day of date, in the same text as getFormatDayFromMillis2.
     */
    public static String getFormatTime4(Date date) {
        return new SimpleDateFormat(DAY_PATTERN_2, Locale.CHINA).format(date);
    }

    /**
     * Compact time for file names, e.g. "20160619142305".
     */
    public static String getFormatTime5(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }

    /**
     * Server time as "yyyy-MM-dd HH:mm".
     */
    public static String getFormatTimeFromMillis(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Server time as its day, "yyyy-MM-dd".
     */
    public static String getFormatDayFromMillis(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * Server time as its day, in the same text as getFormatTime4.
     */
    public static String getFormatDayFromMillis2(String time) {
        return format(time, DAY_PATTERN_2);
    }

    /**
     * Server time as a date like "2016年6月19日".
     */
    public static String getFormatDayFromMillis3(String time) {
        return format(time, "yyyy年M月d日");
    }

    /**
     * Server time as day and clock time like "6月19日 10:23".
     */
    public static String getFormatDayFromMillis4(String time) {
        return format(time, "M月d日 H:mm");
    }

    /**
     * The server sends times as unix seconds or milliseconds; values below 10^11 are taken as
     * seconds. Text that is not a number is returned as it is, null as "".
     */
    private static String format(String time, String pattern) {
        if (isBlank(time)) {
            return "";
        }
        long value;
        try {
            value = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return time;
        }
        if (Math.abs(value) < 100000000000L) {
            value = value * 1000;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(value));
    }
}
