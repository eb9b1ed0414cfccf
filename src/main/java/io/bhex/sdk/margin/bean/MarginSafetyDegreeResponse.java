/*
 * Wraps one MarginSafetyDegreeBean as the data payload of a BaseResponse. data stays null until it
 * is set.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class MarginSafetyDegreeResponse extends BaseResponse {

    private MarginSafetyDegreeBean data;

    public MarginSafetyDegreeBean getData() {
        return data;
    }

    public void setData(MarginSafetyDegreeBean data) {
        this.data = data;
    }
}
