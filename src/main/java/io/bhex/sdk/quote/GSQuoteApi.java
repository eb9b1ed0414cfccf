/*
 * Builds requests for a quote socket reached through the GS quote instance of NetWorkApiManager,
 * with Sub and UnSub methods for klines, depth, the tickers of an exchange, a single pair's ticker
 * and trades. Each Sub method looks the exchange up in ExchangeDataManager, picks a cmb or plain
 * api by exchange type, and builds a topic from the exchange abbreviation and the lower-cased
 * symbol. The static key caches are the state shared between each Sub method and its UnSub
 * partner. Depth for an exchange that is not of type 1 or 4 comes from two cmb streams, one for
 * bids and one for asks. These are merged into one DepthDataBean before the caller sees it.
 */
package io.bhex.sdk.quote;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.datamanager.ExchangeDataManager;
import io.bhex.sdk.datamanager.NetWorkApiManager;
import io.bhex.sdk.exchange.bean.ExchListResponse;
import io.bhex.sdk.quote.bean.DepthDataBean;
import io.bhex.sdk.quote.bean.FavoriteListResponse;
import io.bhex.sdk.quote.gsbean.CmbDepthSocketResponse;
import io.bhex.sdk.quote.gsbean.DealPriceSocketResponse;
import io.bhex.sdk.quote.gsbean.DepthSocketResponse;
import io.bhex.sdk.quote.gsbean.GSTickerListBean;
import io.bhex.sdk.quote.gsbean.KLineSocketResponse;
import io.bhex.sdk.socket.GSWebSocketBaseBean;
import io.bhex.sdk.socket.NetWorkObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers for the GS quote socket. Each Sub method stores the key it subscribed under,
 * built as api + "-" + topic, so the matching UnSub method can release exactly that subscription.
 * Also the requests that add a pair to the user's favourites and take it out.
 */
public class GSQuoteApi {

    /**
     * Key of the kline subscription from SubKline, or null when none is recorded; UnSubKline
     * releases it and clears it.
     */
    protected static String klineKeyCache;
    /**
     * Every SubTickers call appends its key here, and both UnSubMarketTickers overloads walk this
     * list. Created here, and created again in SubTickers if it is ever null.
     */
    protected static List<String> tickersKeyCache = new ArrayList<>();
    /**
     * Key of the plain depth stream, set only on the type 1 or 4 path of SubDepthData; null when
     * the cmb path was taken.
     */
    protected static String depthKeyCache;
    /**
     * Written by SubCmbDepthData: index 0 holds the bid stream key and index 1 the ask stream key.
     * UnSubDepthData releases both and sets the array back to null.
     */
    protected static String[] cmbDepthKeyCache;
    /**
     * Key written by SubTradeData and released by UnSubTradeData.
     */
    protected static String tradeKeyCache;
    /**
     * Key from SubTicker. It is released at the start of every SubTicker call, so at most one
     * single-pair ticker key is held.
     */
    protected static String tickerKeyCache;

    /**
     * Turns an interval label into seconds for the socket topic, e.g. "5m" becomes "300" and "1d"
     * becomes "86400". Any other label, including one that is already in seconds such as "60",
     * comes back unchanged. A null label throws NullPointerException, because equals is called on
     * it.
     */
    protected static String changeKlineType(String klineType) {
        String resKlineType = klineType;

        if (klineType.equals("1m")) {
            resKlineType = "60";
        } else if (klineType.equals("5m")) {
            resKlineType = "300";
        } else if (klineType.equals("15m")) {
            resKlineType = "900";
        } else if (klineType.equals("30m")) {
            resKlineType = "1800";
        } else if (klineType.equals("1h")) {
            resKlineType = "3600";
        } else if (klineType.equals("1d")) {
            resKlineType = "86400";
        }

        return resKlineType;
    }

    /**
     * 订阅 k 线
     */
    public static void SubKline(String klineType, String exchangeId, String symbol, NetWorkObserver<KLineSocketResponse> observer) {
        // Every live subscription in this class sends type 0; only the history request in
        // GetKlineHistory sends 2.
        GSWebSocketBaseBean request = new GSWebSocketBaseBean();
        request.type = 0;

        String resKlineType = changeKlineType(klineType);

        // 未找到交易所时使用默认交易所
        ExchListResponse.ExchangeInfo exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo(exchangeId);
        if (exchangeInfo == null) {
            exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo("507");
        }

        // 如果为CMB, 则走cmb K线
        if (exchangeInfo.getExch_type() == 3) {
            request.api = "quote.cmbkline";
        } else {
            // 调用K线接口
            request.api = "quote.kline";
        }
        String abb = exchangeInfo.getExch_abb();
        // Topic is abbreviation.symbol.seconds. For example, abbreviation "abc", symbol "BTCUSDT"
        // and type "5m" give "abc.btcusdt.300". The second toLowerCase changes nothing.
        request.topic = abb + "." + symbol.toLowerCase().toLowerCase() + "." + resKlineType;

        // The key is stored before the request goes out, so UnSubKline can release exactly this
        // api-topic pair, e.g. "quote.kline-abc.btcusdt.300".
        klineKeyCache = request.api + "-" + request.topic;

        GetParams params = BParamsBuilder.get()
                .url(UrlsConfig.QUOTE_SOCKET_ONLINE)
                .build();
        NetWorkApiManager.getGSQuoteInstance().SubRequestNetwork(request, params, KLineSocketResponse.class, observer);
    }

    /**
     * The klineType argument is not read: only the cached key decides what is released. Setting
     * the key to null makes a repeated call do nothing.
     */
    public static void UnSubKline(String klineType) {
        if (klineKeyCache != null) {
            NetWorkApiManager.getGSQuoteInstance().UnSubRequestNetWork(klineKeyCache);
            klineKeyCache = null;
        }
    }

    /**
     * 获取k线历史数据
     */
    public static void GetKlineHistory(String klineType, String exchangeId, String symbol, Long time, String limit, NetWorkObserver<KLineSocketResponse> observer) {
        String resKlineType = changeKlineType(klineType);

        // 加载历史数据
        GetParams params = BParamsBuilder.get()
                .url(UrlsConfig.QUOTE_SOCKET_ONLINE)
                .build();

        GSWebSocketBaseBean request = new GSWebSocketBaseBean();

        ExchListResponse.ExchangeInfo exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo(exchangeId);
        // 未找到交易所时使用默认交易所
        if (exchangeInfo == null) {
            exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo("507");
        }

        // 如果为CMB, 则走cmb K线
        if (exchangeInfo.getExch_type() == 3) {
            request.api = "getCmbKlineGz";
        } else {
            // 调用K线接口
            request.api = "getKlineGz";
        }

        // Unlike the Sub methods, no key is cached here. The request is sent once with type 2, and
        // its topic is a JSON body rather than a dotted name.
        request.type = 2;
        String exchange = exchangeInfo.getExch_abb();
        String newSymbol = symbol.toLowerCase();
        // Equal to resKlineType, because mapping a value that is already in seconds returns it
        // unchanged.
        String newKlineType = changeKlineType(resKlineType);
        JSONObject params1 = new JSONObject();
        try {
            params1.put("exchange", exchange);
            params1.put("symbol", newSymbol.toLowerCase());
            params1.put("type", newKlineType);
            // The window spans limit candles back from time. With time 1000000, limit "100" and
            // type "1m" (60), startTime is 1000000 - 6000 = 994000. A non-numeric limit or an
            // unmapped type makes Long.valueOf throw. The catch below then reports the error to
            // the observer and sends nothing.
            params1.put("startTime", time - (Long.valueOf(limit) * Long.valueOf(newKlineType)));
            params1.put("endTime", time);

            // The JSON text itself becomes the topic, carrying exchange, symbol, type, startTime
            // and endTime, e.g. type "60", startTime 994000 and endTime 1000000.
            request.topic = params1.toString();
        } catch (Exception e) {
            observer.onError(e.getMessage());
            return;
        }

        NetWorkApiManager.getGSQuoteInstance().SubRequestNetwork(request, params, KLineSocketResponse.class, observer);
    }

    /**
     * 获取盘口数据
     */
    public static void SubDepthData(String exchangeId, String symbol, NetWorkObserver<DepthDataBean> observer) {
        // An empty argument returns before UnSubDepthData runs, so the current depth subscription
        // is kept.
        if (TextUtils.isEmpty(exchangeId) || TextUtils.isEmpty(symbol)) {
            return;
        }
        // Releases the previous plain or cmb streams first, so only one depth subscription is
        // recorded at a time.
        UnSubDepthData();

        ExchListResponse.ExchangeInfo exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo(exchangeId);
        // Only a known exchange of type 1 or 4 uses the plain depth stream. An unknown id or any
        // other type goes to the two cmb streams, which fall back to exchange "507".
        if (exchangeInfo != null && (exchangeInfo.getExch_type() == 1 ||
                exchangeInfo.getExch_type() == 4)) {
            GetParams params = BParamsBuilder.get()
                    .url(UrlsConfig.QUOTE_SOCKET_ONLINE)
                    .build();
            GSWebSocketBaseBean request = new GSWebSocketBaseBean();
            request.api = "quote.depth";
            request.type = 0;
            request.topic = exchangeInfo.getExch_abb() + "." + symbol.toLowerCase();
            depthKeyCache = request.api + "-" + request.topic;
            // Wraps the caller's observer so that each DepthSocketResponse is turned into a
            // DepthDataBean before it is passed on; errors are forwarded unchanged.
            NetWorkApiManager.getGSQuoteInstance().SubRequestNetwork(request, params, DepthSocketResponse.class, new NetWorkObserver<DepthSocketResponse>() {
                @Override
                public void onShowUI(DepthSocketResponse data) {
                    observer.onShowUI(data.getDepthDataBean());
                }

                @Override
                public void onError(String errorInfo) {
                    observer.onError(errorInfo);
                }
            });
        } else {
            SubCmbDepthData(exchangeId, symbol, new NetWorkObserver<CmbDepthSocketResponse>() {
                // One bean is shared by both cmb streams, so bid and ask messages update the same
                // object. Each side keeps its latest list.
                protected DepthDataBean resp;

                @Override
                public void onShowUI(CmbDepthSocketResponse data) {
                    // Built on the first message from either side. The symbol is the second
                    // dot-separated part of the topic, e.g. "abc.btcusdt.bid.0.50" yields
                    // "btcusdt".
                    if (resp == null) {
                        resp = new DepthDataBean();
                        resp.f = true;
                        String topic = data.topic;
                        String[] array = topic.split("\\.");
                        String symbol = array[1];
                        resp.setS(symbol);
                    }

                    // Each entry becomes one row: the price first, then the sum of every other
                    // value, then each other key followed by its value. For example, {price: 10,
                    // a: 1.5, b: 2} gives [10, 3.5, a, 1.5, b, 2], with a and b in the map's own
                    // iteration order. Each bid message replaces the whole bid list.
                    if (data.topic.indexOf("bid") > -1) {//买单
                        List<List<String>> bList = new LinkedList<List<String>>();
                        for (Map<String, Object> item : data.depths) {
                            List<String> row = new ArrayList<String>(2);
                            List<String> pairs = new ArrayList<>();

                            BigDecimal pairSum = new BigDecimal(0);
                            for (String key : item.keySet()) {
                                if (key.equalsIgnoreCase("price")) {
                                    row.add(item.get(key).toString());
                                } else {
                                    BigDecimal num = new BigDecimal(item.get(key).toString());
                                    pairSum = pairSum.add(num);
                                    pairs.add(key);
                                    pairs.add(num.toPlainString());
                                }
                            }
                            row.add(pairSum.toPlainString());
                            row.addAll(pairs);
                            bList.add(row);
                        }
                        resp.setB(bList);
                    }

                    // The ask side uses the same row layout and is stored with setA. A topic that
                    // contains neither "bid" nor "ask" changes neither list.
                    if (data.topic.indexOf("ask") > -1) {//卖单
                        List<List<String>> bList = new LinkedList<List<String>>();
                        for (Map<String, Object> item : data.depths) {
                            List<String> row = new ArrayList<String>(2);
                            List<String> pairs = new ArrayList<>();

                            BigDecimal pairSum = new BigDecimal(0);
                            for (String key : item.keySet()) {
                                if (key.equalsIgnoreCase("price")) {
                                    row.add(item.get(key).toString());
                                } else {
                                    BigDecimal num = new BigDecimal(item.get(key).toString());
                                    pairSum = pairSum.add(num);
                                    pairs.add(key);
                                    pairs.add(num.toPlainString());
                                }
                            }
                            row.add(pairSum.toPlainString());
                            row.addAll(pairs);
                            bList.add(row);
                        }
                        resp.setA(bList);
                    }

                    // Nothing reaches the caller until both sides have arrived at least once.
                    // After that, every bid or ask message publishes the whole bean again.
                    if (resp.getA() != null && resp.getB() != null) {
                        observer.onShowUI(resp);
                    }
                }


                @Override
                public void onError(String errorInfo) {
                    observer.onError(errorInfo);
                }
            });
        }
    }


    /**
     * Opens two cmb depth streams on one observer, bids first and asks second. Both topics use the
     * same ".0.50" suffix. The keys are recorded in the order that UnSubDepthData releases them.
     */
    protected static void SubCmbDepthData(String exchangeId, String symbol, NetWorkObserver<CmbDepthSocketResponse> observer) {
        GetParams params = BParamsBuilder.get()
                .url(UrlsConfig.QUOTE_SOCKET_ONLINE)
                .build();
        // A fresh array replaces any earlier one. When called from SubDepthData, the earlier
        // streams have already been released by then.
        cmbDepthKeyCache = new String[2];

        GSWebSocketBaseBean request = new GSWebSocketBaseBean();

        ExchListResponse.ExchangeInfo exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo(exchangeId);
        // 未找到交易所时使用默认交易所
        if (exchangeInfo == null) {
            exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo("507");
        }
        String abb = exchangeInfo.getExch_abb();
        request.api = "quote.cmbdepth";
        request.type = 0;
        String newSymbol = symbol.toLowerCase();
        request.topic = abb + "." + newSymbol + ".bid.0.50"; // bid为买深度订阅,ask为卖深度订阅
        cmbDepthKeyCache[0] = request.api + "-" + request.topic;
        NetWorkApiManager.getGSQuoteInstance().SubRequestNetwork(request, params, CmbDepthSocketResponse.class, observer);

        GSWebSocketBaseBean request1 = new GSWebSocketBaseBean();
        request1.api = "quote.cmbdepth";
        request1.type = 0;
        request1.topic = abb + "." + newSymbol + ".ask.0.50"; // bid为买深度订阅,ask为卖深度订阅
        cmbDepthKeyCache[1] = request1.api + "-" + request1.topic;

        NetWorkApiManager.getGSQuoteInstance().SubRequestNetwork(request1, params, CmbDepthSocketResponse.class, observer);
    }

    /**
     * Releases whichever depth streams are recorded, plain, cmb or both. Each cache is set to
     * null, so a second call does nothing.
     */
    public static void UnSubDepthData() {
        if (depthKeyCache != null) {
            NetWorkApiManager.getGSQuoteInstance().UnSubRequestNetWork(depthKeyCache);
            depthKeyCache = null;
        }
        if (cmbDepthKeyCache != null) {
            NetWorkApiManager.getGSQuoteInstance().UnSubRequestNetWork(cmbDepthKeyCache[0]);
            NetWorkApiManager.getGSQuoteInstance().UnSubRequestNetWork(cmbDepthKeyCache[1]);
            cmbDepthKeyCache = null;
        }
    }

    /**
     * 获取指定交易所的信息
     */
    public static void SubTickers(String exchangeId, NetWorkObserver<GSTickerListBean> observer) {
        // Runs before the empty check, so even an empty exchange id releases every recorded ticker
        // key.
        UnSubMarketTickers();
        if (TextUtils.isEmpty(exchangeId)) {
            return;
        }

        GSWebSocketBaseBean request = new GSWebSocketBaseBean();

        ExchListResponse.ExchangeInfo exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo(exchangeId);
        // 未找到交易所时使用默认交易所
        if (exchangeInfo == null) {
            exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo("507");
        }

        if (exchangeInfo.getExch_type() == 3) {
            request.api = "quote.cmbmarket";
        } else {
            request.api = "quote.market";
        }
        String abb = exchangeInfo.getExch_abb();
        request.type = 0;
        // The topic is only the exchange abbreviation, with no symbol part.
        request.topic = abb;

        if (tickersKeyCache == null) {
            tickersKeyCache = new ArrayList<String>();
        }

        // The key is appended rather than replacing the old one, so a later UnSubMarketTickers
        // sends an unsubscribe for every key added so far.
        tickersKeyCache.add(request.api + "-" + request.topic);

        GetParams params = BParamsBuilder.get()
                .url(UrlsConfig.QUOTE_SOCKET_ONLINE)
                .build();
        NetWorkApiManager.getGSQuoteInstance().SubRequestNetwork(request, params, GSTickerListBean.class, observer);
    }


    /**
     * Matches keys that contain abb anywhere in their text, in the api part as well as the topic;
     * the list is left unchanged.
     */
    public static void UnSubMarketTickers(String abb) {
        if (tickersKeyCache != null) {
            for (String key : tickersKeyCache) {
                if (key.contains(abb)) {
                    NetWorkApiManager.getGSQuoteInstance().UnSubRequestNetWork(key);
                }
            }
        }
    }

    /**
     * Sends an unsubscribe for every key in tickersKeyCache, whatever its exchange.
     */
    public static void UnSubMarketTickers() {
        if (tickersKeyCache != null) {
            for (String key : tickersKeyCache) {
                NetWorkApiManager.getGSQuoteInstance().UnSubRequestNetWork(key);
            }
        }
    }

    /**
     * 获取单个币对的信息
     */
    public static void SubTicker(String exchangeId, String symbol, NetWorkObserver<GSTickerListBean> observer) {
        // The previous single-pair ticker is released even when this call then returns early on an
        // empty exchange id.
        UnSubTicker();
        if (TextUtils.isEmpty(exchangeId)) {
            return;
        }

        GSWebSocketBaseBean request = new GSWebSocketBaseBean();

        ExchListResponse.ExchangeInfo exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo(exchangeId);
        // 未找到交易所时使用默认交易所
        if (exchangeInfo == null) {
            exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo("507");
        }

        if (exchangeInfo != null) {
            if (exchangeInfo.getExch_type() == 3) {
                request.api = "quote.cmbdetail";
            } else {
                request.api = "quote.detail";
            }
            request.type = 0;
            request.topic = exchangeInfo.getExch_abb() + "." + symbol.toLowerCase();
            tickerKeyCache = request.api + "-" + request.topic;
            // This is the only request in the class built with UrlsConfig.API_QUOTE_SOCKET_URL;
            // the others use QUOTE_SOCKET_ONLINE.
            GetParams params = BParamsBuilder.get()
                    .url(UrlsConfig.API_QUOTE_SOCKET_URL)
                    .build();
            NetWorkApiManager.getGSQuoteInstance().SubRequestNetwork(request, params, GSTickerListBean.class, observer);
        }
    }


    public static void UnSubTicker() {
        if (tickerKeyCache != null) {
            NetWorkApiManager.getGSQuoteInstance().UnSubRequestNetWork(tickerKeyCache);
            tickerKeyCache = null;
        }
    }

    /**
     * 获取成交数据
     */
    public static void SubTradeData(String exchangeId, String symbol, NetWorkObserver<DealPriceSocketResponse> observer) {
        // Follows the same exchange lookup as SubKline: it falls back to "507" and uses the cmb
        // api for type 3.
        GSWebSocketBaseBean request = new GSWebSocketBaseBean();
        ExchListResponse.ExchangeInfo exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo(exchangeId);
        // 未找到交易所时使用默认交易所
        if (exchangeInfo == null) {
            exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo("507");
        }
        if (exchangeInfo.getExch_type() == 3) {
            request.api = "quote.cmbtrade";
        } else {
            request.api = "quote.trade";
        }
        request.type = 0;
        request.topic = exchangeInfo.getExch_abb() + "." + symbol.toLowerCase().toLowerCase();
        // The key has the same api-topic form as the others, e.g. "quote.trade-abc.btcusdt".
        tradeKeyCache = request.api + "-" + request.topic;
        GetParams params = BParamsBuilder.get()
                .url(UrlsConfig.QUOTE_SOCKET_ONLINE)
                .build();
        NetWorkApiManager.getGSQuoteInstance().SubRequestNetwork(request, params, DealPriceSocketResponse.class, observer);
    }

    public static void UnSubTradeData() {
        if (tradeKeyCache != null) {
            NetWorkApiManager.getGSQuoteInstance().UnSubRequestNetWork(tradeKeyCache);
            tradeKeyCache = null;
        }
    }

    /**
     * Adds the pair to the signed-in user's favourites on the server; the answer is the list.
     */
    public static void AddFavorite(String exchangeId, String symbolId, SimpleResponseListener<FavoriteListResponse> listener) {
        // Goes through HttpUtils rather than the socket, so no key is cached and there is nothing
        // to release.
        PostParams params = BParamsBuilder.post().url(GSUrls.API_ADD_FAVORITE_URL)
                .addParam("exchangeId", exchangeId)
                .addParam("symbolId", symbolId).build();
        HttpUtils.getInstance().request(params, FavoriteListResponse.class, listener);
    }

    /**
     * Takes the pair out of the signed-in user's favourites on the server; the answer is the list.
     */
    public static void DeleteFavorite(String exchangeId, String symbolId, SimpleResponseListener<FavoriteListResponse> listener) {
        PostParams params = BParamsBuilder.post().url(GSUrls.API_DELETE_FAVORITE_URL)
                .addParam("exchangeId", exchangeId)
                .addParam("symbolId", symbolId).build();
        HttpUtils.getInstance().request(params, FavoriteListResponse.class, listener);
    }
}
