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
}
