/*
 * Reply carrying a list of margin interest rules in data.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

public class MarginInterestListResponse extends BaseResponse {

    private List<MarginInterestBean> data;

    public List<MarginInterestBean> getData() {
        return data;
    }

    public void setData(List<MarginInterestBean> data) {
        this.data = data;
    }
}
