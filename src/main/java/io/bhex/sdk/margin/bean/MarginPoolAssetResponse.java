/*
 * Extends GSResponse rather than BaseResponse and carries MarginPoolAssetBean items in data, which
 * stays null until setData is called.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.GSResponse;

import java.util.List;

public class MarginPoolAssetResponse extends GSResponse {
    private List<MarginPoolAssetBean> data;

    public List<MarginPoolAssetBean> getData() {
        return data;
    }

    public void setData(List<MarginPoolAssetBean> data) {
        this.data = data;
    }

}
