package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Option positions held. The repo's callers only name the item type so far.
 */
public class OptionHoldOrderResponse extends BaseResponse {

    public static class OptionHoldOrderBean {
    }
}
