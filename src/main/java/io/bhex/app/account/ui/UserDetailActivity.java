/*
 * Shows the user's profile and identity-verification state, and decides where a tap on the
 * verification row leads. The presenter delivers the user through showUserInfo, which sets
 * verifyStatus, and the verification details through showUserVerifyInfo, which keeps verifyInfo.
 * onClick uses both. Status 0 goes to identity verification, a checked status goes to the
 * level-two or level-three step by kyc level, and any other status goes to the status page with
 * the refusal reason.
 */
package io.bhex.app.account.ui;

import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.UserDetailPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.account.bean.UserVerifyInfo;
import io.bhex.sdk.account.bean.enums.VERIFY_STATUS;
import io.bhex.sdk.account.bean.kyc.KycLevelBean;

/**
 * The user's profile (UID, e-mail, mobile) and identity verification: its status, the verified
 * name, and the way on (verify, see the review's result, or the next level).
 */
public class UserDetailActivity extends BaseActivity<UserDetailPresenter, UserDetailPresenter.UserDetailUI>
        implements UserDetailPresenter.UserDetailUI, View.OnClickListener {
    /**
     * Indexed directly by verifyStatus: 0 shows the none text, 1 checking, 2 checked and 3 failed.
     */
    private static final int[] STATUS_TEXTS = {R.string.string_kyc_none, R.string.string_kyc_checking,
            R.string.string_kyc_checked, R.string.string_kyc_failed};
    /**
     * Stays 0 until showUserInfo runs, so a tap before then opens identity verification.
     */
    private int verifyStatus;
    private UserVerifyInfo verifyInfo;

    @Override
    protected UserDetailPresenter createPresenter() {
        return new UserDetailPresenter();
    }

    @Override
    protected UserDetailPresenter.UserDetailUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_detail_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_user_detail));
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.kyc_row).setOnClickListener(this);
    }

    @Override
    public void showUserInfo(UserInfoBean user) {
        verifyStatus = user.getVerifyStatus();
        viewFinder.textView(R.id.user_uid).setText(user.getUserId());
        viewFinder.textView(R.id.user_email).setText(user.getEmail());
        viewFinder.textView(R.id.user_mobile).setText(user.getMobile());
        viewFinder.textView(R.id.kyc_status).setText(getString(STATUS_TEXTS[verifyStatus]));
        // The name row is hidden only for status 0.
        viewFinder.find(R.id.kyc_name).setVisibility(verifyStatus == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showUserVerifyInfo(UserVerifyInfo info) {
        verifyInfo = info;
        viewFinder.textView(R.id.kyc_name).setText(info.getFirstName() + " " + info.getLastName() + "  " + info.getCardNo());
    }

    @Override
    public void onClick(View v) {
        if (verifyStatus == 0) {
            IntentUtils.goIdentityAuth(this);
            return;
        }
        // When the status is not 0 but no verification details have arrived, a tap does nothing.
        if (verifyInfo == null) {
            return;
        }
        KycLevelBean level = new KycLevelBean();
        level.setKycLevel(verifyInfo.getKycLevel());
        // Levels below 20 open the level-two step and levels 20 to 29 open level three, while 30
        // or more open nothing. For example, level 25 opens level three.
        if (verifyStatus == VERIFY_STATUS.VERIFY_CHECKED.getmStatus()) {
            // Verified: on to the next level, if any.
            if (verifyInfo.getKycLevel() < 20) {
                IntentUtils.goAuthLV2ComfirmInfo(this, level);
            } else if (verifyInfo.getKycLevel() < 30) {
                IntentUtils.goAuthLV3(this, level);
            }
        } else {
            // Every status other than 0 and the checked one, such as checking or failed, opens the
            // status page with the refusal reason.
            IntentUtils.goAuthStatus(this, level, verifyStatus, verifyInfo.getRefuseReason());
        }
    }
}
