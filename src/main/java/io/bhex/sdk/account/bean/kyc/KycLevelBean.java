package io.bhex.sdk.account.bean.kyc;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The user's KYC level (10, 20, 25 or 30 once verified). Passed between screens as an intent
 * extra; BaseResponse is Serializable.
 */
public class KycLevelBean extends BaseResponse {
    private int kycLevel;
    private int verifyStatus;
    private String userId;

    public int getKycLevel() {
        return kycLevel;
    }

    public void setKycLevel(int kycLevel) {
        this.kycLevel = kycLevel;
    }
}
