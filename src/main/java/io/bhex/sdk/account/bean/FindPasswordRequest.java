/*
 * Plain request holder: account, new password given twice, and an order id.
 */
package io.bhex.sdk.account.bean;

public class FindPasswordRequest {
    public String account;
    public String newPasswd;
    public String newPasswd2;
    public String orderId;
}
