/*
 * Static host settings; UrlsConfig.init reads HOST_URL and GS_HOST_URL, so set them before it
 * runs.
 */
package io.bhex.sdk;

public class Config {
    /**
     * 主域名
     */
    public static String HOST_URL = "";
    /**
     * gs域名（行情和交易socket）
     */
    public static String GS_HOST_URL = "";

    public static String UMENG_KEY = "";
    public static String WEIXIN_ID = "";
    public static String WEIXIN_SECRET = "";
}
