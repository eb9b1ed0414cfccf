package io.bhex.sdk.exchange.bean;

import io.bhex.sdk.quote.bean.NewCoinPairListBean;

/**
 * Pairs of the combined (CMB) exchange (query_combine_exch_stock_code); same keys as
 * GSAllCoinListResponse. Cached as JSON by CmbSymbolDataManager.
 */
public class CmbExchangeInfoResponse extends GSAllCoinListResponse {

    public NewCoinPairListBean getCoinPairListBean() {
        return getCoinPairListBean(1);
    }
}
