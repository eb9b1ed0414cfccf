package io.bhex.app.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter of a number field: refuses typing that would leave more decimals than allowed
 * (none allowed: no decimal point either). Deleting is always allowed.
 */
public class PointLengthFilter implements InputFilter {
    private int decimalLength = 8;

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = Math.max(0, decimalLength);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (start == end) {
            // deleting is always allowed
            return null;
        }
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point < 0) {
            return null;
        }
        if (decimalLength == 0 || result.length() - point - 1 > decimalLength) {
            // keep what was there
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
