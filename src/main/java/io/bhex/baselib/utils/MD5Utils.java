package io.bhex.baselib.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 of the UTF-8 bytes as 32 lower-case hex characters; null is hashed as "".
 */
public class MD5Utils {

    public static String encode(String input) {
        return DigestUtils.md5Hex(input == null ? "" : input);
    }
}
