package io.bhex.sdk.account.bean;

/**
 * Second login step: the request id of the first step plus the 2FA code and its order id.
 */
public class LoginRequestBean {
    public String requestId;
    public String authType;
    public String orderId;
    public String verifyCode;
    /**
     * Account name and kind, remembered locally after a successful login.
     */
    public String account;
    public boolean bEmail;
}
