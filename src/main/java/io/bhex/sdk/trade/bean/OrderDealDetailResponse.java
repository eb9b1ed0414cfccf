package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Fills of one BH order (order/match_info). No screen reads the fills yet.
 */
public class OrderDealDetailResponse extends BaseResponse {
}
