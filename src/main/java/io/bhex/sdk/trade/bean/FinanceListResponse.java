package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * The broker's finance (coin-plus) products: name, token and yearly rate (a fraction).
 */
public class FinanceListResponse extends BaseResponse {
    public List<FinanceBean> array;

    public static class FinanceBean {
        public String productId;
        public String productName;
        public String tokenId;
        public String rate;
    }
}
