package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Order book of the BH depth endpoint and "diffDepth" socket topic; data[0] is the book. f is the
 * frame's full-book flag (null when absent, read as full).
 */
public class DepthSocketResponse extends BaseResponse {
    public List<DepthDataBean> data;
    public Boolean f;
}
