/*
 * A GSResponse subclass that adds no fields or behaviour of its own.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.GSResponse;

public class MarginTransoutResponse extends GSResponse {
}
