/*
 * Reply carrying a list of margin account asset rows. It extends GSResponse rather than
 * BaseResponse as the other replies here do.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.GSResponse;

import java.util.List;

public class MarginAccountAssetResponse extends GSResponse {

    private List<MarginAccountAssetBean> data;

    public List<MarginAccountAssetBean> getData() {
        return data;
    }

    public void setData(List<MarginAccountAssetBean> data) {
        this.data = data;
    }
}
