package io.bhex.app.market.bean;

import java.util.ArrayList;
import java.util.List;

import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * The pairs searched before, kept on the device (KlineUtils reads it).
 */
public class SearchRecordBean {
    private List<CoinPairBean> data = new ArrayList<>();

    public List<CoinPairBean> getData() {
        return data;
    }
}
