/*
 * Requests verification codes for a two-step check and hands each returned order id to the screen.
 * There are three request paths: LoginApi's before-login and after-login requests, and PayApi's
 * payment code request. Each accepted request calls updateOrderId, disables the code button and
 * starts the shared 60-second countdown. submit only checks the order id and the code field
 * locally.
 */
package io.bhex.app.account.presenter;

import android.os.CountDownTimer;
import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.app.view.InputView;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.exception.NetException;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.bean.OrderParamResponse;
import io.bhex.sdk.pay.PayApi;
import io.bhex.sdk.pay.bean.SendPaymentVerifyCodeResp;

public class TwoVerificaionPresenter extends BasePresenter<TwoVerificaionPresenter.TwoVerificaionUI> {

    /**
     * Latest order ids from the two login requests, one per channel, written next to the copy sent
     * through updateOrderId. sendPayVerifyCode does not store its id here.
     */
    private String orderIdOfEmail = "";
    private String orderIdOfMobile = "";

    /**
     * Screen calls: countdown text, button state, and the order id to keep for submission.
     */
    public interface TwoVerificaionUI extends AppUI {

        void setAuthTv(String auth);

        void setAuthTvStatus(boolean status);

        void updateOrderId(String orderId);
    }

    /**
     * Same countdown as on the sign-up screen: 60 seconds in 1-second ticks, whole seconds shown,
     * and the button enabled with its default label on finish. All three request methods share
     * this one timer.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep updating the closed screen.
        timer.cancel();
    }

    /**
     * Sends the account to LoginApi.RequestVerifyBeforeLogin by email or phone, as isVerifyEmail
     * selects. On an accepted response the order id is stored for that channel, passed to
     * updateOrderId, and the countdown starts.
     */
    public void verifyBeforLogin(boolean isVerifyEmail, String account) {
        //0. net work status check
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        LoginApi.RequestVerifyBeforeLogin(isVerifyEmail, account, UISafeKeeper.guard(getUI(), new SimpleResponseListener<OrderParamResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onSuccess(OrderParamResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    if (isVerifyEmail) {
                        orderIdOfEmail = response.getOrderId();
                        getUI().updateOrderId(orderIdOfEmail);

                    } else {
                        orderIdOfMobile = response.getOrderId();
                        getUI().updateOrderId(orderIdOfMobile);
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

    /**
     * Same flow as verifyBeforLogin, but through RequestVerifyAfterLogin. mobileCode is accepted
     * as a parameter but not sent.
     */
    public void verifyAfterLogin(boolean isVerifyEmail, String mobileCode, String account) {
        //0. net work status check
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        LoginApi.RequestVerifyAfterLogin(isVerifyEmail, account, UISafeKeeper.guard(getUI(), new SimpleResponseListener<OrderParamResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onSuccess(OrderParamResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    if (isVerifyEmail) {
                        orderIdOfEmail = response.getOrderId();
                        getUI().updateOrderId(orderIdOfEmail);

                    } else {
                        orderIdOfMobile = response.getOrderId();
                        getUI().updateOrderId(orderIdOfMobile);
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


    /**
     * Email checks skip the order id test, so for them only the code field has to be filled. For
     * any other check, a missing orderId shows the invalid-code toast before the code field is
     * looked at. isVerfyMobile is not read.
     */
    public void submit(boolean isVerfyEmail, boolean isVerfyMobile, InputView verifycode, String orderId) {
        if (!isVerfyEmail && TextUtils.isEmpty(orderId)) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_verify_code_invalid));
            return;
        }
        if (TextUtils.isEmpty(verifycode.getInputString())) {
            ToastUtils.showShort(getActivity(), getString(R.string.input_verify));
            return;
        }
    }

    /**
     * Asks PayApi to send a payment code for authToken. The returned order id goes straight to the
     * screen and is not kept in the presenter.
     */
    public void sendPayVerifyCode(String authToken) {
        //0. net work status check
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        PayApi.sendPayVerifyCode(authToken, UISafeKeeper.guard(getUI(), new SimpleResponseListener<SendPaymentVerifyCodeResp>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onSuccess(SendPaymentVerifyCodeResp resp) {
                super.onSuccess(resp);
                if (CodeUtils.isSuccess(resp, true)) {
                    String orderId = resp.getOrderId();
                    getUI().updateOrderId(orderId);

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
                    // Unlike the other requests, a NetException here is also shown as a toast in
                    // the form code:message.
                    ToastUtils.showShort(getActivity(), e1.getCode() + ":" + e1.getShowMessage());
                }
            }
        }));
    }
}
