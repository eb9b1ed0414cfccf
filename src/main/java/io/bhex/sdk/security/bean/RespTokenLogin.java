package io.bhex.sdk.security.bean;

import io.bhex.baselib.network.response.GSResponse;

/**
 * Answer of the GS token login (token_login). The new tokens come in the Auth-Access /
 * Auth-Refresh headers, which HttpUtils stores; the body carries only the result code.
 */
public class RespTokenLogin extends GSResponse {
}
