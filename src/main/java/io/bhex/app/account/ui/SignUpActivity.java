/*
 * Runs sign-up in one of two modes, e-mail or mobile, held in isEmail and flipped by the
 * signup_way button. The activity only gathers views and forwards them. The get-code and sign-up
 * buttons hand the mode, the country code and the input views to the presenter. The presenter
 * calls back through setAuthTv and setAuthTvStatus for the code button, registerFailed for errors
 * and registerSuccess at the end. The user agreement opens only after showProtocolUrls has
 * supplied its address.
 */
package io.bhex.app.account.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.SignUpPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.view.InputView;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.sdk.config.bean.IndexConfigBean;

/**
 * Sign up by e-mail or mobile: account, verify code (with countdown), password twice, optional
 * invite code and the agreement. Ends with RESULT_OK once the new account is logged in.
 */
public class SignUpActivity extends BaseActivity<SignUpPresenter, SignUpPresenter.SignUpUI>
        implements SignUpPresenter.SignUpUI, View.OnClickListener {
    /**
     * No captcha service in this app: the code is asked for with an empty captcha token.
     */
    private static final String NO_CAPTCHA = "";

    /**
     * Starts in e-mail mode; every flip is followed by showSignUpWay and switchSignupWay, so the
     * views and the presenter agree on the mode.
     */
    private boolean isEmail = true;
    private InputView mobileCodeInput;
    private InputView accountInput;
    private InputView passwordInput;
    private InputView password2Input;
    private InputView verifyCodeInput;
    private InputView inviteCodeInput;
    private CheckBox agreeBox;
    private TextView getCodeView;
    /**
     * Null until showProtocolUrls runs; a tap on the agreement link before then does nothing.
     */
    private IndexConfigBean protocolUrls;

    @Override
    protected SignUpPresenter createPresenter() {
        return new SignUpPresenter();
    }

    @Override
    protected SignUpPresenter.SignUpUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sign_up_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_sign_up));
        mobileCodeInput = viewFinder.find(R.id.mobile_code);
        accountInput = viewFinder.find(R.id.account);
        passwordInput = viewFinder.find(R.id.password);
        password2Input = viewFinder.find(R.id.password2);
        verifyCodeInput = viewFinder.find(R.id.verify_code);
        inviteCodeInput = viewFinder.find(R.id.invite_code);
        agreeBox = viewFinder.find(R.id.agree_protocol);
        getCodeView = viewFinder.textView(R.id.get_auth_code);
        // Sets the fields for the starting e-mail mode; it must come after the views above are
        // found, because it uses them.
        showSignUpWay();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        for (int id : new int[]{R.id.signup_way, R.id.get_auth_code, R.id.btn_signup, R.id.protocol}) {
            viewFinder.find(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.signup_way) {
            isEmail = !isEmail;
            showSignUpWay();
            getPresenter().switchSignupWay(isEmail);
        } else if (id == R.id.get_auth_code) {
            // The account view itself goes to the presenter, not its text. The country code text
            // is passed even in e-mail mode, where its view is hidden.
            getPresenter().verifyFirstRequest(isEmail, mobileCodeInput.getInputString(), accountInput, NO_CAPTCHA);
        } else if (id == R.id.btn_signup) {
            // The activity makes no checks of its own here; every input view and the agreement box
            // go straight to the presenter.
            getPresenter().signUp(isEmail, mobileCodeInput.getInputString(), accountInput, passwordInput, password2Input,
                    verifyCodeInput, inviteCodeInput, agreeBox);
        } else if (id == R.id.protocol && protocolUrls != null) {
            WebActivity.runActivity(this, getString(R.string.string_user_agreement), protocolUrls.getUserAgreement());
        }
    }

    /**
     * E-mail mode asks for the e-mail; mobile mode for the country code and the number.
     */
    private void showSignUpWay() {
        viewFinder.textView(R.id.signup_way).setText(getString(isEmail ? R.string.string_sign_up_by_mobile : R.string.string_sign_up_by_email));
        accountInput.setHint(getString(isEmail ? R.string.input_email : R.string.input_phone_number));
        mobileCodeInput.setVisibility(isEmail ? View.GONE : View.VISIBLE);
        // Clearing the error stops a message left from one mode, such as a bad e-mail, from
        // staying under the field after switching to the other.
        accountInput.setError("");
    }

    @Override
    public void setAuthTv(String auth) {
        getCodeView.setText(auth);
    }

    @Override
    public void setAuthTvStatus(boolean status) {
        // Passing false keeps the get-code button from being tapped again until the presenter
        // enables it.
        getCodeView.setEnabled(status);
    }

    @Override
    public void registerSuccess() {
        // The caller gets RESULT_OK with no data intent.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void registerFailed(String msg) {
        // Every failure message the presenter sends is shown under the verify code field,
        // whichever input caused it.
        verifyCodeInput.setError(msg);
    }

    @Override
    public void hideKeyboard() {
        KeyBoardUtil.hideKeyboard(this);
    }

    @Override
    public boolean isChinaMobile() {
        // True only when the country code text is exactly 86; "+86" or " 86" gives false.
        return "86".equals(mobileCodeInput.getInputString());
    }

    @Override
    public void showProtocolUrls(IndexConfigBean bean) {
        protocolUrls = bean;
    }
}
