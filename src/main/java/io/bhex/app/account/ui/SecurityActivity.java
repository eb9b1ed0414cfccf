/*
 * Shows whether the account has an e-mail, a mobile number, a Google authenticator and a trade
 * password. initView fills the rows at once from the user saved on the device, when there is one.
 * Each onResume then asks the presenter for the user again. Its answer comes back through
 * getUserInfoSuccess and overwrites the same rows, so returning to the screen refreshes it.
 */
package io.bhex.app.account.ui;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.account.presenter.SecurityPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * Security centre: which of e-mail, mobile, Google authenticator and trade password the account
 * has; the saved user first, then as the server tells.
 */
public class SecurityActivity extends BaseActivity<SecurityPresenter, SecurityPresenter.SecurityUI>
        implements SecurityPresenter.SecurityUI {

    @Override
    protected SecurityPresenter createPresenter() {
        return new SecurityPresenter();
    }

    @Override
    protected SecurityPresenter.SecurityUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_security_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_security_center));
        UserInfoBean saved = UserInfo.getUserInfo();
        // With no saved user, the rows keep their layout text until the presenter answers.
        if (saved != null) {
            getUserInfoSuccess(saved);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after initView on the first start, so the server is asked on
        // every show, not only once.
        getPresenter().getUserInfo();
    }

    @Override
    public void getUserInfoSuccess(UserInfoBean user) {
        // A null or empty e-mail or mobile shows the not-bound text; otherwise the value itself is
        // shown.
        viewFinder.textView(R.id.security_email).setText(TextUtils.isEmpty(user.getEmail()) ? getString(R.string.string_not_bound) : user.getEmail());
        viewFinder.textView(R.id.security_mobile).setText(TextUtils.isEmpty(user.getMobile()) ? getString(R.string.string_not_bound) : user.getMobile());
        viewFinder.textView(R.id.security_ga).setText(getString(user.isBindGA() ? R.string.string_bound : R.string.string_not_bound));
        viewFinder.textView(R.id.security_trade_pwd).setText(getString(user.isBindTradePwd() ? R.string.string_set : R.string.string_not_set));
    }
}
