/*
 * Builds quote requests for a second socket, reached through NetWorkApiManager.getQuoteInstance,
 * plus plain HTTP ticker requests. Each Sub method pairs a socket request with a GET to a matching
 * REST url and hands both to SubRequestNetwork. The socket request carries event "sub" and the
 * exchangeId.symbol pair. No keys are cached: each UnSub method releases by a fixed topic name,
 * which is "kline_" plus the interval, "diffDepth", "realtimes" or "trade". SubTicker and
 * SubTickers share the "realtimes" topic, so either one releases the other's subscription.
 */
package io.bhex.sdk.quote;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.datamanager.NetWorkApiManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DealPriceSocketRequest;
import io.bhex.sdk.quote.bean.DealPriceSocketResponse;
import io.bhex.sdk.quote.bean.DepthSocketRequest;
import io.bhex.sdk.quote.bean.DepthSocketResponse;
import io.bhex.sdk.quote.bean.KLineSocketRequst;
import io.bhex.sdk.quote.bean.KLineSocketResponse;
import io.bhex.sdk.quote.bean.RealTimeSocketRequest;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

import java.util.List;

public class QuoteApi {

    /**
     * The limit is set both on the request and on its Params object. For example, interval "1m",
     * exchange "E" and symbol "BTC" give topic "kline_1m" and symbol "E.BTC".
     */
    public static void SubKline(String interval, String exchangeId, String symbol, String limit, NetWorkObserver<KLineSocketResponse> observer) {
        KLineSocketRequst request = new KLineSocketRequst();
        request.topic = "kline_" + interval;
        request.event = "sub";
        request.symbol = exchangeId + "." + symbol;
        request.limit = limit;
        KLineSocketRequst.Params params = new KLineSocketRequst.Params();
        params.setLimit(limit);
        request.setParams(params);
        GetParams params1 = BParamsBuilder.get()
                .url(Urls.API_KLINE_URL)
                .addParam("symbol", exchangeId + "." + symbol)
                .addParam("interval", interval)
                .build();
        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(request, params1, KLineSocketResponse.class, observer);
    }


    /**
     * Releases by topic alone, so the interval passed here must match the one that was subscribed.
     */
    public static void UnSubKline(String interval) {
        NetWorkApiManager.getQuoteInstance().UnSubRequestNetWork("kline_" + interval);
    }


    /**
     * A one-off request with event "req" and the to time as text. Its key is topic plus event,
     * e.g. "kline_1mreq". The GET carries exchangeId, symbol, interval and to.
     */
    public static void GetKlineHistory(String interval, String exchangeId, String symbol, Long to, String limit, NetWorkObserver<KLineSocketResponse> observer) {
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_KLINE_URL)
                .addParam("exchangeId", exchangeId)
                .addParam("symbol", exchangeId + "." + symbol)
                .addParam("interval", interval)
                .addParam("to", to)
                .build();

        KLineSocketRequst request = new KLineSocketRequst();
        request.topic = "kline_" + interval;
        request.event = "req";
        request.symbol = exchangeId + "." + symbol;
        request.limit = limit;
        request.to = String.valueOf(to);
        request.key = request.topic + request.event;

        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(request, params, KLineSocketResponse.class, observer);
    }

    /**
     * Releases the old "diffDepth" subscription first. Both the socket request and the GET ask for
     * a limit of 100.
     */
    public static void SubDepthData(String exchangeId, String symbol, NetWorkObserver<DepthSocketResponse> observer) {
        UnSubDepthData();

        DepthSocketRequest request = new DepthSocketRequest();
        request.topic = "diffDepth";
        request.event = "sub";
        request.symbol = exchangeId + "." + symbol;
        request.limit = 100;

        GetParams params = BParamsBuilder.get()
                .url(Urls.API_DEPTHVIEW_URL)
                .addParam("symbol", exchangeId + "." + symbol)
                .addParam("limit", 100)
                .build();

        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(request, params, DepthSocketResponse.class, observer);
    }

    public static void UnSubDepthData() {
        NetWorkApiManager.getQuoteInstance().UnSubRequestNetWork("diffDepth");
    }


    /**
     * An empty symbol returns before the current "realtimes" subscription is released.
     */
    public static void SubTicker(String exchangeId, String symbol, NetWorkObserver<TickerListBean> observer) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        UnSubTickers();

        RealTimeSocketRequest request = new RealTimeSocketRequest();
        request.topic = "realtimes";
        request.event = "sub";
        request.symbol = exchangeId + "." + symbol;

        GetParams params = BParamsBuilder.get()
                .url(Urls.API_TICKER_URL)
                .addParam("symbol", exchangeId + "." + symbol)
                .build();
        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(request, params, TickerListBean.class, observer);
    }

    /**
     * A single HTTP request with no socket; the symbol is sent as exchangeId.symbol.
     */
    public static void RequestTicker(String exchangId, String symol, SimpleResponseListener<TickerListBean> observer) {
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_TICKER_URL)
                .addParam("symbol", exchangId + "." + symol)
                .build();

        HttpUtils.getInstance().request(params, TickerListBean.class, observer);
    }


    /**
     * Asks for many pairs in one GET, e.g. pairs (E, A) and (E, B) give symbol "E.A,E.B".
     */
    public static void RequestTickers(List<CoinPairBean> symbols, SimpleResponseListener<TickerListBean> observer) {
        String symbol = getSymbolsListStr(symbols);
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_TICKER_URL)
                .addParam("symbol", symbol)
                .build();
        HttpUtils.getInstance().request(params, TickerListBean.class, observer);
    }

    private static String getSymbolsListStr(List<CoinPairBean> list) {
        StringBuffer buffer = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (CoinPairBean item : list) {
                String sbuffer = item.getExchangeId() + "." + item.getSymbolId();
                // An empty buffer marks the first pair, so commas go only between pairs. A null or
                // empty list returns an empty string.
                if (buffer.toString().length() > 0) {
                    buffer.append("," + sbuffer);
                } else {
                    buffer.append(sbuffer);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Takes a symbol string that is already joined, such as "E.A,E.B", and uses it unchanged for
     * both the socket request and the GET.
     */
    public static void SubTickers(String symbol, NetWorkObserver<TickerListBean> observer) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        UnSubTickers();

        RealTimeSocketRequest request = new RealTimeSocketRequest();
        request.topic = "realtimes";
        request.event = "sub";
        request.symbol = symbol;

        GetParams params = BParamsBuilder.get()
                .url(Urls.API_TICKER_URL)
                .addParam("symbol", symbol)
                .build();
        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(request, params, TickerListBean.class, observer);
    }


    /**
     * Used by both SubTicker and SubTickers, because they share the "realtimes" topic.
     */
    public static void UnSubTickers() {
        NetWorkApiManager.getQuoteInstance().UnSubRequestNetWork("realtimes");
    }


    /**
     * Unlike depth and tickers, nothing is released before subscribing.
     */
    public static void SubTradeData(String exchangeId, String symbol, NetWorkObserver<DealPriceSocketResponse> observer) {
        DealPriceSocketRequest request = new DealPriceSocketRequest();
        request.topic = "trade";
        request.event = "sub";
        request.symbol = exchangeId + "." + symbol;
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_LATEST_TRADE_URL)
                .addParam("symbol", exchangeId + "." + symbol)
                .build();
        NetWorkApiManager.getQuoteInstance().SubRequestNetwork(request, params, DealPriceSocketResponse.class, observer);
    }


    public static void UnSubTradeData() {
        NetWorkApiManager.getQuoteInstance().UnSubRequestNetWork("trade");
    }


}
