/*
 * Date helpers built on Calendar with Chinese-locale formats. They parse a string into a Calendar,
 * label a day as today, tomorrow or the day after, or else by its weekday, and format today's
 * date.
 */
package com.lantalio.atom.bus.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] NEAR_DAYS = {"今天", "明天", "后天"};

    public static Calendar stringToCalendar(String date, String pattern) {
        // A null date, or text the pattern cannot parse, gives null rather than an exception.
        if (date == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getDatePostFix(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        // Both ends are moved to midnight and the millisecond gap is rounded, so a 23- or 25-hour
        // day across a clock change still counts as one. For example, 15:00 tomorrow seen at 09:00
        // today gives 1, which is 明天.
        long days = Math.round((startOfDay(calendar) - startOfDay(Calendar.getInstance())) / 86400000.0);
        if (days >= 0 && days < NEAR_DAYS.length) {
            return NEAR_DAYS[(int) days];
        }
        // Past days, and days three or more ahead, fall through to the weekday. DAY_OF_WEEK runs
        // from 1 for Sunday, hence the minus one.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getCurrentStrDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static long startOfDay(Calendar calendar) {
        // Working on a clone leaves the caller's calendar unchanged.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
