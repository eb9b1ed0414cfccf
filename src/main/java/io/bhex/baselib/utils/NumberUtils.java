package io.bhex.baselib.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on number strings. Empty or invalid strings count as 0.
 */
public class NumberUtils {

    private static BigDecimal toDecimal(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    public static double mul(String a, String b) {
        return toDecimal(a).multiply(toDecimal(b)).doubleValue();
    }

    /**
     * Divisor first: div(a, b) = b / a (0 when a is 0).
     */
    public static double div(String a, String b) {
        BigDecimal divisor = toDecimal(a);
        if (divisor.signum() == 0) {
            return 0;
        }
        return toDecimal(b).divide(divisor, 18, RoundingMode.HALF_UP).doubleValue();
    }

    public static double sub(String a, String b) {
        return toDecimal(a).subtract(toDecimal(b)).doubleValue();
    }

    /**
     * Cuts value down to scale decimals, keeping trailing zeros: ("1.239", 2) -> "1.23".
     */
    public static String roundFormatDown(String value, int scale) {
        return toDecimal(value).setScale(scale, RoundingMode.DOWN).toPlainString();
    }

    /**
     * Number of decimals of a precision string: "0.0001" -> 4, "1" -> 0.
     */
    public static int calNumerCount(Context context, String precision) {
        return Math.max(0, toDecimal(precision).stripTrailingZeros().scale());
    }
}
