package io.bhex.app.account.ui;

import android.view.View;

import io.bhex.app.R;
import io.bhex.app.base.SimpleActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;

/**
 * Shown instead of withdraw while the account lacks the trade password or a second binding
 * (two of email, mobile and Google authenticator): says what withdraw needs and leads to the
 * security center.
 */
public class CompleteSecurityInfoActivity extends SimpleActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_complete_security_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TopBar) viewFinder.find(R.id.topBar)).setTitle(getString(R.string.string_withdraw_coin));
        viewFinder.textView(R.id.security_tips).setText(getString(R.string.string_withdraw_security_tips));
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goSecurity(CompleteSecurityInfoActivity.this);
                finish();
            }
        });
    }
}
