package io.bhex.sdk.account.bean.enums;

/**
 * Identity check states, as in UserInfoBean.verifyStatus (0 = nothing submitted).
 */
public enum VERIFY_STATUS {
    VERIFY_CHECKING(1),
    VERIFY_CHECKED(2),
    VERIFY_CHECK_FAILED(3);

    private final int mStatus;

    VERIFY_STATUS(int status) {
        this.mStatus = status;
    }

    public int getmStatus() {
        return mStatus;
    }
}
