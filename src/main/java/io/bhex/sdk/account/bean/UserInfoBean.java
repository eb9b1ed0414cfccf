package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * BH user info (base_info, register, login answers). Stored whole as JSON by UserInfo, so it must
 * round-trip through Gson and fastjson.
 */
public class UserInfoBean extends BaseResponse {

    private String userId;
    private String email;
    private String mobile;
    private String defaultAccountId;
    private boolean bindGA;
    private boolean bindTradePwd;
    /**
     * KYC state, see VERIFY_STATUS; 0 = not verified.
     */
    private int verifyStatus;
    /**
     * Per-user overrides; null for most users.
     */
    public WhiteConfig whiteConfig;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDefaultAccountId() {
        return defaultAccountId;
    }

    public void setDefaultAccountId(String defaultAccountId) {
        this.defaultAccountId = defaultAccountId;
    }

    public boolean isBindGA() {
        return bindGA;
    }

    public void setBindGA(boolean bindGA) {
        this.bindGA = bindGA;
    }

    public boolean isBindTradePwd() {
        return bindTradePwd;
    }

    public void setBindTradePwd(boolean bindTradePwd) {
        this.bindTradePwd = bindTradePwd;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public static class WhiteConfig implements java.io.Serializable {
        /**
         * When set, decides whether this user may withdraw (FeeBeanResponse.isAllowWithdraw).
         */
        public boolean canWithdraw;
    }
}
