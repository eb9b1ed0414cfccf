package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.FuturesAssetListResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;

import java.util.List;

/**
 * Balances of the broker accounts (wallet, option, futures) and the broker's token list. The
 * balance calls take one token id (or a comma list) as token_ids; the answer lists that token
 * first.
 */
public class AssetApi {

    /**
     * Wallet balance of a token: AssetDataResponse.array[].free.
     */
    public static void RequestTokenIdAsset(String tokenId, SimpleResponseListener<AssetDataResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_GET_LIST)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .addParam("token_ids", tokenId)
                .build();
        HttpUtils.getInstance().request(params, AssetDataResponse.class, listener);
    }

    /**
     * Option account balance of a token: array[].available.
     */
    public static void RequestOptionTokenIdAsset(String tokenId, SimpleResponseListener<OptionAssetListResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_OPTION_LIST)
                .addParam("token_ids", tokenId)
                .build();
        HttpUtils.getInstance().request(params, OptionAssetListResponse.class, listener);
    }

    /**
     * Futures account balance of a token: array[].availableMargin.
     */
    public static void RequestFuturesTokenIdAsset(String tokenId, SimpleResponseListener<FuturesAssetListResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_FUTURES_LIST)
                .addParam("token_ids", tokenId)
                .build();
        HttpUtils.getInstance().request(params, FuturesAssetListResponse.class, listener);
    }

    /**
     * All tokens of the broker. Uses SymbolDataManager's list when it holds one; otherwise asks
     * the symbols endpoint and hands over its token list (the list is not stored).
     */
    public static void RequestQuoteTokens(final ResponseListener<List<QuoteTokensBean.TokenItem>> listener) {
        if (listener == null) {
            return;
        }
        List<QuoteTokensBean.TokenItem> cached = SymbolDataManager.GetInstance().getTokenList();
        if (cached != null) {
            listener.onSuccess(cached);
            return;
        }
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_NEW_SYMBOLS)
                .addParam("type", "all")
                .addParam("without_country", "true")
                .build();
        HttpUtils.getInstance().request(params, NewCoinPairListBean.class, new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onBefore() {
                super.onBefore();
                listener.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                listener.onFinish();
            }

            @Override
            public void onSuccess(NewCoinPairListBean response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && response.token != null) {
                    listener.onSuccess(response.token);
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                listener.onError(error);
            }
        });
    }
}
