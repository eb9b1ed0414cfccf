package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Option positions held: array of the option contracts and the quantity held.
 */
public class OptionHoldOrderResponse extends BaseResponse {
    public List<OptionHoldOrderBean> array;

    public static class OptionHoldOrderBean {
        public String symbolId;
        public String symbolName;
        public String total;
        public String available;
    }
}
