/*
 * Login request fields: account, mobile code, password, email flag, login type and captcha data.
 */
package io.bhex.sdk.account.bean;

public class LoginVerifyRequest {
    public String account;
    public String mobileCode;
    public String pwd;
    public boolean bEmail;

    public int login_type;
    public String captcha_response;
    public String captcha_id;
}
