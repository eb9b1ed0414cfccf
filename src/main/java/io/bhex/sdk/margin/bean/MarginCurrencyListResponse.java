/*
 * Reply carrying a list of margin currency entries in data.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

public class MarginCurrencyListResponse extends BaseResponse {

    private List<MarginCurrencyBean> data;

    public List<MarginCurrencyBean> getData() {
        return data;
    }

    public void setData(List<MarginCurrencyBean> data) {
        this.data = data;
    }
}
