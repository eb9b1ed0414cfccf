package io.bhex.app.utils;

import android.text.TextUtils;

/**
 * Input format checks.
 */
public class RegexUtils {

    /**
     * A password of 8 to 20 characters without blanks that holds at least one letter and one
     * digit.
     */
    public static boolean checkPasswd(String password) {
        return !TextUtils.isEmpty(password)
                && password.matches("^(?=.*[A-Za-z])(?=.*\\d)\\S{8,20}$");
    }
}
