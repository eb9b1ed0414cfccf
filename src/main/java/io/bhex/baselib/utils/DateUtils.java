package io.bhex.baselib.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date helpers for the order lists of the webapi host.
 */
public class DateUtils {

    /**
     * Turns order_date "yyyyMMdd" and order_time "HHmmss" (leading zeros may be missing, e.g.
     * "93005") into the epoch milliseconds as a String, in the device time zone. "0" if unparsable.
     */
    public static String parseDate(String orderDate, String orderTime) {
        try {
            String text = padLeft(orderDate, 8) + padLeft(orderTime, 6);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            format.setLenient(false);
            return String.valueOf(format.parse(text).getTime());
        } catch (Exception e) {
            return "0";
        }
    }

    private static String padLeft(String value, int length) {
        StringBuilder sb = new StringBuilder(value == null ? "" : value.trim());
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
