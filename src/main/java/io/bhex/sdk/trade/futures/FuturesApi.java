package io.bhex.sdk.trade.futures;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.datamanager.NetWorkApiManager;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.socket.WebSocketBaseBean;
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
        NetWorkApiManager.getTradeInstance().UnSubRequestNetWork(TOPIC_FUTURES_BALANCE);

        WebSocketBaseBean request = new WebSocketBaseBean();
        request.topic = TOPIC_FUTURES_BALANCE;
        request.event = "sub";
        request.symbol = token;

        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_FUTURES_LIST)
                .addParam("token_ids", token)
                .build();

        NetWorkApiManager.getTradeInstance().SubRequestNetwork(request, params, FuturesAssetListResponse.class, new NetWorkObserver<FuturesAssetListResponse>() {
            @Override
            public void onShowUI(FuturesAssetListResponse response) {
                if (!CodeUtils.isSuccess(response)) {
                    return;
                }
                // Pushes carry the list in data, HTTP answers in array.
                List<FuturesAssetListResponse.FuturesAssetBean> list = response.data != null ? response.data : response.array;
                if (list == null) {
                    return;
                }
                FuturesAssetListResponse.FuturesAssetBean found = null;
                for (FuturesAssetListResponse.FuturesAssetBean bean : list) {
                    if (bean != null && token.equalsIgnoreCase(bean.tokenId)) {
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
