package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * A plain list of pairs (e.g. the recommended pairs of the home page).
 */
public class CoinPairListBean extends BaseResponse {
    private List<CoinPairBean> array;

    public List<CoinPairBean> getArray() {
        return array;
    }

    public void setArray(List<CoinPairBean> array) {
        this.array = array;
    }
}
