/*
 * Adds to BaseResponse one list of FuturesPositionOrder in array; getArray returns that stored
 * list itself, which is null until set.
 */
package io.bhex.sdk.trade.futures.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

public class FuturesPositionOrderResponse extends BaseResponse {
    private List<FuturesPositionOrder> array;

    public List<FuturesPositionOrder> getArray() {
        return array;
    }

    public void setArray(List<FuturesPositionOrder> array) {
        this.array = array;
    }
}
