/*
 * Account screen that refreshes its header and currency label on every onResume, from the current
 * login state and the chosen fiat rate. One onClick serves all five rows registered in addEvent.
 * The currency and settings rows open for anyone. The header, security and invite rows first send
 * a signed-out user to login, with LOGIN_CALLER as the caller.
 */
package io.bhex.app.account.ui;

import android.text.TextUtils;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AccountPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.datamanager.RateAndLocalManager;

/**
 * The account screen (opened from the home tab): the signed-in user, or log in / sign up, and the
 * entries to the profile, security centre, currency, invite rewards and settings.
 */
public class AccountActivity extends BaseActivity<AccountPresenter, AccountPresenter.AccountUI>
        implements AccountPresenter.AccountUI, View.OnClickListener {
    /**
     * Caller tag passed to IntentUtils.goLogin for logins started from this screen.
     */
    private static final String LOGIN_CALLER = "login_caller_tab_account";

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    @Override
    protected AccountPresenter.AccountUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_account_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_account));
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // Each id here needs both a branch in onClick and a view in the layout. A row added to
        // only one of the two does nothing when tapped.
        for (int id : new int[]{R.id.account_header, R.id.security_row, R.id.rate_row, R.id.invite_row, R.id.setting_row}) {
            viewFinder.find(id).setOnClickListener(this);
        }
    }

    /**
     * Shown again on every return, as login, logout or a new currency may have happened meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The user is read only when isLogin is true, so a signed-out state always shows the login
        // prompt, whatever getUserInfo holds.
        UserInfoBean user = UserInfo.isLogin() ? UserInfo.getUserInfo() : null;
        if (user != null) {
            // The email is preferred. An account with an empty email shows its mobile number
            // instead.
            viewFinder.textView(R.id.account_name).setText(TextUtils.isEmpty(user.getEmail()) ? user.getMobile() : user.getEmail());
            viewFinder.textView(R.id.account_uid).setText(getString(R.string.string_uid_format, user.getUserId()));
            viewFinder.find(R.id.account_uid).setVisibility(View.VISIBLE);
        } else {
            viewFinder.textView(R.id.account_name).setText(getString(R.string.string_login_or_sign_up));
            viewFinder.find(R.id.account_uid).setVisibility(View.GONE);
        }
        // Refreshed on resume, so a currency picked in RateSelectActivity shows its code on
        // return.
        viewFinder.textView(R.id.rate_value).setText(RateAndLocalManager.GetInstance(this).getCurRateKind().code);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The rows that need no account are tested before the isLogin branch. Moving them below it
        // would send signed-out users to login first.
        if (id == R.id.rate_row) {
            IntentUtils.goRateSelect(this);
        } else if (id == R.id.setting_row) {
            IntentUtils.goSetting(this);
        } else if (!UserInfo.isLogin()) {
            // The other entries are the user's own.
            IntentUtils.goLogin(this, LOGIN_CALLER);
        } else if (id == R.id.account_header) {
            IntentUtils.goUserDetail(this);
        } else if (id == R.id.security_row) {
            IntentUtils.goSecurity(this);
        } else if (id == R.id.invite_row) {
            IntentUtils.goInvitationReward(this);
        }
    }
}
