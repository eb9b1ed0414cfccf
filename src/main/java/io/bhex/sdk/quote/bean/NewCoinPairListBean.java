package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.GSResponse;

import java.util.List;

/**
 * Pairs and tokens of one market family: the BH symbols endpoint sends all lists; GS lists
 * (GSAllCoinListResponse) are turned into this shape with only symbol/token/quoteToken. Cached as
 * JSON by the symbol managers.
 */
public class NewCoinPairListBean extends GSResponse {
    public List<CoinPairBean> symbol;
    public List<QuoteTokensBean.TokenItem> token;
    public List<QuoteTokensBean.TokenItem> quoteToken;

    public List<CoinPairBean> optionSymbol;
    public List<OptionCategoryBean> optionUnderlying;
    public List<String> optionCoinToken;

    public List<CoinPairBean> futuresSymbol;
    public List<OptionCategoryBean> futuresUnderlying;
    public List<String> futuresCoinToken;

    /**
     * Token ids shown in the "explore" area.
     */
    public List<String> exploreToken;
}
