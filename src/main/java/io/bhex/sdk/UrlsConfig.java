/*
 * Turns the main and gs domains into the REST, socket, H5 and OTC base URLs the SDK uses. init
 * copies both domains from Config, rebuilds the online templates and then calls initUrls. initUrls
 * picks the templates for the current server type, derives GS_API_SERVER_URL and re-runs the Urls,
 * OTCUrls and GSUrls builders. setDomain swaps in a new main domain at run time. SetDomainToNative
 * and getNativeConfig store that domain in SPEx under URL_DOMAIN and restore it from there.
 */
package io.bhex.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import io.bhex.baselib.core.SPEx;

import java.util.ArrayList;
import java.util.List;

/**
 * url地址配置类
 */

public class UrlsConfig {

    public static String API_SERVER_URL;            //默认server
    public static String API_SOCKET_URL;            //默认socket
    public static String API_QUOTE_SOCKET_URL;
    public static String API_TRADE_SOCKET_URL;

    public static String GS_API_SERVER_URL;     //默认server (gs)

    public static String API_H5_URL;                //h5
    public static String API_OTC_URL;               //otc

    public static final String UPLOADREQUEST_URL = "xxxxxxx";

    private static HandlerThread mHandlerThread;
    public static String mDefaultDomain = "";

    public static String mGSDomain = "";

    public static String BASIC_URL = "api." + mDefaultDomain;
    //线上环境
    public static String SOCKET_ONLINE = "wss://ws." + mDefaultDomain + "/";
    public static String REST_URL_ONLINE = "https://app." + mDefaultDomain + "/";
    public static String H5_URL_ONLINE = "https://www." + mDefaultDomain + "/";
    public static String OTC_URL_ONLINE = "https://otc." + mDefaultDomain + "/";

    public static String QUOTE_SOCKET_ONLINE = "wss://ws.quote." + mGSDomain + "/ws";
    public static String TRADE_SOCKET_ONLINE = "wss://ws.pl." + mGSDomain + "/ws";
    //线上环境
    public static ServerType mServerType = ServerType.ONLINE_SERVER;

    //域名状态
    public static Boolean bCurDomainStatus = true;
    private static List<String> mDomains = new ArrayList<>();
    /**
     * Created when the class is first loaded, so that thread needs a Looper, which the no-argument
     * Handler constructor requires.
     */
    private static Handler mHandler = new Handler();

    public enum ServerType {
        ONLINE_SERVER
    }

    /**
     * The domains are read from Config's static fields; neither debug nor the config instance is
     * consulted.
     */
    public static void init(boolean debug, Config config) {

        mDefaultDomain = Config.HOST_URL;
        mGSDomain = Config.GS_HOST_URL;

        // Must run before initUrls, which copies these online strings into the API_ fields.
        resetOnlineUrl();

        initUrls(UrlsConfig.mServerType);
    }

    private static void resetOnlineUrl() {
        REST_URL_ONLINE = "https://app." + mDefaultDomain + "/";
        SOCKET_ONLINE = "wss://ws." + mDefaultDomain + "/";
                H5_URL_ONLINE = "https://www." + mDefaultDomain + "/";
        OTC_URL_ONLINE = "https://otc." + mDefaultDomain + "/";


        QUOTE_SOCKET_ONLINE = "wss://ws.quote." + mGSDomain + "/ws";
        TRADE_SOCKET_ONLINE = "wss://ws.pl." + mGSDomain + "/ws";
    }

    public static void getNativeConfig() {
        // The default is empty, which setDomain ignores, so without a stored domain the URLs stay
        // as init built them.
        String url = SPEx.get("URL_DOMAIN", "");
        setDomain(url);
    }

    public static void setDomain(String strDomain) {
        // Skips input that equals the current domain (ignoring case) or is empty. Null is also
        // skipped, since equalsIgnoreCase(null) is false and TextUtils.isEmpty(null) is true.
        if (!mDefaultDomain.equalsIgnoreCase(strDomain) && !TextUtils.isEmpty(strDomain)) {

            REST_URL_ONLINE = REST_URL_ONLINE.replace(mDefaultDomain, strDomain);
            H5_URL_ONLINE = H5_URL_ONLINE.replace(mDefaultDomain, strDomain);
            OTC_URL_ONLINE = OTC_URL_ONLINE.replace(mDefaultDomain, strDomain);
            SOCKET_ONLINE = SOCKET_ONLINE.replace(mDefaultDomain, strDomain);

            // Updated after the replacements, which need the old value, and before initUrls, which
            // builds GS_API_SERVER_URL from it.
            mDefaultDomain = strDomain;
            initUrls(mServerType);
        }
    }

    public static void SetDomainToNative(String strDomain) {
        setDomain(strDomain);
        if (!strDomain.isEmpty()) {
            // The domain is stored only when non-empty, which matches the empty default that
            // getNativeConfig treats as no stored domain.
            SPEx.set("URL_DOMAIN", strDomain);
        }
    }

    /**
     * 处理域名
     */
    public static void initUrls(ServerType serverType) {
        mServerType = serverType;
        // ONLINE_SERVER is the only enum value, so this case always runs.
        switch (mServerType) {
            case ONLINE_SERVER:
                API_SERVER_URL = REST_URL_ONLINE;
                API_SOCKET_URL = SOCKET_ONLINE;
                API_QUOTE_SOCKET_URL = QUOTE_SOCKET_ONLINE;
                API_TRADE_SOCKET_URL = TRADE_SOCKET_ONLINE;
                API_H5_URL = H5_URL_ONLINE;
                API_OTC_URL = OTC_URL_ONLINE;

                // Built from the main domain rather than mGSDomain, so setDomain also moves the gs
                // REST API; mGSDomain only feeds the quote and trade socket URLs.
                GS_API_SERVER_URL = "https://webapi." + mDefaultDomain + "/";
                break;
        }
        //重新初始化
        Urls.initBrokerUrls();
        OTCUrls.initOTCUrls();
        // GSUrls.initUrls reads GS_API_SERVER_URL, so it has to run after the switch has assigned
        // that field.
        GSUrls.initUrls();
    }
}
