package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.GSResponse;

/**
 * Plain result of a GS margin action (open account, transfer out, cancel, ...); only the result
 * code is read.
 */
public class RequstSuccessResponse extends GSResponse {
}
