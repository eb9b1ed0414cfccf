package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Coin-plus (financing) holdings: array of the products the user holds.
 */
public class CoinplusAssetResponse extends BaseResponse {
    public List<CoinplusItemBean> array;

    /**
     * One holding: product name, its token and the amount held.
     */
    public static class CoinplusItemBean {
        public String productName;
        public String tokenId;
        public String total;
    }
}
