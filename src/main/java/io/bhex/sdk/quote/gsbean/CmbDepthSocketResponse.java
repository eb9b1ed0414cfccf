package io.bhex.sdk.quote.gsbean;

import io.bhex.sdk.socket.GSWebSocketBaseBean;

import java.util.List;
import java.util.Map;

/**
 * GS "quote.cmbdepth" push of one side (topic "abb.symbol.bid.0.50" or ".ask.0.50"). Each level
 * is {"price": p, "<exchange abb>": quantity, ...}: one quantity per exchange of the combined
 * market.
 */
public class CmbDepthSocketResponse extends GSWebSocketBaseBean {
    public List<Map<String, Object>> depths;
}
