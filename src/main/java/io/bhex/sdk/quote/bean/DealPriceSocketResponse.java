package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Latest trades of the BH trades endpoint and "trade" socket topic.
 */
public class DealPriceSocketResponse extends BaseResponse {
    public List<DealPriceBean.DealItem> data;
}
