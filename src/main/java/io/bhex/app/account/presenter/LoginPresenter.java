package io.bhex.app.account.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.account.ui.TwoVerificaionActivity;
import io.bhex.app.base.AppUI;
import io.bhex.app.base.ProgressListener;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.app.view.InputView;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.GSBindResponse;
import io.bhex.sdk.account.bean.GSLoginResponse;
import io.bhex.sdk.account.bean.LoginRequestBean;
import io.bhex.sdk.account.bean.LoginVerifyRequest;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/**
 * Sign-in: account and password first (requestLoginFirst); when the account has a bound email or
 * mobile the answer asks for a code, which the UI gets through two-step verification; then the
 * second step (requestLoginSecond), the user info, and the app is logged in.
 */
public class LoginPresenter extends BasePresenter<LoginPresenter.LoginUI> {
    /**
     * login_type of the first step.
     */
    public static final int LOGIN_TYPE_MOBILE = 1;
    public static final int LOGIN_TYPE_EMAIL = 2;

    private boolean isEmail;
    private String account = "";
    private String requestNo = "";

    public interface LoginUI extends AppUI {
        /**
         * The first step passed and asks for a code: verify the request requestNo by authType.
         */
        void goTwoVerify(String requestNo, String authType);

        void loginSuccess();
    }

    public void login(boolean isEmail, String mobileCode, InputView accountView, InputView passwordView) {
        accountView.setError("");
        passwordView.setError("");
        if (TextUtils.isEmpty(accountView.getInputString())) {
            accountView.setError(getString(isEmail ? R.string.input_email : R.string.input_phone_number));
            return;
        }
        if (TextUtils.isEmpty(passwordView.getInputString())) {
            passwordView.setError(getString(R.string.input_pwd));
            return;
        }
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getString(R.string.hint_network_not_connect));
            return;
        }
        this.isEmail = isEmail;
        this.account = accountView.getInputString();
        LoginVerifyRequest request = new LoginVerifyRequest();
        request.bEmail = isEmail;
        request.account = account;
        request.mobileCode = mobileCode;
        request.pwd = passwordView.getInputString();
        request.login_type = isEmail ? LOGIN_TYPE_EMAIL : LOGIN_TYPE_MOBILE;
        request.captcha_response = "";
        request.captcha_id = "";
        LoginApi.requestLoginFirst(request, new ProgressListener<GSBindResponse>(this, R.string.string_loading_hint_text) {
            @Override
            public void onSuccess(GSBindResponse response) {
                super.onSuccess(response);
                // A failure (e.g. a wrong password) shows the server's message and stays.
                if (!CodeUtils.isSuccess(response, true) || response.getData() == null || !getUI().isAlive()) {
                    return;
                }
                GSBindResponse.BindInfo info = response.getData();
                requestNo = info.getRequest_no();
                if (info.isBindEmail() || info.isBindMobile()) {
                    // The code goes to the way the user signed in with, if bound.
                    boolean byEmail = info.isBindEmail() && (LoginPresenter.this.isEmail || !info.isBindMobile());
                    getUI().goTwoVerify(requestNo, byEmail ? TwoVerificaionActivity.AUTH_TYPE_EMAIL
                            : TwoVerificaionActivity.AUTH_TYPE_MOBILE);
                } else {
                    loginSecond(null);
                }
            }
        });
    }

    /**
     * Second step with the result of two-step verification, or without a code (null) when the
     * first step asked for none.
     */
    public void loginSecond(TwoVerifyBean verify) {
        LoginRequestBean request = new LoginRequestBean();
        request.requestId = requestNo;
        request.account = account;
        request.bEmail = isEmail;
        request.authType = verify == null ? "" : String.valueOf(verify.getAuth_type());
        request.orderId = verify == null ? "" : verify.getOrder_id();
        request.verifyCode = verify == null ? "" : verify.getVerify_code();
        LoginApi.requestLoginSecond(request, new ProgressListener<GSLoginResponse>(this, R.string.string_loading_hint_text) {
            @Override
            public void onSuccess(GSLoginResponse response) {
                super.onSuccess(response);
                // Called by LoginApi on success only; it showed the error otherwise.
                getUserInfo();
            }
        });
    }

    /**
     * Loads and saves the user info; then the user counts as logged in.
     */
    private void getUserInfo() {
        LoginApi.getUserInfo(isEmail, account, new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                super.onSuccess(bean);
                UserInfo.setLogin(true);
                LoginApi.AfterLogin();
                if (getUI().isAlive()) {
                    getUI().loginSuccess();
                }
            }
        });
    }
}
