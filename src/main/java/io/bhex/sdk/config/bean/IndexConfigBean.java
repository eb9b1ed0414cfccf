package io.bhex.sdk.config.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Links of the broker's pages, handed to the UI as a whole.
 */
public class IndexConfigBean extends BaseResponse {
    private String userAgreement;
    private String privacyAgreement;
    private String feeRate;
    private String legalInformation;
    private String helpCenter;
}
