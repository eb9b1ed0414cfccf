package io.bhex.sdk.invite.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Users the current user invited (invite/relations), paged by from_id. No screen reads its fields yet.
 */
public class InviteRelationListResponse extends BaseResponse {
}
