package io.bhex.baselib.constant;

/**
 * App-wide flags and preference keys.
 */
public class AppData {

    // Home screen is locked until the fingerprint check passes.
    public static boolean HOME_LOCKED = false;
    // The home screen is in front.
    public static boolean isHome = false;

    public static class SPKEY {
        public static final String USER_INFO_KEY = "USER_INFO_KEY";
    }
}
