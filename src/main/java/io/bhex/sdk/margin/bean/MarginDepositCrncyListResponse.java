/*
 * Reply carrying a list of deposit currency rows in data.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

public class MarginDepositCrncyListResponse extends BaseResponse {

    private List<MarginDepositCrncyBean> data;

    public List<MarginDepositCrncyBean> getData() {
        return data;
    }

    public void setData(List<MarginDepositCrncyBean> data) {
        this.data = data;
    }
}
