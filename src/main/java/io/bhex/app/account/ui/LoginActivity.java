/*
 * Runs the sign-in form and its two-step path. A login tap hands the mode, the country code and
 * the two input views to the presenter, which calls either loginSuccess or goTwoVerify. The
 * verification screen returns a TwoVerifyBean, which goes back to the presenter through
 * loginSecond. A sign-up completed from here also counts as logged in. isEmail switches the form
 * between email and mobile input.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.LoginPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.view.InputView;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/**
 * Sign-in by email or mobile and password, with two-step verification when the server asks for
 * it. Ends with RESULT_OK once signed in.
 */
public class LoginActivity extends BaseActivity<LoginPresenter, LoginPresenter.LoginUI>
        implements LoginPresenter.LoginUI, View.OnClickListener {
    /**
     * Who asked for the login (e.g. "login_caller_trade").
     */
    public static final String EXTRA_CALLER = "caller";
    /**
     * Distinct request codes keep the results of the two child screens apart in onActivityResult.
     */
    private static final int REQUEST_CODE_TWO_VERIFY = 0x01;
    private static final int REQUEST_CODE_SIGN_UP = 0x02;

    /**
     * The screen starts in email mode, and each tap on login_way flips it.
     */
    private boolean isEmail = true;
    private InputView accountInput;
    private InputView passwordInput;
    /**
     * Country code input, hidden in email mode.
     */
    private InputView mobileCodeInput;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected LoginPresenter.LoginUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_login));
        accountInput = viewFinder.find(R.id.account);
        passwordInput = viewFinder.find(R.id.password);
        mobileCodeInput = viewFinder.find(R.id.mobile_code);
        showLoginWay();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.login_way).setOnClickListener(this);
        viewFinder.find(R.id.btn_login).setOnClickListener(this);
        viewFinder.find(R.id.sign_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_way) {
            isEmail = !isEmail;
            showLoginWay();
        } else if (v.getId() == R.id.btn_login) {
            KeyBoardUtil.hideKeyboard(this);
            // The country code is read in both modes and passed along with isEmail.
            getPresenter().login(isEmail, mobileCodeInput.getInputString(), accountInput, passwordInput);
        } else if (v.getId() == R.id.sign_up) {
            IntentUtils.goSignUp(this, REQUEST_CODE_SIGN_UP);
        }
    }

    /**
     * Email mode asks for the email; mobile mode for the country code and the number.
     */
    private void showLoginWay() {
        TextView loginWay = viewFinder.textView(R.id.login_way);
        // The switch label names the other mode: in email mode it offers login by mobile.
        loginWay.setText(getString(isEmail ? R.string.string_login_by_mobile : R.string.string_login_by_email));
        accountInput.setHint(getString(isEmail ? R.string.input_email : R.string.input_phone_number));
        mobileCodeInput.setVisibility(isEmail ? View.GONE : View.VISIBLE);
        // Clears any error left over from the previous mode's input.
        accountInput.setError("");
    }

    @Override
    public void goTwoVerify(String requestNo, String authType) {
        // requestNo and authType from the first login step go on to the verification screen. The
        // last argument is null.
        IntentUtils.goTwoVerify(this, REQUEST_CODE_TWO_VERIFY, TwoVerificaionActivity.FROM_LOGIN, requestNo,
                authType, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new account is logged in once signed up.
        if (requestCode == REQUEST_CODE_SIGN_UP && resultCode == RESULT_OK) {
            loginSuccess();
        }
        // A cancelled verification, or one without data, leaves this screen open for another try.
        if (requestCode == REQUEST_CODE_TWO_VERIFY && resultCode == RESULT_OK && data != null) {
            TwoVerifyBean verify = (TwoVerifyBean) data.getSerializableExtra(TwoVerificaionActivity.EXTRA_RESULT);
            if (verify != null) {
                // A null result is ignored. Otherwise the second step carries the verification
                // result to the presenter.
                getPresenter().loginSecond(verify);
            }
        }
    }

    @Override
    public void loginSuccess() {
        // Callers see RESULT_OK only here. Backing out leaves the default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }
}
