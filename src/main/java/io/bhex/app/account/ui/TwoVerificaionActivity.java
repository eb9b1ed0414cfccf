/*
 * Asks for a second verification code and returns it to the caller. initView reads the caller's
 * extras: origin, business flag, request id, auth type and optionally the user, whose e-mail or
 * mobile is added to the label. The get-code button asks the presenter to send a code, on the
 * login path when EXTRA_FROM is FROM_LOGIN and the pay path otherwise. The presenter drives the
 * button through setAuthTv and setAuthTvStatus and may pass back the code's order id through
 * updateOrderId. On confirm, the result is built from these fields and returned with RESULT_OK.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.TwoVerificaionPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.InputView;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/**
 * Two-step verification: sends a code by email or mobile (then counts down), takes the code typed
 * and returns RESULT_OK with EXTRA_RESULT, a TwoVerifyBean of request_id (the order or login
 * request verified), order_id (the code's order), verify_code, auth_type and busiFlag.
 * Started by IntentUtils.goTwoVerify.
 */
public class TwoVerificaionActivity extends BaseActivity<TwoVerificaionPresenter, TwoVerificaionPresenter.TwoVerificaionUI>
        implements TwoVerificaionPresenter.TwoVerificaionUI, View.OnClickListener {
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_BUSI_FLAG = "busiFlag";
    public static final String EXTRA_ORDER_ID = "orderId";
    public static final String EXTRA_AUTH_TYPE = "authType";
    public static final String EXTRA_USER_INFO = "userInfo";
    public static final String EXTRA_RESULT = "twoVerify";
    /**
     * EXTRA_FROM of the login: the code is asked for before login for the request EXTRA_ORDER_ID.
     * Any other caller verifies the pay order EXTRA_ORDER_ID.
     */
    public static final String FROM_LOGIN = "from_login";
    /**
     * Auth types: the code goes by mobile or by email.
     */
    public static final String AUTH_TYPE_MOBILE = "1";
    public static final String AUTH_TYPE_EMAIL = "2";

    private String from;
    private String busiFlag;
    private String requestId;
    private String authType;
    /**
     * True only when the auth type extra equals "2"; a missing or any other value means mobile.
     */
    private boolean isVerifyEmail;
    /**
     * Stays empty until updateOrderId supplies an id, and in mobile mode the result is not
     * returned while it is empty.
     */
    private String verifyOrderId = "";
    private TextView getCodeView;
    private InputView codeInput;

    @Override
    protected TwoVerificaionPresenter createPresenter() {
        return new TwoVerificaionPresenter();
    }

    @Override
    protected TwoVerificaionPresenter.TwoVerificaionUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_two_verify_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        from = intent.getStringExtra(EXTRA_FROM);
        busiFlag = intent.getStringExtra(EXTRA_BUSI_FLAG);
        requestId = intent.getStringExtra(EXTRA_ORDER_ID);
        authType = intent.getStringExtra(EXTRA_AUTH_TYPE);
        isVerifyEmail = AUTH_TYPE_EMAIL.equals(authType);
        UserInfoBean userInfo = (UserInfoBean) intent.getSerializableExtra(EXTRA_USER_INFO);

        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_two_verify));
        String way = getString(isVerifyEmail ? R.string.string_email_verify_code : R.string.string_mobile_verify_code);
        if (userInfo != null) {
            String target = isVerifyEmail ? userInfo.getEmail() : userInfo.getMobile();
            if (!TextUtils.isEmpty(target)) {
                // For example, the e-mail label becomes the label, a space and the address; a null
                // or empty target leaves the label alone.
                way = way + " " + target;
            }
        }
        viewFinder.textView(R.id.verify_way).setText(way);
        codeInput = viewFinder.find(R.id.verify_code);
        getCodeView = viewFinder.textView(R.id.get_auth_code);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        getCodeView.setOnClickListener(this);
        viewFinder.find(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_auth_code) {
            if (FROM_LOGIN.equals(from)) {
                getPresenter().verifyBeforLogin(isVerifyEmail, requestId);
            } else {
                getPresenter().sendPayVerifyCode(requestId);
            }
        } else if (v.getId() == R.id.btn_sure) {
            // submit only checks the input (it toasts what is missing); the same checks decide here
            // whether to return.
            getPresenter().submit(isVerifyEmail, !isVerifyEmail, codeInput, verifyOrderId);
            // In e-mail mode a non-empty code is enough; in mobile mode the presenter must also
            // have set verifyOrderId through updateOrderId.
            if ((isVerifyEmail || !TextUtils.isEmpty(verifyOrderId))
                    && !TextUtils.isEmpty(codeInput.getInputString())) {
                returnResult();
            }
        }
    }

    private void returnResult() {
        TwoVerifyBean verify = new TwoVerifyBean();
        verify.setRequest_id(requestId);
        // Only e-mail mode can reach here with this still empty.
        verify.setOrder_id(verifyOrderId);
        verify.setVerify_code(codeInput.getInputString());
        // Follows isVerifyEmail rather than the raw extra: 2 for e-mail, 1 for mobile, so an
        // unknown auth type comes back as 1.
        verify.setAuth_type(Integer.parseInt(isVerifyEmail ? AUTH_TYPE_EMAIL : AUTH_TYPE_MOBILE));
        verify.setBusiFlag(busiFlag);
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, verify);
        // The caller reads the TwoVerifyBean back from the EXTRA_RESULT extra of the returned
        // intent.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void setAuthTv(String auth) {
        getCodeView.setText(auth);
    }

    @Override
    public void setAuthTvStatus(boolean status) {
        getCodeView.setEnabled(status);
    }

    @Override
    public void updateOrderId(String orderId) {
        verifyOrderId = orderId;
    }
}
