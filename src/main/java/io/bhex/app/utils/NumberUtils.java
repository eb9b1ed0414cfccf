package io.bhex.app.utils;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import io.bhex.app.R;

/**
 * Decimal arithmetic and formatting of number strings. Empty or invalid strings count as 0.
 */
public class NumberUtils {

    private static BigDecimal toDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private static BigDecimal toDecimal(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return BigDecimal.ZERO;
        }
        return BigDecimal.valueOf(value);
    }

    public static double add(String a, String b) {
        return toDecimal(a).add(toDecimal(b)).doubleValue();
    }

    public static double add(double a, double b) {
        return toDecimal(a).add(toDecimal(b)).doubleValue();
    }

    public static double sub(String a, String b) {
        return toDecimal(a).subtract(toDecimal(b)).doubleValue();
    }

    public static double sub(double a, double b) {
        return toDecimal(a).subtract(toDecimal(b)).doubleValue();
    }

    public static double mul(String a, String b) {
        return toDecimal(a).multiply(toDecimal(b)).doubleValue();
    }

    /**
     * Divisor first: div(a, b) = b / a, e.g. div("1000", "2500") = 2.5 (0 when a is 0).
     */
    public static double div(String a, String b) {
        BigDecimal divisor = toDecimal(a);
        if (divisor.signum() == 0) {
            return 0;
        }
        return toDecimal(b).divide(divisor, 18, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * b / a cut down to scale decimals, so a maximum never exceeds what the balance allows.
     */
    public static double div(String a, String b, int scale) {
        BigDecimal divisor = toDecimal(a);
        if (divisor.signum() == 0) {
            return 0;
        }
        return toDecimal(b).divide(divisor, Math.max(scale, 0), RoundingMode.DOWN).doubleValue();
    }

    /**
     * Rounded half up to scale decimals, trailing zeros kept: (1.235, 2) -> "1.24".
     */
    public static String roundFormat(double value, int scale) {
        return toDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String roundFormat(String value, int scale) {
        return toDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Cut down to scale decimals, trailing zeros kept: ("1.239", 2) -> "1.23".
     */
    public static String roundFormatDown(String value, int scale) {
        return toDecimal(value).setScale(scale, RoundingMode.DOWN).toPlainString();
    }

    public static String roundFormatDown(double value, int scale) {
        return toDecimal(value).setScale(scale, RoundingMode.DOWN).toPlainString();
    }

    /**
     * Rounded half up, as prices are shown: ("1.235", 2) -> "1.24".
     */
    public static String roundingString(String value, int scale) {
        return roundFormat(value, scale);
    }

    /**
     * Rounded away from zero (asks merge upwards): ("1.231", 2) -> "1.24".
     */
    public static String roundUpString(String value, int scale) {
        return toDecimal(value).setScale(scale, RoundingMode.UP).toPlainString();
    }

    /**
     * Rounded towards zero (bids merge downwards): ("1.239", 2) -> "1.23".
     */
    public static String roundDownString(String value, int scale) {
        return roundFormatDown(value, scale);
    }

    /**
     * Drops trailing zeros and a trailing dot: "1.2300" -> "1.23", "5.0" -> "5".
     */
    public static String subZeroAndDot(String value) {
        if (value == null) {
            return "";
        }
        if (value.indexOf('.') > 0 && value.indexOf('E') < 0 && value.indexOf('e') < 0) {
            value = value.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return value;
    }

    /**
     * Number of decimals of a precision string: "0.0001" -> 4, "1" and "10" -> 0.
     */
    public static int calNumerCount(Context context, String precision) {
        return Math.max(0, toDecimal(precision).stripTrailingZeros().scale());
    }

    /**
     * Name of a depth merge step: "0.0001" -> "4 decimals", "10" -> "10".
     */
    public static String calNumerName(Context context, String precision) {
        BigDecimal step = toDecimal(precision);
        if (step.compareTo(BigDecimal.ONE) < 0) {
            return context.getString(R.string.string_decimals_format, calNumerCount(context, precision));
        }
        return step.stripTrailingZeros().toPlainString();
    }
}
