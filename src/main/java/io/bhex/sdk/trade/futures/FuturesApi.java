package io.bhex.sdk.trade.futures;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.FuturesAssetListResponse;
import io.bhex.sdk.trade.futures.bean.FuturesOrderListResponse;

import java.util.List;

/**
 * Futures account streams of the BH trade socket.
 */
public class FuturesApi {
    /**
     * Topic of the futures account balance stream; symbol names the token.
     */
    public static final String TOPIC_FUTURES_BALANCE = "futures_balance";

    /**
     * Follows the futures account balance of one token, like TradeApi.SubTokenBalanceChange (null
     * when the answer does not list the token; HTTP polling of the futures asset list while the
     * socket is closed; a new call replaces the previous stream).
     */
    public static void SubFutureTokenBalanceChange(final String token, final SimpleResponseListener<FuturesAssetListResponse.FuturesAssetBean> listener) {
        if (TextUtils.isEmpty(token) || listener == null) {
            return;
        }
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_FUTURES_LIST)
                .addParam("token_ids", token)
                .build();
        TradeApi.SubBalanceChange(TOPIC_FUTURES_BALANCE, token, params, FuturesAssetListResponse.class, new TradeApi.BalanceRows<FuturesAssetListResponse, FuturesAssetListResponse.FuturesAssetBean>() {
            @Override
            public List<FuturesAssetListResponse.FuturesAssetBean> rows(FuturesAssetListResponse response) {
                return response.data != null ? response.data : response.array;
            }

            @Override
            public String tokenId(FuturesAssetListResponse.FuturesAssetBean row) {
                return row.tokenId;
            }
        }, listener);
    }

    /**
     * A page (limit orders) of the futures history orders of type "LIMIT" (ordinary) or "STOP"
     * (planning), older than fromOrderId ("" = newest).
     */
    public static void RequestHistoryOrders(String type, String fromOrderId, int limit, SimpleResponseListener<FuturesOrderListResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_FUTURES_HISTORY_ORDERS)
                .addParam("type", type)
                .addParam("from_order_id", fromOrderId)
                .addParam("limit", String.valueOf(limit))
                .build();
        HttpUtils.getInstance().request(params, FuturesOrderListResponse.class, listener);
    }
}
