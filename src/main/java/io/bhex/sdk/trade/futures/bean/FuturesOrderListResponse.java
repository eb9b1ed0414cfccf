package io.bhex.sdk.trade.futures.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * A page of futures history orders, newest first.
 */
public class FuturesOrderListResponse extends BaseResponse {
    public List<FuturesOrderResponse> array;
}
