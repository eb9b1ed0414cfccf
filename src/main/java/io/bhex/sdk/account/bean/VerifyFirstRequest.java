package io.bhex.sdk.account.bean;

/**
 * Input of AccountInfoApi.RequestVerifyFirstForSignUp. mobileCode (the national code) is read
 * only when bEmail is false.
 */
public class VerifyFirstRequest {
    public boolean bEmail;
    public String account;
    /**
     * Captcha token, sent as captcha_response.
     */
    public String token;
    public String captcha_id;
    public String mobileCode;
}
