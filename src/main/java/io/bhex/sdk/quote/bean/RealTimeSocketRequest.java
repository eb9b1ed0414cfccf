package io.bhex.sdk.quote.bean;

import io.bhex.sdk.socket.WebSocketBaseBean;

/**
 * BH ticker request: topic "realtimes", event "sub", symbol one "exchangeId.symbolId" or a comma
 * list of them.
 */
public class RealTimeSocketRequest extends WebSocketBaseBean {
}
