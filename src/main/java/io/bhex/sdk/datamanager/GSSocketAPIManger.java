/*
 * Holds one lazily built quote socket client and one trade socket client in static fields, each
 * created from its fixed UrlsConfig address on the first get. The release methods call release on
 * the client and clear the field, so the next get builds a new client.
 */
package io.bhex.sdk.datamanager;

import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.socket.GSBusinessWebSocketController;
import io.bhex.sdk.socket.GSNetWorkController;

/**
 * Description:  SocketManager管理类
 */
public class GSSocketAPIManger {
    private static GSNetWorkController mGsQuoteClient;
    private static GSBusinessWebSocketController mGsTradeClient;
    /**
     * Record the address each client was built with; each is set together with its client.
     */
    private static String mGsQuoteUrl,mGsTradeUrl;

    public static GSNetWorkController getGSQuoteInstance() {
        if(mGsQuoteClient==null){
            mGsQuoteClient = new GSNetWorkController(UrlsConfig.QUOTE_SOCKET_ONLINE,false);
            mGsQuoteUrl = UrlsConfig.QUOTE_SOCKET_ONLINE ;
        }
        return mGsQuoteClient;
    }

    public static GSBusinessWebSocketController getGSTradeInstance() {
        if(mGsTradeClient==null){
            mGsTradeClient = new GSBusinessWebSocketController(UrlsConfig.TRADE_SOCKET_ONLINE,true);
            mGsTradeUrl = UrlsConfig.TRADE_SOCKET_ONLINE ;
        }
        return mGsTradeClient;
    }


    public static void releaseGSQuoteInstance() {
        if(mGsQuoteClient!=null){
            mGsQuoteClient.release();
            mGsQuoteClient = null;
        }
    }

    public static void releaseGSTradeInstance() {
        if(mGsTradeClient!=null){
            mGsTradeClient.release();
            mGsTradeClient = null;
        }
    }
}
