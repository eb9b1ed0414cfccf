/*
 * Runs a sign-up screen where the user registers by email or by phone. A code request
 * (verifyFirstRequest) stores the order id the server returns for the chosen channel. It also
 * disables the code button and starts a 60-second countdown. signUp validates the form, refuses to
 * go on until that channel's order id is set, and sends the id with the typed code. If
 * registration is accepted, a second login call runs, and only its success marks the user logged
 * in and notifies the screen. The protocol links are fetched again on every resume.
 */
package io.bhex.app.account.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.CheckBox;

import io.bhex.app.R;
import io.bhex.app.account.bean.VerifyCodeBean;
import io.bhex.app.base.AppUI;
import io.bhex.app.data_manager.PushManager;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.app.utils.RegexUtils;
import io.bhex.app.view.InputView;
import io.bhex.baselib.constant.AppData;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.exception.NetException;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.GSResponse;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.OrderParamResponse;
import io.bhex.sdk.account.bean.RegisterRequestBean;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.account.bean.VerifyFirstRequest;
import io.bhex.sdk.config.ConfigApi;
import io.bhex.sdk.config.bean.IndexConfigBean;

public class SignUpPresenter extends BasePresenter<SignUpPresenter.SignUpUI> {

    private VerifyCodeBean currentEmailVerifyCode, currentMobileVerifyCode;

    /**
     * Order id from the latest accepted code request on the email channel. It stays empty until
     * then, and checkInputContentLegality reads empty as "no code requested yet". Email and mobile
     * keep separate ids, so a sign-up on one channel never picks up the other channel's id.
     */
    private String orderIdOfEmail = "";
    private String orderIdOfMobile = "";

    @Override
    public void onUIReady(BaseCoreActivity activity, SignUpUI ui) {
        super.onUIReady(activity, ui);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, the protocol links refresh each time the screen comes
        // back to the foreground.
        getProtocolUrls();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep updating the closed screen.
        timer.cancel();
    }

    /**
     * Passes the index configuration to the screen only when CodeUtils.isSuccess accepts it. The
     * other callbacks add nothing beyond the base listener, so the screen shows nothing extra on
     * failure.
     */
    private void getProtocolUrls() {
        ConfigApi.getIndexConfig(new SimpleResponseListener<IndexConfigBean>() {
            @Override
            public void onBefore() {
                super.onBefore();

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(IndexConfigBean bean) {
                super.onSuccess(bean);
                if (CodeUtils.isSuccess(bean)) {
                    getUI().showProtocolUrls(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    /**
     * Calls the presenter makes on the sign-up screen: the countdown text and button state, the
     * registration result, hiding the keyboard, and the protocol links.
     */
    public interface SignUpUI extends AppUI {

        void setAuthTv(String auth);

        void setAuthTvStatus(boolean status);

        void registerSuccess();

        void registerFailed(String msg);

        void hideKeyboard();

        boolean isChinaMobile();

        void showProtocolUrls(IndexConfigBean bean);
    }

    /**
     * One 60-second countdown, ticking once a second, shared by the email and mobile code
     * requests. Each tick shows whole seconds left by integer division: 42,300 ms remaining shows
     * 42 followed by the after_second text. When it finishes, the button is enabled again with its
     * default label.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getUI().setAuthTv((millisUntilFinished / 1000) + getActivity().getResources().getString(R.string.after_second));
        }

        @Override
        public void onFinish() {
            getUI().setAuthTvStatus(true);
            getUI().setAuthTv(getResources().getString(R.string.string_get_auth_code));
        }
    };

    /**
     * Stops any running countdown and resets the code button. isEmail is not read, and both stored
     * order ids are kept as they are.
     */
    public void switchSignupWay(boolean isEmail) {
        if (timer != null) {
            timer.cancel();
        }
        getUI().setAuthTv(getString(R.string.string_get_auth_code));
        getUI().setAuthTvStatus(true);
    }

    /**
     * Checks only that the account field is not empty; its format is not checked here. On failure
     * it sets the email or phone error message; on success it clears the error with an empty
     * string. Returns whether the field passed.
     */
    public boolean checkAccount(boolean isEmail, InputView account) {
        boolean checkResult = false;
        if (TextUtils.isEmpty(account.getInputString())) {
            if (isEmail) {
                account.setError(getResources().getString(R.string.input_email));
            } else {
                account.setError(getResources().getString(R.string.input_phone_number));
            }
        } else {
            checkResult = true;
            account.setError("");
        }
        return checkResult;
    }

    /**
     * Stops at the first failure, in this order: password present, password passes
     * RegexUtils.checkPasswd, confirmation present, confirmation equal to the password. Each stage
     * it passes clears its own field's error, so at most one message shows. Example: two non-empty
     * entries that pass the regex but differ put the mismatch error on the confirmation field and
     * return false.
     */
    public boolean checkPasswd(InputView password, InputView confirm_password) {
        boolean checkResult = false;

        String strPwd = password.getInputString();
        String strConfirmPwd = confirm_password.getInputString();

        if (TextUtils.isEmpty(strPwd)) {
            password.setError(getResources().getString(R.string.input_pwd));
        } else {
            password.setError("");
            if (!RegexUtils.checkPasswd(strPwd)) {
                password.setError(getResources().getString(R.string.input_pwd_reg_no_match));
            } else {
                password.setError("");
                if (TextUtils.isEmpty(strConfirmPwd)) {
                    confirm_password.setError(getResources().getString(R.string.input_pwd2));
                } else {
                    confirm_password.setError("");
                    if (!strPwd.equals(strConfirmPwd)) {
                        confirm_password.setError(getString(R.string.string_pwd_no_match));
                    } else {
                        checkResult = true;
                        confirm_password.setError("");
                    }
                }
            }
        }
        return checkResult;
    }


    /**
     * Runs the same nested chain as checkAccount and checkPasswd, then adds the code field, the
     * requested-code check and the agreement box. Returns true only when every stage passes.
     * mobileCode is not read here.
     */
    public boolean checkInputContentLegality(boolean isEmail, String mobileCode, InputView account, InputView password, InputView confirm_password, InputView verifycode, CheckBox cbAgreeProtocol) {

        boolean checkResult = false;
        //1. check account valid or not
        if (TextUtils.isEmpty(account.getInputString())) {
            if (isEmail) {
                account.setError(getResources().getString(R.string.input_email));
            } else {
                account.setError(getResources().getString(R.string.input_phone_number));
            }
        } else {
            account.setError("");
            //2. check password strength
            String strPwd = password.getInputString();
            String strConfirmPwd = confirm_password.getInputString();

            if (TextUtils.isEmpty(strPwd)) {
                password.setError(getResources().getString(R.string.input_pwd));
            } else {
                password.setError("");
                if (!RegexUtils.checkPasswd(strPwd)) {
                    password.setError(getResources().getString(R.string.input_pwd_reg_no_match));
                } else {
                    password.setError("");
                    //3. check confirm password valid or not
                    if (TextUtils.isEmpty(strConfirmPwd)) {
                        confirm_password.setError(getResources().getString(R.string.input_pwd2));

                    } else {
                        confirm_password.setError("");
                        if (!strPwd.equals(strConfirmPwd)) {
                            confirm_password.setError(getString(R.string.string_pwd_no_match));
                        } else {
                            confirm_password.setError("");
                            //4. check verify code is empty or not
                            if (TextUtils.isEmpty(verifycode.getInputString())) {
                                verifycode.setError(getResources().getString(R.string.input_verify));
                            } else {
                                verifycode.setError("");
                                //5. check get verify code before submit
                                if ((isEmail && TextUtils.isEmpty(orderIdOfEmail)) || (!isEmail && TextUtils.isEmpty(orderIdOfMobile))) {
                                    verifycode.setError(getString(R.string.string_verify_code_invalid));
                                } else {
                                    verifycode.setError("");
                                    //6. check agree protocol
                                    if (cbAgreeProtocol.isChecked()) {
                                        checkResult = true;
                                    } else {
                                        // Unlike the earlier stages, this failure is reported as a
                                        // toast, not as a field error.
                                        ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_must_agree_registe_protocol));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return checkResult;
    }

    /**
     * Returns false as soon as one of the four text fields is empty, and true when all of them
     * hold text. It sets no errors and does not read the checkbox, isEmail or mobileCode.
     */
    public boolean checkInputContentIsEmpty(boolean isEmail, String mobileCode, InputView account, InputView password, InputView confirm_password, InputView verifycode, CheckBox cbAgreeProtocol) {
        if (TextUtils.isEmpty(account.getInputString())) {
            return false;

        } else if (TextUtils.isEmpty(password.getInputString())) {
            return false;

        } else if (TextUtils.isEmpty(confirm_password.getInputString())) {
            return false;


        } else if (TextUtils.isEmpty(verifycode.getInputString())) {
            return false;

        }

        return true;
    }

    /**
     * Builds a RegisterRequestBean from the form and sends it with the app channel. When the
     * response is accepted, it goes on to setBhopLoginSuccess rather than reporting success
     * directly. Invalid input returns early and leaves the errors on the fields. A progress dialog
     * covers the request and is dismissed in onFinish, which runs for both success and error.
     */
    public void signUp(boolean isEmail, String mobileCode, InputView account, InputView password, InputView confirm_password, InputView verifycode, InputView inviteCode, CheckBox cbAgreeProtocol) {
        //0. net work status check
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }

        if (!checkInputContentLegality(isEmail, mobileCode, account, password, confirm_password, verifycode, cbAgreeProtocol))
            return;

        String strAccount = account.getInputString();
        String strPassword = password.getInputString();
        String confirmPassword = confirm_password.getInputString();
        String strCode = verifycode.getInputString();
        String strInvite = inviteCode.getInputString();

        // 网络检查
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }

        getUI().hideKeyboard();

        RegisterRequestBean bean = new RegisterRequestBean();
        bean.isEmail = isEmail;

        bean.account = strAccount;
        bean.password1 = strPassword;
        bean.password2 = confirmPassword;
        bean.invite_code = strInvite;
        bean.verify_code = strCode;

        // The email order id goes only with email sign-ups. Phone sign-ups send the mobile order
        // id plus mobileCode.
        if (isEmail) {
            bean.order_id = orderIdOfEmail;

        } else {
            bean.order_id = orderIdOfMobile;

            bean.mobileCode = mobileCode;
        }


        LoginApi.RequestSignUp(CommonUtil.getChannel(getActivity()), bean, UISafeKeeper.guard(getUI(), new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getResources().getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onSuccess(UserInfoBean bean) {
                super.onSuccess(bean);
                // Only an accepted registration starts the second login step. Otherwise this path
                // calls neither registerSuccess nor registerFailed.
                if (CodeUtils.isSuccess(bean, true)) {
                    setBhopLoginSuccess();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }));
    }

    /**
     * Second step after registration, run as a token login. Only when GSCodeUtils accepts the
     * response does it mark the user logged in, run LoginApi.AfterLogin, send the push token and
     * call registerSuccess. Any other result shows no success message.
     */
    private void setBhopLoginSuccess() {
        LoginApi.tokenBhopLogin(new SimpleResponseListener<GSResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(GSResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.string_signup_success));
                    UserInfo.setLogin(true);
                    LoginApi.AfterLogin();
                    // Only when fingerprint unlock is on: the fingerprint auth flag is set, and
                    // AppData.HOME_LOCKED and AppData.isHome are both set to false.
                    if (SPEx.isFingerOpen()) {
                        SPEx.setFingerAuth(true);
                        AppData.HOME_LOCKED = false;
                        AppData.isHome = false;
                    }
                    PushManager.SendPushToken(getActivity());
                    getUI().registerSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Asks for a sign-up verification code for the typed account and sends captchaId as the token.
     * An empty account only sets the field error and sends nothing. On success it stores the
     * returned order id for the matching channel, disables the button and starts the countdown. A
     * rejected request leaves the stored id and the button as they were.
     */
    public void verifyFirstRequest(boolean isEmail, String mobileCode, InputView account, String captchaId) {
        //0. net work status check
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        String strAccount = account.getInputString();
        if (TextUtils.isEmpty(strAccount)) {

            if (isEmail) {
                account.setError(getResources().getString(R.string.input_email));
            } else {
                account.setError(getResources().getString(R.string.input_phone_number));
            }

        } else {
            account.setError("");

            VerifyFirstRequest request = new VerifyFirstRequest();
            request.bEmail = isEmail;
            request.account = strAccount;
            request.token = captchaId;
            request.captcha_id = "YOUR_CAPTCHA_ID";
            // Only phone requests carry mobileCode.
            if (!isEmail) {
                request.mobileCode = mobileCode;
            }

            AccountInfoApi.RequestVerifyFirstForSignUp(request, UISafeKeeper.guard(getUI(), new SimpleResponseListener<OrderParamResponse>() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
                }

                @Override
                public void onSuccess(OrderParamResponse response) {
                    super.onSuccess(response);
                    if (CodeUtils.isSuccess(response, true)) {
                        if (isEmail) {
                            // Replaces any earlier id for this channel, so signUp submits the id
                            // from the most recent code request.
                            orderIdOfEmail = response.getOrderId();
                        } else {
                            orderIdOfMobile = response.getOrderId();
                        }
                        getUI().setAuthTvStatus(false);
                        timer.start();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    getUI().dismissProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (e instanceof NetException) {
                        NetException e1 = (NetException) e;
                    }
                }
            }));
        }
    }

}
