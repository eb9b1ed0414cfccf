/*
 * Extends BaseResponse with a list of MarginRecordBean entries. getData returns null until setData
 * runs, and after that returns the same list reference it stored.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

public class MarginRecordListResponse extends BaseResponse {
    private List<MarginRecordBean> data;

    public List<MarginRecordBean> getData() {
        return data;
    }

    public void setData(List<MarginRecordBean> data) {
        this.data = data;
    }

}
