package io.bhex.app.account.bean;

/**
 * A verify code sent for an account (declared by SignUpPresenter, which keeps the order ids
 * itself).
 */
public class VerifyCodeBean {
}
