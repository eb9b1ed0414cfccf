package io.bhex.sdk.trade;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.datamanager.NetWorkApiManager;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.socket.WebSocketBaseBean;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;

import java.util.List;

/**
 * Option account streams of the BH trade socket.
 */
public class OptionApi {
    /**
     * Topic of the option account balance stream; symbol names the token.
     */
    public static final String TOPIC_OPTION_BALANCE = "option_balance";

    /**
     * Follows the option account balance of one token, like TradeApi.SubTokenBalanceChange (null
     * when the answer does not list the token; HTTP polling of the option asset list while the
     * socket is closed; a new call replaces the previous stream).
     */
    public static void SubOptionTokenBalanceChange(final String token, final SimpleResponseListener<OptionAssetListResponse.OptionAssetBean> listener) {
        if (TextUtils.isEmpty(token) || listener == null) {
            return;
        }
        NetWorkApiManager.getTradeInstance().UnSubRequestNetWork(TOPIC_OPTION_BALANCE);

        WebSocketBaseBean request = new WebSocketBaseBean();
        request.topic = TOPIC_OPTION_BALANCE;
        request.event = "sub";
        request.symbol = token;

        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_OPTION_LIST)
                .addParam("token_ids", token)
                .build();

        NetWorkApiManager.getTradeInstance().SubRequestNetwork(request, params, OptionAssetListResponse.class, new NetWorkObserver<OptionAssetListResponse>() {
            @Override
            public void onShowUI(OptionAssetListResponse response) {
                if (!CodeUtils.isSuccess(response)) {
                    return;
                }
                // Pushes carry the list in data, HTTP answers in array.
                List<OptionAssetListResponse.OptionAssetBean> list = response.data != null ? response.data : response.array;
                if (list == null) {
                    return;
                }
                OptionAssetListResponse.OptionAssetBean found = null;
                for (OptionAssetListResponse.OptionAssetBean bean : list) {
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
}
