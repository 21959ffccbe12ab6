/*
 * Builds styled text by applying spans to a SpannableString. Every span goes through one range
 * check, so a bad range leaves the text unstyled instead of throwing. It also joins strings,
 * multiplies prices and works out membership end dates from today's date.
 */
package com.belbenor.aishang.common.utils;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Text helpers: coloured/sized spans, joins, prices and membership end dates.
 */
public class StringUtils {

    /** Months of membership bought by each plan position (type) of the VIP list; later positions buy a year. */
    private static final int[] PLAN_MONTHS = {1, 3, 6};

    /**
     * text with [start, end) in color.
     */
    public static SpannableString getRichColorText(int color, int start, int end, String text) {
        SpannableString s = new SpannableString(text);
        setSpan(s, new ForegroundColorSpan(color), start, end);
        return s;
    }

    /**
     * text with [start, end) in color and at size pixels.
     */
    public static SpannableString getRichColorText(int color, int size, int start, int end, String text) {
        // Applies the colour first, then a size span over the same range.
        SpannableString s = getRichColorText(color, start, end, text);
        setSpan(s, new AbsoluteSizeSpan(size), start, end);
        return s;
    }

    /**
     * value put into text at index, in color: (c, "199", "课时费元/小时", 3) gives "课时费199元/小时".
     */
    public static SpannableString getRichColorText(int color, String value, String text, int index) {
        // index must lie within 0..text.length(), or substring throws.
        String all = text.substring(0, index) + value + text.substring(index);
        return getRichColorText(color, index, index + value.length(), all);
    }

    /**
     * text with [start, end) bold and at size pixels.
     */
    public static SpannableString getRichStyleSpanText(int size, int start, int end, String text) {
        SpannableString s = new SpannableString(text);
        setSpan(s, new AbsoluteSizeSpan(size), start, end);
        setSpan(s, new StyleSpan(Typeface.BOLD), start, end);
        return s;
    }

    /**
     * text whose characters start..end (inclusive) are replaced by the drawable.
     */
    public static SpannableString getImgText(Drawable drawable, int start, int end, String text) {
        // An ImageSpan draws its drawable with its bounds, so the bounds are set to the intrinsic
        // size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        SpannableString s = new SpannableString(text);
        // end + 1 turns the inclusive end into the exclusive end spans use.
        setSpan(s, new ImageSpan(drawable), start, end + 1);
        return s;
    }

    private static void setSpan(SpannableString s, Object span, int start, int end) {
        // An out-of-range request adds no span, e.g. start 2 and end 10 on five characters.
        if (start >= 0 && start <= end && end <= s.length()) {
            s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static String Join(List<String> list, String separator) {
        return Join(list.toArray(new String[list.size()]), separator);
    }

    public static String Join(String[] items, String separator) {
        StringBuilder sb = new StringBuilder();
        // The separator goes before every item but the first; an empty input gives "".
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    /**
     * price times num, computed in cents as the buy dialog does.
     */
    public static String getSumPrice(String price, String num) {
        // For price "12.5" and num "3": 1250 × 3 = 3750, divided by 100 gives "37.5"; text that is
        // not a number throws NumberFormatException.
        float res = Float.parseFloat(num) * (Float.valueOf(price) * 100);
        return String.valueOf(res / 100f);
    }

    public static boolean isNumber(String s) {
        // Only one or more ASCII digits pass; "", signs, decimals and null give false.
        return s != null && s.matches("\\d+");
    }

    /**
     * End date (yyyy-MM-dd) of a membership bought today with the plan at position type.
     */
    public static String getEndTime(int type) {
        Calendar calendar = Calendar.getInstance();
        // Type 1 adds 3 months; a negative type or 3 and above adds 12. Calendar clamps the day,
        // so Jan 31 plus one month is the last day of February.
        calendar.add(Calendar.MONTH, type >= 0 && type < PLAN_MONTHS.length ? PLAN_MONTHS[type] : 12);
        return format(calendar);
    }

    /**
     * End date (yyyy-MM-dd) of a plan of week weeks bought today.
     */
    public static String getEndTimeByWeek(String week) {
        Calendar calendar = Calendar.getInstance();
        // "2" adds 14 days; spaces around the number are allowed, other text throws
        // NumberFormatException.
        calendar.add(Calendar.DAY_OF_MONTH, 7 * Integer.parseInt(week.trim()));
        return format(calendar);
    }

    private static String format(Calendar calendar) {
        // A new formatter per call means no SimpleDateFormat instance is shared between callers.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
