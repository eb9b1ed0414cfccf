package io.bhex.sdk.exchange.bean;

import io.bhex.baselib.network.response.GSResponse;
import io.bhex.sdk.enums.COIN_TYPE;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

import java.util.List;

/**
 * Pairs and tokens of a GS market (all_crncy_list). Same keys as NewCoinPairListBean, so the body
 * also parses as one directly.
 */
public class GSAllCoinListResponse extends GSResponse {
    private List<CoinPairBean> symbol;
    private List<QuoteTokensBean.TokenItem> token;
    private List<QuoteTokensBean.TokenItem> quoteToken;

    /**
     * The lists as a NewCoinPairListBean (result code included), every pair marked with
     * tradeType (1 CMB, 3 GS spot, 4 GS margin) and its coin type.
     */
    public NewCoinPairListBean getCoinPairListBean(int tradeType) {
        NewCoinPairListBean bean = new NewCoinPairListBean();
        bean.setCode(getCode());
        bean.setMsg(getMsg());
        bean.setError_code(getError_code());
        bean.setError_info(getError_info());
        int coinType = tradeType == 1 ? COIN_TYPE.COIN_TYPE_CMB.getCoinType() : COIN_TYPE.COIN_TYPE_BB.getCoinType();
        if (symbol != null) {
            for (CoinPairBean pair : symbol) {
                if (pair != null) {
                    pair.setTradeType(tradeType);
                    pair.setCoinType(coinType);
                }
            }
        }
        bean.symbol = symbol;
        bean.token = token;
        bean.quoteToken = quoteToken;
        return bean;
    }
}
