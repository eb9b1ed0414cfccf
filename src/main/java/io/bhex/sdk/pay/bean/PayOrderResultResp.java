package io.bhex.sdk.pay.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Answer of pay/pay; callers only look at code/msg.
 */
public class PayOrderResultResp extends BaseResponse {
}
