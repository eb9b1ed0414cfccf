package io.bhex.sdk.quote.gsbean;

import io.bhex.sdk.quote.bean.DepthDataBean;
import io.bhex.sdk.socket.GSWebSocketBaseBean;

/**
 * GS "quote.depth" push; the book is in data.
 */
public class DepthSocketResponse extends GSWebSocketBaseBean {
    private DepthDataBean data;

    public DepthDataBean getDepthDataBean() {
        return data;
    }
}
