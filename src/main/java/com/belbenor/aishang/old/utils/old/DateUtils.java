/*
 * Static helpers that each build a fresh Calendar in the default time zone and locale, so they
 * share no state. Callers pass zero-based months, while getCurrentDateInfo prints one-based
 * months. getMonthDays and getFirstDayWeek together give what a month grid needs.
 */
package com.belbenor.aishang.old.utils.old;

import java.util.Calendar;

/**
 * Calendar helpers; months are zero-based as in Calendar.MONTH.
 */
public class DateUtils {

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first leaves no time-of-day fields from the current moment.
        calendar.clear();
        calendar.set(year, month, 1);
        // Month 1 (February) gives 28 or 29 depending on the year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Day of the week of the month's first day, Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // Lets a Sunday-first grid place day 1: a result of 4 means three empty cells before it.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * "星期一" etc. for the date.
     */
    public static String getWeekDayName(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        // DAY_OF_WEEK runs 1 to 7 from Sunday, which matches the array order after subtracting 1.
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Today as "星期三 2024年3月5日".
     */
    public static String getCurrentDateInfo() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Zero-based, hence month + 1 in the text, while getWeekDayName takes it unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return getWeekDayName(year, month, day) + " " + year + "年" + (month + 1) + "月" + day + "日";
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Expects the month zero-based, like the other methods here.
     */
    public static boolean isCurrentDay(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == month && c.get(Calendar.DAY_OF_MONTH) == day;
    }
}
