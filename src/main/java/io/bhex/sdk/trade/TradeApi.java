package io.bhex.sdk.trade;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.NetWorkApiManager;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.socket.WebSocketBaseBean;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.CreateOrderRequest;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Broker wallet streams of the BH trade socket.
 */
public class TradeApi {
    /**
     * Topic of the wallet balance stream; symbol names the token.
     */
    public static final String TOPIC_BALANCE = "balance";

    /**
     * Follows the wallet balance of one token: the listener gets the token's BalanceBean on
     * subscribe and on every change (null when the answer does not list the token). While the
     * socket is closed the asset list is polled instead. One balance stream exists at a time, so
     * a new call replaces the previous one. Failed answers are dropped.
     */
    public static void SubTokenBalanceChange(final String token, final SimpleResponseListener<AssetListResponse.BalanceBean> listener) {
        if (TextUtils.isEmpty(token) || listener == null) {
            return;
        }
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_GET_LIST)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .addParam("token_ids", token)
                .build();
        SubBalanceChange(TOPIC_BALANCE, token, params, AssetListResponse.class, new BalanceRows<AssetListResponse, AssetListResponse.BalanceBean>() {
            @Override
            public List<AssetListResponse.BalanceBean> rows(AssetListResponse response) {
                return response.getData() != null ? response.getData() : response.getArray();
            }

            @Override
            public String tokenId(AssetListResponse.BalanceBean row) {
                return row.getTokenId();
            }
        }, listener);
    }

    /**
     * The rows of a balance answer (pushes carry them in data, HTTP answers in array) and a row's
     * token id.
     */
    public interface BalanceRows<R, B> {
        List<B> rows(R response);

        String tokenId(B row);
    }

    /**
     * Follows one token's row of a balance stream of the trade socket (topic; params poll over
     * HTTP while the socket is closed), as SubTokenBalanceChange does for the wallet.
     */
    public static <R extends BaseResponse, B> void SubBalanceChange(String topic, final String token, PostParams params, Class<R> responseClass,
                                                                    final BalanceRows<R, B> rows, final SimpleResponseListener<B> listener) {
        NetWorkApiManager.getTradeInstance().UnSubRequestNetWork(topic);

        WebSocketBaseBean request = new WebSocketBaseBean();
        request.topic = topic;
        request.event = "sub";
        request.symbol = token;

        NetWorkApiManager.getTradeInstance().SubRequestNetwork(request, params, responseClass, new NetWorkObserver<R>() {
            @Override
            public void onShowUI(R response) {
                if (!CodeUtils.isSuccess(response)) {
                    return;
                }
                List<B> list = rows.rows(response);
                if (list == null) {
                    return;
                }
                B found = null;
                for (B bean : list) {
                    if (bean != null && token.equalsIgnoreCase(rows.tokenId(bean))) {
                        found = bean;
                        break;
                    }
                }
                listener.onSuccess(found);
            }

            @Override
            public void onError(String error) {
                listener.onError(new Exception(error));
            }
        });
    }

    /**
     * Places a spot order of the broker account: side BUY/SELL, type LIMIT (with price) or MARKET.
     * A market buy is an amount of the quote token (param amount), every other order a quantity
     * of the base token.
     */
    public static void RequestCreateOrder(CreateOrderRequest request, SimpleResponseListener<OrderBean> listener) {
        boolean byAmount = request.isBuyMode && !request.isLimitedPrice;
        PostParams.Builder builder = BParamsBuilder.post();
        builder.url(Urls.API_ORDER_CREATE)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .addParam("exchange_id", request.exchangeId)
                .addParam("symbol_id", request.symbol)
                .addParam("client_order_id", "" + System.currentTimeMillis())
                .addParam("side", request.isBuyMode ? "BUY" : "SELL")
                .addParam("type", request.isLimitedPrice ? "LIMIT" : "MARKET")
                .addParam(byAmount ? "amount" : "quantity", request.amount);
        if (request.isLimitedPrice) {
            builder.addParam("price", request.price);
        }
        HttpUtils.getInstance().request(builder.build(), OrderBean.class, listener);
    }

    public static void RequestCancelOrder(String orderId, SimpleResponseListener<OrderBean> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ORDER_CANCEL)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .addParam("order_id", orderId)
                .build();
        HttpUtils.getInstance().request(params, OrderBean.class, listener);
    }

    /**
     * Open orders of the broker account; an empty symbolId lists those of every pair.
     */
    public static void RequestOpenOrders(String symbolId, SimpleResponseListener<OrderListResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ORDER_OPEN)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .addParam("symbol_id", symbolId)
                .build();
        HttpUtils.getInstance().request(params, OrderListResponse.class, listener);
    }

    /**
     * Finished orders, 20 a page: the page after fromOrderId (empty for the first page).
     */
    public static void RequestHistoryOrders(String symbolId, String fromOrderId, SimpleResponseListener<OrderListResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ORDER_HISTORY)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .addParam("symbol_id", symbolId)
                .addParam("from_order_id", fromOrderId)
                .addParam("limit", "20")
                .build();
        HttpUtils.getInstance().request(params, OrderListResponse.class, listener);
    }

    /**
     * Cancels every order of the list, one request each; the listener hears once all have
     * answered.
     */
    public static void RequestCancelAllOrder(List<OrderBean> orderList, SimpleResponseListener<ResultResponse> listener) {
        CancelAllCounter counter = new CancelAllCounter(orderList.size(), listener);
        for (OrderBean order : new ArrayList<>(orderList)) {
            RequestCancelOrder(order.getOrderId(), new CancelAllCounter.Cancel<OrderBean>(counter) {
                @Override
                protected boolean cancelled(OrderBean response) {
                    return CodeUtils.isSuccess(response);
                }
            });
        }
    }
}
