package com.smart.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 * The getDateByX methods format epoch milliseconds with one fixed pattern per letter.
 */
public class DateTime {

    private static final String PATTERN_A = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_B = "yyyy-MM-dd";
    private static final String PATTERN_D = "yyyy-MM-dd HH:mm";
    private static final String PATTERN_F = "yyyy年MM月dd日 HH:mm";
    private static final String PATTERN_K = "yyyy年MM月dd日";

    private final long mTime;

    /**
     * Parses date with pattern in the default time zone, e.g. ("2018-3-5", "yyyy-MM-dd"). A date
     * that does not parse gives time 0.
     */
    public DateTime(String date, String pattern) {
        long time = 0L;
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            if (parsed != null) {
                time = parsed.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mTime = time;
    }

    public long toTime() {
        return mTime;
    }

    /**
     * 2018-03-05 14:08:09
     */
    public static String getDateBya(long time) {
        return format(time, PATTERN_A);
    }

    /**
     * 2018-03-05
     */
    public static String getDateByb(long time) {
        return format(time, PATTERN_B);
    }

    /**
     * 2018-03-05 14:08
     */
    public static String getDateByd(long time) {
        return format(time, PATTERN_D);
    }

    /**
     * 2018年03月05日 14:08
     */
    public static String getDateByf(long time) {
        return format(time, PATTERN_F);
    }

    /**
     * 2018年03月05日
     */
    public static String getDateByk(long time) {
        return format(time, PATTERN_K);
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
