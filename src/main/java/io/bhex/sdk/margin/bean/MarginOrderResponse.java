/*
 * Adds no members; all of its state and behavior come from BaseResponse.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class MarginOrderResponse extends BaseResponse {

}
