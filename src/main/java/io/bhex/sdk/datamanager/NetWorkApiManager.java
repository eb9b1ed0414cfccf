/*
 * Keeps app-wide socket controllers in static fields, each created on its first get call and
 * reused afterwards. The BH quote and trade controllers use addresses from Urls, and the GS quote
 * and trade controllers use addresses from UrlsConfig. Each creation also records the address
 * used.
 */
package io.bhex.sdk.datamanager;

import io.bhex.sdk.Urls;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.socket.BHNetWorkController;
import io.bhex.sdk.socket.GSNetWorkController;

public class NetWorkApiManager {
    private static BHNetWorkController mQuoteClient;
    private static GSNetWorkController mGsQuoteClient;

    private static String mQuoteUrl;

    private static String mGsQuoteUrl;

    private static BHNetWorkController mTradeClient;

    private static GSNetWorkController mGsTradeClient;

    private static String mTradeUrl;

    private static String mGsTradeUrl;

    public static BHNetWorkController getQuoteInstance() {
        if (mQuoteClient == null) {
            mQuoteClient = new BHNetWorkController(Urls.SOCKET_QUOTE, false);
            mQuoteUrl = Urls.SOCKET_QUOTE;

        }
        return mQuoteClient;
    }

    public static GSNetWorkController getGSQuoteInstance() {
        if (mGsQuoteClient == null) {
            mGsQuoteClient = new GSNetWorkController(UrlsConfig.QUOTE_SOCKET_ONLINE, false);
            mGsQuoteUrl = UrlsConfig.QUOTE_SOCKET_ONLINE;
        }
        return mGsQuoteClient;
    }

    public static GSNetWorkController getGSTradeInstance() {
        if (mGsTradeClient == null) {
            mGsTradeClient = new GSNetWorkController(UrlsConfig.TRADE_SOCKET_ONLINE, false);
            mGsTradeUrl = UrlsConfig.TRADE_SOCKET_ONLINE;
        }
        return mGsTradeClient;
    }

    /**
     * Releases the controller and clears the field so the next getQuoteInstance builds a new one;
     * does nothing if none exists.
     */
    public static void releaseQuoteInstance() {
        if (mQuoteClient != null) {
            mQuoteClient.release();
            mQuoteClient = null;
        }
    }

    public static BHNetWorkController getTradeInstance() {
        if (mTradeClient == null) {
            // The only controller built here with true as its second argument.
            mTradeClient = new BHNetWorkController(Urls.SOCKET_TRADE, true);
            mTradeUrl = Urls.SOCKET_TRADE;
        }
        return mTradeClient;
    }

    /**
     * Same pattern as releaseQuoteInstance; the GS controllers have no release method here.
     */
    public static void releaseTradeInstance() {
        if (mTradeClient != null) {
            mTradeClient.release();
            mTradeClient = null;
        }
    }

    public static void subAllTradeSocket() {
    }
}
