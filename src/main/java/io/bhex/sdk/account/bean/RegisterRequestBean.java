package io.bhex.sdk.account.bean;

/**
 * Sign-up form. Passwords are plain here; LoginApi sends them MD5-encoded. mobileCode is the
 * country code of a mobile sign-up.
 */
public class RegisterRequestBean {
    public boolean isEmail;
    public String account;
    public String password1;
    public String password2;
    public String order_id;
    public String verify_code;
    public String invite_code;
    public String mobileCode;
}
