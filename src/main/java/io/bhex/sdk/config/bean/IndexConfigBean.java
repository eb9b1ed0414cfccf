/*
 * Read-only response bean: the five page fields have no setters, so they hold only what the
 * response parser writes into them, and a getter returns null for any key the body lacks, which a
 * screen opening that page must check first.
 */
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

    public String getUserAgreement() {
        return userAgreement;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public String getLegalInformation() {
        return legalInformation;
    }

    public String getHelpCenter() {
        return helpCenter;
    }
}
