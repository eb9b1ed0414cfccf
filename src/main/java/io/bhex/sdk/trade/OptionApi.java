package io.bhex.sdk.trade;

import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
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
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_OPTION_LIST)
                .addParam("token_ids", token)
                .build();
        TradeApi.SubBalanceChange(TOPIC_OPTION_BALANCE, token, params, OptionAssetListResponse.class, new TradeApi.BalanceRows<OptionAssetListResponse, OptionAssetListResponse.OptionAssetBean>() {
            @Override
            public List<OptionAssetListResponse.OptionAssetBean> rows(OptionAssetListResponse response) {
                return response.data != null ? response.data : response.array;
            }

            @Override
            public String tokenId(OptionAssetListResponse.OptionAssetBean row) {
                return row.tokenId;
            }
        }, listener);
    }
}
