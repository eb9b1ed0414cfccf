/*
 * Static helpers for a trading client: each method builds request parameters with BParamsBuilder,
 * sends them through the shared HttpUtils instance, and hands the parsed bean to the caller's
 * listener. Most calls go to GSUrls endpoints; order creation, match info and multi-token balance
 * go to Urls endpoints, and those three also send the default account id from UserInfo. The class
 * keeps no state of its own apart from two order-way constants. Token lists may be served from the
 * symbol data managers' caches, and order and position pushes arrive through subscriptions on the
 * GS trade socket.
 */
package io.bhex.sdk.trade;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.Urls;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.GSSocketAPIManger;
import io.bhex.sdk.datamanager.GSSymbolDataManager;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.socket.GSWebSocketBaseBean;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.socket.SocketResponseHandler;
import io.bhex.sdk.trade.bean.AllAssetResponse;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.CmbOrderBean;
import io.bhex.sdk.trade.bean.CreateOrderRequest;
import io.bhex.sdk.trade.bean.ExchGroupResponse;
import io.bhex.sdk.trade.bean.GSOrderListResponse;
import io.bhex.sdk.trade.bean.OpenOrderRequest;
import io.bhex.sdk.trade.bean.OpenOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderDealDetailResponse;
import io.bhex.sdk.trade.gsbean.OrderResponse;
import io.bhex.sdk.trade.gsbean.PositionResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

public class GSTradeApi {
    /**
     * Sent as order_oper_way by requestCreateBBOrder; that call pairs it with an empty exch_no.
     */
    public static final String ODER_OPER_WAY_BB = "11";
    /**
     * Sent as order_oper_way by requestCreateCmbOrder; that call pairs it with exch_no "507".
     */
    public static final String ODER_OPER_WAY_CMB = "26";

    //查询币种余额接口
    public static void RequestBalanceData(String exchNoStr, SimpleResponseListener<AssetDataResponse> listener) {
        // Logged-out callers get no request and no callback at all, so the listener is never
        // invoked.
        if (!UserInfo.isLogin()) {
            return;
        }
        PostParams params = BParamsBuilder.post().url(GSUrls.API_QUERY_TOKEN_ASSET)
                .addParam("exch_no_str", exchNoStr).build();
        HttpUtils.getInstance().request(params, AssetDataResponse.class, listener);
    }

    //查询委托
    public static void RequestOpenOrders(SimpleResponseListener<OpenOrderResponse> lisenter) {
        // Unlike RequestBalanceData there is no login check here, and the exchange number is fixed
        // rather than passed in.
        PostParams params = BParamsBuilder.post().url(GSUrls.API_QUERY_ORDER)
                .addParam("exch_no", "507")
                .addParam("row_count", "-1")
                .addParam("row_id", "0").build();
        HttpUtils.getInstance().request(params, OpenOrderResponse.class, lisenter);
    }

    public static void RequestSymbolOpenOrder(String requestSymbolId, String exceNo, SimpleResponseListener<GSOrderListResponse> lisenter) {
        // The symbol is lowercased before sending, so "BTCUSDT" goes out as "btcusdt".
        PostParams params = BParamsBuilder.post().url(GSUrls.API_QUERY_ORDER)
                .addParam("exch_no", exceNo)
                .addParam("stock_code", requestSymbolId.toLowerCase())
                .addParam("row_count", "-1")
                .addParam("row_id", "0").build();
        HttpUtils.getInstance().request(params, GSOrderListResponse.class, lisenter);
    }

    public static void RequestFilterOpenOrder(OpenOrderRequest request, String exceNo, SimpleResponseListener<GSOrderListResponse> lisenter) {
        if (request == null) {
            return;
        }
        String order_dir = "";
        // Maps the side filter to order_dir: "BUY" gives "1", "SELL" gives "2", and any other
        // value leaves it empty. The orderStatus field is dereferenced directly, so it must not be
        // null.
        if (request.orderStatus.equals("BUY")) {
            order_dir = "1";
        } else if (request.orderStatus.equals("SELL")) {
            order_dir = "2";
        }
        String orderPageId = "0";
        // A missing or empty orderPageId falls back to "0". Otherwise the caller's value is sent
        // as row_id to continue paging from there.
        if (!TextUtils.isEmpty(request.orderPageId)) {
            orderPageId = request.orderPageId;
        }
        PostParams.Builder buider = BParamsBuilder.post();
        // Both tokens end up lowercase, because the final toLowerCase decides the result; "Eth" is
        // sent as "eth".
        buider.url(GSUrls.API_QUERY_ORDER)
                .addParam("exch_no", exceNo)
                .addParam("row_count", "-1")
                .addParam("row_id", orderPageId)
                .addParam("base_crncy_type", request.baseToken.toUpperCase().toLowerCase())
                .addParam("quote_crncy_type", request.quoteToken.toUpperCase().toLowerCase())
                .addParam("order_dir", order_dir);
        PostParams params = buider.build();
        HttpUtils.getInstance().request(params, GSOrderListResponse.class, lisenter);
    }

    //撤销一个symbolId下的所有订单
    public static void RequestCancelAllOrder(String symbolId, List<OrderBean> orderList, SimpleResponseListener<ResultResponse> lisenter) {
        // Each order gets its own cancel request; the caller's listener hears once all have
        // answered (symbolId is not used).
        CancelAllCounter counter = new CancelAllCounter(orderList.size(), lisenter);
        // Iterates a copy, so changes to the caller's list during the loop cannot affect which
        // orders get a cancel request. Each request is sent right away and the answers may come
        // back in any order.
        for (OrderBean orderBean : new ArrayList<>(orderList)) {
            // Every request gets its own Cancel bound to the same counter. The Cancel uses
            // cancelled() to judge whether that single order went through.
            RequestCancelOrder(orderBean.getOrderId(), new CancelAllCounter.Cancel<OrderBean>(counter) {
                @Override
                protected boolean cancelled(OrderBean response) {
                    // A cancel counts as done only when a body came back and GSCodeUtils reports
                    // it as successful. A null response counts as not cancelled.
                    return response != null && GSCodeUtils.isSuccess(response);
                }
            });
        }
    }

    //撤委托
    public static void RequestCancelOrder(String orderId, SimpleResponseListener<OrderBean> lisenter) {
        PostParams params = BParamsBuilder.post().url(GSUrls.API_ORDER_CANCEL)
                .addParam("order_id", orderId).build();
        // A single order is identified only by its id. No exchange number or symbol is sent.
        HttpUtils.getInstance().request(params, OrderBean.class, lisenter);
    }

    //创建委托
    public static void RequestCreateOrder(CreateOrderRequest request, SimpleResponseListener<OrderBean> lisenter) {
        // Unlike the GS order calls below, this posts to the Urls create endpoint using account
        // and exchange ids.
        PostParams params = BParamsBuilder.post().url(Urls.API_ORDER_CREATE)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .addParam("exchange_id", request.exchangeId)
                .addParam("symbol_id", request.symbol)
                .addParam("client_order_id", "" + System.currentTimeMillis())
                .addParam("side", request.isBuyMode ? "BUY" : "SELL")
                .addParam("type", request.isLimitedPrice ? "LIMIT" : "MARKET")
                .addParam(request.isBuyMode && !request.isLimitedPrice ? "amount" : "quantity", request.amount)
                .addParam("price", request.isLimitedPrice ? request.price : "")
                .build();
        HttpUtils.getInstance().request(params, OrderBean.class, lisenter);
    }

    public static void requestCreateCmbOrder(CreateOrderRequest request, SimpleResponseListener<CmbOrderBean> lisenter) {
        // Sends the same body as requestCreateBBOrder; only order_oper_way and exch_no differ.
        // order_dir uses 1 for buy and 2 for sell, price_type uses 1 for limit and 2 for market.
        PostParams params = BParamsBuilder.post().url(GSUrls.API_ADD_BB_CMB_ORDER)
                .addParam("stock_code", request.symbol.toLowerCase())
                .addParam("order_dir", request.isBuyMode ? "1" : "2")
                .addParam("price_type", request.isLimitedPrice ? "1" : "2")
                .addParam("order_qty", request.amount)
                .addParam("order_price", request.isLimitedPrice ? request.price : "0")
                .addParam("order_oper_way", ODER_OPER_WAY_CMB)
                .addParam("exch_no", "507")
                .build();
        HttpUtils.getInstance().request(params, CmbOrderBean.class, lisenter);
    }

    public static void requestCreateBBOrder(CreateOrderRequest request, SimpleResponseListener<CmbOrderBean> lisenter) {
        // Shares the endpoint and field layout with requestCreateCmbOrder, but uses
        // ODER_OPER_WAY_BB and an empty exch_no.
        PostParams params = BParamsBuilder.post().url(GSUrls.API_ADD_BB_CMB_ORDER)
                .addParam("stock_code", request.symbol.toLowerCase())
                .addParam("order_dir", request.isBuyMode ? "1" : "2")
                .addParam("price_type", request.isLimitedPrice ? "1" : "2")
                .addParam("order_qty", request.amount)
                .addParam("order_price", request.isLimitedPrice ? request.price : "0")
                .addParam("order_oper_way", ODER_OPER_WAY_BB)
                .addParam("exch_no", "")
                .build();
        HttpUtils.getInstance().request(params, CmbOrderBean.class, lisenter);
    }

    //订单成交情况查询
    public static void RequestOrderMatchInfo(String orderId, String lastMatchId, SimpleResponseListener<OrderDealDetailResponse> lisenter) {
        PostParams.Builder builder = BParamsBuilder.post();
        builder.url(Urls.API_ORDER_MATCH_INFO)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .addParam("order_id", orderId)
                .addParam("limit", 20);
        // The cursor is sent only when the caller already has a last match id, so the first page
        // goes out without trader_id.
        if (!TextUtils.isEmpty(lastMatchId)) {
            builder.addParam("trader_id", lastMatchId);
        }
        PostParams params = builder.build();
        HttpUtils.getInstance().request(params, OrderDealDetailResponse.class, lisenter);
    }

    //查询所有历史委托
    public static void RequestHistoryEntrustOrders(OpenOrderRequest request, String exceNo, SimpleResponseListener<GSOrderListResponse> lisenter) {
        if (request == null) {
            return;
        }
        //时间
        long curDateTime = System.currentTimeMillis();
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads. Dates are rendered in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String endTime = formatter.format(new Date(curDateTime));
        // Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000. The trailing L keeps the
        // product in long arithmetic.
        long beginDateTime = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L;
        // begin_date and end_date are whole days, so the window covers today plus the seven
        // calendar days before it, whatever the time of day.
        String beginTime = formatter.format(new Date(beginDateTime));
        //买卖
        String order_dir = "";
        if (request.orderStatus.equals("BUY")) {
            order_dir = "1";
        } else if (request.orderStatus.equals("SELL")) {
            order_dir = "2";
        }
        String orderPageId = "0";
        if (!TextUtils.isEmpty(request.orderPageId)) {
            orderPageId = request.orderPageId;
        }
        PostParams.Builder buider = BParamsBuilder.post();
        buider.url(GSUrls.API_HISTORY_ORDER)
                .addParam("exch_no", exceNo)
                .addParam("begin_date", beginTime)
                .addParam("end_date", endTime)
                .addParam("row_count", request.rowCount != null ? request.rowCount : "-1")
                .addParam("row_id", orderPageId)
                .addParam("base_crncy_type", request.baseToken.toUpperCase().toLowerCase())
                .addParam("quote_crncy_type", request.quoteToken.toUpperCase().toLowerCase())
                .addParam("order_dir", order_dir);

        PostParams params = buider.build();
        HttpUtils.getInstance().request(params, GSOrderListResponse.class, lisenter);
    }

    //查询历史委托
    public static void RequestSymbolHistoryEntrustOrders(String symbolId, String page, String exceNo, SimpleResponseListener<GSOrderListResponse> lisenter) {
        //时间
        long curDateTime = System.currentTimeMillis();
        // Uses the same seven-day date window as RequestHistoryEntrustOrders, computed again here
        // rather than shared.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String endTime = formatter.format(new Date(curDateTime));
        long beginDateTime = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L;
        String beginTime = formatter.format(new Date(beginDateTime));
        PostParams.Builder buider = BParamsBuilder.post();
        // symbolId is not sent, so results are limited only by exchange and date range. Pages have
        // a fixed size of 20 rows.
        buider.url(GSUrls.API_HISTORY_ORDER)
                .addParam("exch_no", exceNo)
                .addParam("begin_date", beginTime)
                .addParam("end_date", endTime)
                .addParam("row_count", "20")
                .addParam("row_id", TextUtils.isEmpty(page) ? "0" : page);
        PostParams params = buider.build();
        HttpUtils.getInstance().request(params, GSOrderListResponse.class, lisenter);
    }


    public static void RequestTokenIdAsset(String crncy_type, String exch_no_str, SimpleResponseListener<AssetDataResponse> lisenter) {
        // Same endpoint as RequestBalanceData, narrowed by crncy_type, and sent without the login
        // check.
        PostParams params = BParamsBuilder.post().url(GSUrls.API_QUERY_TOKEN_ASSET)
                .addParam("exch_no_str", exch_no_str)
                .addParam("crncy_type", crncy_type).build();
        HttpUtils.getInstance().request(params, AssetDataResponse.class, lisenter);
    }

    //币币账户获取多资产余额
    public static void RequestBhopTokenIdAsset(String tokens, SimpleResponseListener<AssetDataResponse> lisenter) {
        // tokens is sent as given in token_ids. Any joining of several token ids is left to the
        // caller.
        PostParams params = BParamsBuilder.post().url(Urls.API_ASSET_GET_LIST)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .addParam("token_ids", tokens).build();
        HttpUtils.getInstance().request(params, AssetDataResponse.class, lisenter);
    }

    //GS账户下获取所有的资产
    public static void RequstAllAsset(String exch_no, SimpleResponseListener<AllAssetResponse> lisenter) {
        // The currency is fixed to "BTC", and row_id and row_count are added as numbers rather
        // than strings.
        PostParams params = BParamsBuilder.post().url(GSUrls.API_ASSET_ALL)
                .addParam("crncy_type", "BTC")
                .addParam("exch_no", exch_no)
                .addParam("row_id", 0)
                .addParam("row_count", -1).build();
        HttpUtils.getInstance().request(params, AllAssetResponse.class, lisenter);
    }

    public static void RequestCMBTokenList(ResponseListener<List<QuoteTokensBean.TokenItem>> listener) {
        // A cached list is returned only when a listener exists. With a null listener the method
        // falls through and still makes the network request.
        if (CmbSymbolDataManager.getInstance().getTokenList() != null && listener != null) {
            // The callback runs synchronously on the caller's thread here. On the network path it
            // runs from the HTTP response instead.
            listener.onSuccess(CmbSymbolDataManager.getInstance().getTokenList());
            return;
        }
        GetParams params = BParamsBuilder.get().url(GSUrls.API_ALL_TOKEN_LIST_URL)
                .addParam("exch_no", "507").build();
        // The fetched list goes straight to the listener and is not written back into
        // CmbSymbolDataManager here, so the cache check above only hits if something else fills
        // it.
        HttpUtils.getInstance().request(params, NewCoinPairListBean.class, new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean response) {
                super.onSuccess(response);
                // On a failed response the listener gets no callback, since only onSuccess is
                // overridden and the base class handles the rest.
                if (GSCodeUtils.isSuccess(response, true)) {
                    if (listener != null) {
                        listener.onSuccess(response.token);
                    }
                }
            }
        });
    }

    public static void RequestBBTokenList(ResponseListener<List<QuoteTokensBean.TokenItem>> listener) {
        // Same flow as RequestCMBTokenList, except it uses the GSSymbolDataManager cache and sends
        // an empty exch_no in place of "507".
        if (GSSymbolDataManager.getInstance().getTokenList() != null && listener != null) {
            listener.onSuccess(GSSymbolDataManager.getInstance().getTokenList());
            return;
        }
        GetParams params = BParamsBuilder.get().url(GSUrls.API_ALL_TOKEN_LIST_URL)
                .addParam("exch_no", "").build();
        HttpUtils.getInstance().request(params, NewCoinPairListBean.class, new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean response) {
                super.onSuccess(response);
                // The true flag is forwarded to GSCodeUtils.isSuccess exactly as in
                // RequestCMBTokenList.
                if (GSCodeUtils.isSuccess(response, true)) {
                    if (listener != null) {
                        listener.onSuccess(response.token);
                    }
                }
            }
        });
    }

    public static void SubOrder(NetWorkObserver<OrderResponse> observer) {
        // The subscription topic is the user's token, so the stream is tied to the logged-in
        // session that exists when this is called.
        GSWebSocketBaseBean bean = new GSWebSocketBaseBean();
        bean.api = "user.order";
        bean.type = 0;
        bean.topic = UserInfo.getToken();
        GSSocketAPIManger.getGSTradeInstance().sub(bean, OrderResponse.class, new SocketResponseHandler<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse response) {
                super.onSuccess(response);
                // Only successful pushes reach the observer, and of those, messages with type 2
                // are dropped before onShowUI.
                if (GSCodeUtils.isSuccess(response)) {
                    if (response.type == 2) {
                        return;
                    }
                    observer.onShowUI(response);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Socket failures are passed to the observer as a message string; nothing is
                // retried here.
                observer.onError(msg);
            }
        });
    }

    public static void SubPostion(NetWorkObserver<PositionResponse> observer) {
        // The built params are not kept or sent. The subscription below goes through
        // GSSocketAPIManger only.
        BParamsBuilder.get().url(UrlsConfig.API_TRADE_SOCKET_URL).build();
        GSWebSocketBaseBean bean = new GSWebSocketBaseBean();
        bean.api = "user.pdexgpposi";
        bean.type = 0;
        bean.topic = UserInfo.getToken();
        GSSocketAPIManger.getGSTradeInstance().sub(bean, PositionResponse.class, new SocketResponseHandler<PositionResponse>() {
            @Override
            public void onSuccess(PositionResponse response) {
                super.onSuccess(response);
                // Filters the same way as SubOrder: unsuccessful pushes are ignored and type 2
                // messages are discarded.
                if (GSCodeUtils.isSuccess(response)) {
                    if (response.type == 2) {
                        return;
                    }
                    observer.onShowUI(response);
                }
            }

            @Override
            public void onFailed(String msg) {
                observer.onError(msg);
            }
        });
    }

    //查询用户开通类型
    public static void RequestQueryExchGroup(SimpleResponseListener<ExchGroupResponse> lisenter) {
        // The request carries no parameters beyond what BParamsBuilder adds by default.
        PostParams params = BParamsBuilder.post().url(GSUrls.API_QUERY_EXCHGROUP_URL).build();
        HttpUtils.getInstance().request(params, ExchGroupResponse.class, lisenter);
    }
}
