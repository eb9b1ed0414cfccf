package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Option account balances: array in HTTP answers, data in trade socket pushes (topic
 * "option_balance").
 */
public class OptionAssetListResponse extends BaseResponse {
    public List<OptionAssetBean> array;
    public List<OptionAssetBean> data;

    /**
     * available = amount free to use or transfer (decimal string).
     */
    public static class OptionAssetBean {
        public String tokenId;
        public String available;
    }
}
