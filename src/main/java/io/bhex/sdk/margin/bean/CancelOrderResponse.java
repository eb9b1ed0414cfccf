/*
 * Wraps the cancel-order reply, carrying its payload as the account-style DataBean from
 * MarginAccountResponse instead of its own empty DataBean.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class CancelOrderResponse extends BaseResponse {

    private MarginAccountResponse.DataBean data;

    public MarginAccountResponse.DataBean getData() {
        return data;
    }

    public void setData(MarginAccountResponse.DataBean data) {
        this.data = data;
    }

    public static class DataBean {

    }
}
