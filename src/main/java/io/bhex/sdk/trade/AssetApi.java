package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.CoinAddressBean;
import io.bhex.sdk.trade.bean.CoinplusAssetResponse;
import io.bhex.sdk.trade.bean.FeeBeanResponse;
import io.bhex.sdk.trade.bean.FinanceListResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.sdk.trade.bean.RecordBeanResponse;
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

    /**
     * All wallet balances, as BalanceBean rows (array).
     */
    public static void RequestAssetList(SimpleResponseListener<AssetListResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_GET_LIST)
                .addParam("account_id", UserInfo.getDefaultAccountId())
                .addParam("token_ids", "")
                .build();
        HttpUtils.getInstance().request(params, AssetListResponse.class, listener);
    }

    /**
     * Option positions held (array).
     */
    public static void RequestOptionHoldOrders(SimpleResponseListener<OptionHoldOrderResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_OPTION_POSITIONS).build();
        HttpUtils.getInstance().request(params, OptionHoldOrderResponse.class, listener);
    }

    /**
     * Coin-plus (finance) holdings (array).
     */
    public static void RequestCoinplusAsset(SimpleResponseListener<CoinplusAssetResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_FINANCE_ASSET).build();
        HttpUtils.getInstance().request(params, CoinplusAssetResponse.class, listener);
    }

    /**
     * The finance products on offer (array).
     */
    public static void RequestFinanceList(SimpleResponseListener<FinanceListResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_FINANCE_LIST).build();
        HttpUtils.getInstance().request(params, FinanceListResponse.class, listener);
    }

    /**
     * The deposit address of a token on a chain ("" = the token's first chain).
     */
    public static void RequestDepositAddress(String tokenId, String chainType, SimpleResponseListener<CoinAddressBean> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_DEPOSIT_ADDRESS)
                .addParam("token_id", tokenId)
                .addParam("chain_type", chainType)
                .build();
        HttpUtils.getInstance().request(params, CoinAddressBean.class, listener);
    }

    /**
     * Withdraw quota and fee of a token on a chain.
     */
    public static void RequestWithdrawQuota(String tokenId, String chainType, SimpleResponseListener<FeeBeanResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_WITHDRAW_QUOTA)
                .addParam("token_id", tokenId)
                .addParam("chain_type", chainType)
                .build();
        HttpUtils.getInstance().request(params, FeeBeanResponse.class, listener);
    }

    /**
     * Withdraws quantity of a token to address; tradePwd is the trade password as MD5 hex.
     */
    public static void Withdraw(String tokenId, String address, String quantity, String tradePwd, SimpleResponseListener<BaseResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_WITHDRAW)
                .addParam("token_id", tokenId)
                .addParam("address", address)
                .addParam("quantity", quantity)
                .addParam("trade_password", tradePwd)
                .build();
        HttpUtils.getInstance().request(params, BaseResponse.class, listener);
    }

    /**
     * A page (limit records) of deposits (0), withdrawals (1) or other balance flows (2) of a
     * token, older than fromId ("" = newest).
     */
    public static void RequestRecords(int type, String tokenId, String fromId, int limit, SimpleResponseListener<RecordBeanResponse> listener) {
        String url = type == 0 ? Urls.API_ASSET_DEPOSIT_ORDERS : type == 1 ? Urls.API_ASSET_WITHDRAW_ORDERS : Urls.API_ASSET_BALANCE_FLOW;
        PostParams params = BParamsBuilder.post()
                .url(url)
                .addParam("token_id", tokenId)
                .addParam("from_id", fromId)
                .addParam("limit", String.valueOf(limit))
                .build();
        HttpUtils.getInstance().request(params, RecordBeanResponse.class, listener);
    }

    /**
     * The saved withdraw addresses of a token (array of CoinAddressBean: address, addressExt as
     * the remark).
     */
    public static void RequestAddressList(String tokenId, SimpleResponseListener<AddressListResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_ADDRESS_LIST)
                .addParam("token_id", tokenId)
                .build();
        HttpUtils.getInstance().request(params, AddressListResponse.class, listener);
    }

    public static void AddAddress(String tokenId, String address, String remark, SimpleResponseListener<BaseResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_ADDRESS_ADD)
                .addParam("token_id", tokenId)
                .addParam("address", address)
                .addParam("remark", remark)
                .build();
        HttpUtils.getInstance().request(params, BaseResponse.class, listener);
    }

    /**
     * Moves amount of a token between two broker accounts, named by AssetType request params
     * ("bh", "option", "futures", "ddo").
     */
    public static void Transfer(String source, String target, String tokenId, String amount, SimpleResponseListener<BaseResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ASSET_TRANSFER)
                .addParam("source_type", source)
                .addParam("target_type", target)
                .addParam("token_id", tokenId)
                .addParam("amount", amount)
                .build();
        HttpUtils.getInstance().request(params, BaseResponse.class, listener);
    }

    /**
     * The saved withdraw addresses.
     */
    public static class AddressListResponse extends BaseResponse {
        public List<CoinAddressBean> array;
    }
}
