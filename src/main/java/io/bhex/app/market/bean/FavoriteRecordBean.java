package io.bhex.app.market.bean;

import java.util.ArrayList;
import java.util.List;

import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * The favourite pairs kept on the device (KlineUtils stores it).
 */
public class FavoriteRecordBean {
    private List<CoinPairBean> data = new ArrayList<>();

    public List<CoinPairBean> getData() {
        return data;
    }
}
