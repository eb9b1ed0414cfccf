package io.bhex.app.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts of the screens, in the device time zone.
 */
public class DateUtils {

    /**
     * Rewrites a date text from one pattern to another, e.g. ("20190305", "yyyyMMdd",
     * "yyyy/MM/dd") -> "2019/03/05". Digits short of a digits-only pattern get leading zeros
     * ("93005" as "HHmmss" is 09:30:05). The text is returned unchanged when it does not parse.
     */
    public static String convertFormat(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        StringBuilder digits = new StringBuilder(date);
        if (date.matches("\\d+") && fromPattern.matches("[A-Za-z]+")) {
            while (digits.length() < fromPattern.length()) {
                digits.insert(0, '0');
            }
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.US);
            from.setLenient(false);
            return new SimpleDateFormat(toPattern, Locale.US).format(from.parse(digits.toString()));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * Epoch milliseconds in the pattern, e.g. "HH:mm:ss yyyy/MM/dd".
     */
    public static String getSimpleTimeFormat(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * A K-line bar's time (epoch ms as text) as its label "yyyy/MM/dd HH:mm"; "" if not a number.
     */
    public static String str2Date(String millis) {
        try {
            return getSimpleTimeFormat(Long.parseLong(millis.trim()), "yyyy/MM/dd HH:mm");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * How far back (ms) the first K-line request of an interval reaches: 500 bars, e.g. "15m" ->
     * 500 x 15 minutes. Intervals are a count and a unit m, h, d, w or M ("1M" = 30 days).
     */
    public static long calKlineFromTime(String interval) {
        long unit = 60 * 1000L;
        int count = 1;
        if (!TextUtils.isEmpty(interval)) {
            char last = interval.charAt(interval.length() - 1);
            if (last == 'h') {
                unit = 60 * 60 * 1000L;
            } else if (last == 'd') {
                unit = 24 * 60 * 60 * 1000L;
            } else if (last == 'w') {
                unit = 7 * 24 * 60 * 60 * 1000L;
            } else if (last == 'M') {
                unit = 30 * 24 * 60 * 60 * 1000L;
            }
            try {
                count = Integer.parseInt(interval.substring(0, interval.length() - 1));
            } catch (NumberFormatException e) {
                count = 1;
            }
        }
        return 500L * count * unit;
    }

    /**
     * A remaining time (ms) as two-digit {minutes, seconds}, e.g. 90000 -> {"01", "30"};
     * a negative time counts as 0.
     */
    public static String[] getRemainingTimeArray(Context context, Long remainingMillis) {
        long seconds = remainingMillis == null ? 0 : Math.max(0, remainingMillis / 1000);
        return new String[]{
                String.format(Locale.US, "%02d", seconds / 60),
                String.format(Locale.US, "%02d", seconds % 60)
        };
    }
}
