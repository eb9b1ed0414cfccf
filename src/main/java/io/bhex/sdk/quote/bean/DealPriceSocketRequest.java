package io.bhex.sdk.quote.bean;

import io.bhex.sdk.socket.WebSocketBaseBean;

/**
 * BH latest trades request: topic "trade", event "sub", symbol "exchangeId.symbolId".
 */
public class DealPriceSocketRequest extends WebSocketBaseBean {
}
