/*
 * Bundles what a second-step verification sends with a request in one Serializable object: a
 * captcha response and id, a request id, an order id, a verification code, an auth type, a trade
 * password and a business flag. It only stores and returns these values and performs no checks of
 * its own.
 */
package io.bhex.sdk.trade.bean;

import java.io.Serializable;

public class TwoVerifyBean implements Serializable {

    /**
     * The captcha answer, set along with captcha_id; the two are stored separately and neither is
     * checked against the other here.
     */
    private String captcha_response;
    private String captcha_id;
    private String request_id;
    private String order_id;
    private String verify_code;
    /**
     * An int, so it defaults to 0 when never set, unlike the String fields, which default to null.
     */
    private int auth_type;
    /**
     * Kept exactly as set, and included with the other fields when the object is serialized.
     */
    private String tradePwd;
    private String busiFlag;

    public String getCaptcha_response() {
        return captcha_response;
    }

    public String getCaptcha_id() {
        return captcha_id;
    }

    public void setCaptcha_id(String captcha_id) {
        this.captcha_id = captcha_id;
    }

    public void setCaptcha_response(String captcha_response) {
        this.captcha_response = captcha_response;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public int getAuth_type() {
        return auth_type;
    }

    public void setAuth_type(int auth_type) {
        this.auth_type = auth_type;
    }

    public String getTradePwd() {
        return tradePwd;
    }

    public void setTradePwd(String tradePwd) {
        this.tradePwd = tradePwd;
    }

    public String getBusiFlag() {
        return busiFlag;
    }

    public void setBusiFlag(String busiFlag) {
        this.busiFlag = busiFlag;
    }
}
