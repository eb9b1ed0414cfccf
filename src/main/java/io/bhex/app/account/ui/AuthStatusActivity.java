/*
 * Shows the outcome of an identity verification from the intent's levelBean, verifyStatus and
 * verifyStatusTips extras and offers a single button to act on it. initView styles two states. A
 * failed check shows the failure icon, the reason text and a re-verify button, while a pending
 * check hides the reason and shows a shadowed back button. onClick reads the same verifyStatus and
 * levelBean: it sends a failed user to the verification step for their level and closes a pending
 * screen. Any other status leaves the layout as inflated and the button without effect.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AuthStatusPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.account.bean.enums.VERIFY_STATUS;
import io.bhex.sdk.account.bean.kyc.KycLevelBean;

public class AuthStatusActivity extends BaseActivity<AuthStatusPresenter, AuthStatusPresenter.AuthStatusUI> implements AuthStatusPresenter.AuthStatusUI, View.OnClickListener {
    private Button btnStatus;
    private KycLevelBean levelBean;
    /**
     * Defaults to -1 when the extra is missing.
     */
    private int verifyStatus;
    private String verifyStatusTips;

    @Override
    protected int getContentView() {
        return R.layout.activity_auth_status_layout;
    }

    @Override
    protected AuthStatusPresenter createPresenter() {
        return new AuthStatusPresenter();
    }

    @Override
    protected void initView() {
        super.initView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);  // 显示返回键
        }

        btnStatus = (Button) viewFinder.find(R.id.btn_status);
        Intent intent = getIntent();
        if (intent != null) {
            levelBean = (KycLevelBean) intent.getSerializableExtra("levelBean");
            verifyStatus = intent.getIntExtra("verifyStatus", -1);
            verifyStatusTips = intent.getStringExtra("verifyStatusTips");

            // Failed check: the tips extra is shown as the reason under the result.
            if (verifyStatus == VERIFY_STATUS.VERIFY_CHECK_FAILED.getmStatus()) {
                viewFinder.imageView(R.id.auth_status_img).setImageResource(R.mipmap.icon_auth_failed);
                viewFinder.textView(R.id.auth_status_result).setText(getString(R.string.string_verify_check_failed));
                viewFinder.textView(R.id.auth_status_result_tips).setText(verifyStatusTips);
                viewFinder.textView(R.id.auth_status_result_tips).setVisibility(View.VISIBLE);
                btnStatus.setText(getString(R.string.string_reauth));
                btnStatus.setTextColor(getResources().getColor(R.color.white));
                btnStatus.setBackgroundResource(R.drawable.btn_corner);
            } else if (verifyStatus == VERIFY_STATUS.VERIFY_CHECKING.getmStatus()) {
                viewFinder.imageView(R.id.auth_status_img).setImageResource(R.mipmap.icon_auth_checking);
                viewFinder.textView(R.id.auth_status_result).setText(getString(R.string.string_auth_checking_tips));
                viewFinder.textView(R.id.auth_status_result_tips).setVisibility(View.GONE);
                btnStatus.setTextColor(getResources().getColor(R.color.dark));
                btnStatus.setText(getString(R.string.string_title_back));
                // A pending check draws its own shadow background instead of the filled button
                // style used for a failed check.
                ShadowDrawable.setShadowDrawable(btnStatus, PixelUtils.dp2px(2), getResources().getColor(R.color.dark10), PixelUtils.dp2px(2), 0, PixelUtils.dp2px(1));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen, and the item is still passed to the superclass.
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected AuthStatusPresenter.AuthStatusUI getUI() {
        return this;
    }

    @Override
    protected void addEvent() {
        super.addEvent();

        viewFinder.find(R.id.btn_status).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_status) {
            // On a failed check the screen always finishes after routing, whether or not a level
            // matched.
            if (verifyStatus == VERIFY_STATUS.VERIFY_CHECK_FAILED.getmStatus()) {
                if (levelBean != null) {
                    // Level 10 opens level-one verification, 20 and 25 share the level-two
                    // confirmation screen, and 30 opens level three; any other level opens nothing
                    // before the screen closes.
                    switch (levelBean.getKycLevel()) {
                        case 10:
                            IntentUtils.goAuthLV1(this);
                            break;
                        case 20:
                        case 25:
                            IntentUtils.goAuthLV2ComfirmInfo(this, levelBean);
                            break;

                        case 30:
                            IntentUtils.goAuthLV3(this, levelBean);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Without a level bean the user goes to the general identity verification
                    // entry.
                    IntentUtils.goIdentityAuth(this);
                }
                finish();
            } else if (verifyStatus == VERIFY_STATUS.VERIFY_CHECKING.getmStatus()) {
                finish();
            }
        }
    }
}
