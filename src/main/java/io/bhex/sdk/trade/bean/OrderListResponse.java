package io.bhex.sdk.trade.bean;

import java.util.List;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Orders of the broker account (order/open, order/history): array[] of OrderBean, newest first.
 */
public class OrderListResponse extends BaseResponse {
    private List<OrderBean> array;

    public List<OrderBean> getArray() {
        return array;
    }

    public void setArray(List<OrderBean> array) {
        this.array = array;
    }
}
