package io.bhex.sdk.pay.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Answer of pay/send_verify_code: the verify-code order id to send with the code.
 */
public class SendPaymentVerifyCodeResp extends BaseResponse {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
