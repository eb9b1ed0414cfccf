package io.bhex.sdk.invite.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Rewards earned by inviting (invite/rewards), paged by beforeId. No screen reads its fields yet.
 */
public class InviteRewardListResponse extends BaseResponse {
}
