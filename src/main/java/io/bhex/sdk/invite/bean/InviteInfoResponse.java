package io.bhex.sdk.invite.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The user's invitation summary (invite/info). No screen reads its fields yet.
 */
public class InviteInfoResponse extends BaseResponse {
}
