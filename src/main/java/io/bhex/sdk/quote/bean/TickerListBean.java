package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Tickers of the BH ticker endpoint and of the BH "realtimes" socket topic.
 */
public class TickerListBean extends BaseResponse {
    private List<TickerBean> data;

    public List<TickerBean> getData() {
        return data;
    }

    public void setData(List<TickerBean> data) {
        this.data = data;
    }
}
