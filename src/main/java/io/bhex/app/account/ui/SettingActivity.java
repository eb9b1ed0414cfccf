/*
 * Lists the broker's web pages and a logout button. The rows in PAGE_ROWS and the logout button
 * share one click handler. The page addresses arrive from the presenter through showProtocolUrls
 * and are kept in urls. A tapped row opens its address in WebActivity, titled with the row's own
 * text, and until the addresses arrive, taps on page rows do nothing.
 */
package io.bhex.app.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.SettingPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.config.bean.IndexConfigBean;

/**
 * Settings: the broker's pages (agreement, privacy, fees, legal, help) and, when signed in, log
 * out.
 */
public class SettingActivity extends BaseActivity<SettingPresenter, SettingPresenter.SettingUI>
        implements SettingPresenter.SettingUI, View.OnClickListener {
    /**
     * Each id here must be a TextView, since onClick casts the tapped view to take the page title
     * from its text. Each must also be matched in onClick's chain, where an unmatched id falls
     * through to the help centre.
     */
    private static final int[] PAGE_ROWS = {R.id.user_agreement, R.id.privacy_agreement, R.id.fee_rate,
            R.id.legal_information, R.id.help_center};
    /**
     * Null until the presenter delivers the addresses; read again on every tap.
     */
    private IndexConfigBean urls;

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    protected SettingPresenter.SettingUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_settings));
        // Visibility follows the login state at the moment the screen is built.
        viewFinder.find(R.id.btn_logout).setVisibility(UserInfo.isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        for (int id : PAGE_ROWS) {
            viewFinder.find(id).setOnClickListener(this);
        }
        viewFinder.find(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void showProtocolUrls(IndexConfigBean bean) {
        urls = bean;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Logout is handled before the address check, so it works even when no addresses have
        // arrived.
        if (id == R.id.btn_logout) {
            getPresenter().logout();
            return;
        }
        if (urls == null) {
            return;
        }
        // Any id not matched by the first four tests gets the help centre address; for example,
        // the help_center row.
        String url = id == R.id.user_agreement ? urls.getUserAgreement()
                : id == R.id.privacy_agreement ? urls.getPrivacyAgreement()
                : id == R.id.fee_rate ? urls.getFeeRate()
                : id == R.id.legal_information ? urls.getLegalInformation()
                : urls.getHelpCenter();
        // A null or empty address for the tapped row opens no page.
        if (!TextUtils.isEmpty(url)) {
            WebActivity.runActivity(this, ((TextView) v).getText().toString(), url);
        }
    }
}
