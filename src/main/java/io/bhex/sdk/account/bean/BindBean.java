package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Answer of the BH login check (login_verify). Callers only look at code/msg so far.
 */
public class BindBean extends BaseResponse {
}
