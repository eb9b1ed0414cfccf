package io.bhex.sdk.trade;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.NetWorkApiManager;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.socket.WebSocketBaseBean;
import io.bhex.sdk.trade.bean.AssetListResponse;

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
        NetWorkApiManager.getTradeInstance().UnSubRequestNetWork(TOPIC_BALANCE);

        WebSocketBaseBean request = new WebSocketBaseBean();
        request.topic = TOPIC_BALANCE;
        request.event = "sub";
        request.symbol = token;

        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_GET_LIST)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .addParam("token_ids", token)
                .build();

        NetWorkApiManager.getTradeInstance().SubRequestNetwork(request, params, AssetListResponse.class, new NetWorkObserver<AssetListResponse>() {
            @Override
            public void onShowUI(AssetListResponse response) {
                if (!CodeUtils.isSuccess(response)) {
                    return;
                }
                // Pushes carry the list in data, HTTP answers in array.
                List<AssetListResponse.BalanceBean> list = response.getData() != null ? response.getData() : response.getArray();
                if (list == null) {
                    return;
                }
                AssetListResponse.BalanceBean found = null;
                for (AssetListResponse.BalanceBean bean : list) {
                    if (bean != null && token.equalsIgnoreCase(bean.getTokenId())) {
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
}
