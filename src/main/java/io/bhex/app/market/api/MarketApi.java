package io.bhex.app.market.api;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.quote.bean.CoinPairListBean;

/**
 * Market data the app asks for itself (not through the sdk's managers).
 */
public class MarketApi {

    /**
     * Pairs the broker recommends on the home page.
     */
    public static void getRecommendSymbols(SimpleResponseListener<CoinPairListBean> listener) {
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_RECOMMEND_SYMBOLS)
                .build();
        HttpUtils.getInstance().request(params, CoinPairListBean.class, listener);
    }
}
