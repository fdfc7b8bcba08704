/*
 * Turns a "yyyy-MM-dd HH:mm" timestamp into a relative label by comparing it with the current time
 * in the device's default time zone. The checks fall through from finest to coarsest: under a
 * minute, under an hour, the same calendar day, the previous day, the same year, and otherwise the
 * input unchanged.
 */
package com.syralio.ling.abutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 发帖时间显示为“刚刚”“x分钟前”“x小时前”“昨天 HH:mm”等
 */
public class DateTransform {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * @param time "yyyy-MM-dd HH:mm"
     * @return 相对当前的时间描述；无法解析时原样返回
     */
    public static String getTime(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        long diff = now.getTimeInMillis() - then.getTimeInMillis();
        // A time in the future gives a negative diff and also lands here.
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (isSameDay(now, then)) {
            // Example: posted at 09:15 and now 14:40 on the same day gives 325 minutes, which
            // truncates to 5 hours.
            return diff / HOUR + "小时前";
        }
        // Moving now back one day in place lets the same isSameDay check test for yesterday; the
        // year test below uses this shifted value.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(now, then)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return time;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
