package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Identity verification details of the user, handed to the UI as a whole.
 */
public class UserVerifyInfo extends BaseResponse {
    private String userId;
    private String nationality;
    private String firstName;
    private String lastName;
    private int cardType;
    private String cardNo;
    private int verifyStatus;
    private int kycLevel;
    /**
     * Why the last check failed; empty otherwise.
     */
    private String refuseReason;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public int getKycLevel() {
        return kycLevel;
    }

    public String getRefuseReason() {
        return refuseReason;
    }
}
