package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Coin-plus (financing) holdings. The repo's callers only name the item type so far.
 */
public class CoinplusAssetResponse extends BaseResponse {

    public static class CoinplusItemBean {
    }
}
