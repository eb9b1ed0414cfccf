package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Futures account balances: array in HTTP answers, data in trade socket pushes (topic
 * "futures_balance").
 */
public class FuturesAssetListResponse extends BaseResponse {
    public List<FuturesAssetBean> array;
    public List<FuturesAssetBean> data;

    /**
     * availableMargin = margin free to use or transfer (decimal string).
     */
    public static class FuturesAssetBean {
        public String tokenId;
        public String availableMargin;
    }
}
