package io.bhex.sdk.quote.bean;

import io.bhex.sdk.socket.WebSocketBaseBean;

/**
 * BH order book request: topic "diffDepth", event "sub", symbol "exchangeId.symbolId", limit =
 * levels per side.
 */
public class DepthSocketRequest extends WebSocketBaseBean {
    public int limit;
}
