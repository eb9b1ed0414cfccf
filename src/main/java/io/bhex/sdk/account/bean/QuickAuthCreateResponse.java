package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Answer of a quick (mobile code) login: either the user is logged in (user), or the password
 * must still be checked (needCheckPassword, then quick_auth_confirm).
 */
public class QuickAuthCreateResponse extends BaseResponse {
    private boolean needCheckPassword;
    private UserInfoBean user;

    public boolean isNeedCheckPassword() {
        return needCheckPassword;
    }

    public void setNeedCheckPassword(boolean needCheckPassword) {
        this.needCheckPassword = needCheckPassword;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }
}
