package io.bhex.sdk.quote.gsbean;

import io.bhex.sdk.socket.GSWebSocketBaseBean;

/**
 * GS "user.marginsafe" push; content holds the margin safety degree as JSON text (the fields of
 * MarginSafetyDegreeBean).
 */
public class MarginSafetySocketResponse extends GSWebSocketBaseBean {
}
