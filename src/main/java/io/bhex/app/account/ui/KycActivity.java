/*
 * Verification screen whose level, read from the intent, sets the title, the tip and whether the
 * name and card form is shown. A missing level extra means the basic level. Submit hands the level
 * and the three input views to the presenter. The presenter calls submitSuccess, which shows a
 * toast and closes the screen.
 */
package io.bhex.app.account.ui;

import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.KycPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.InputView;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.ToastUtils;

/**
 * One level of identity verification (IntentUtils.goIdentityAuth, goAuthLV1, goAuthLV2ComfirmInfo,
 * goAuthLV3): the basic level takes the names and the card number, the later ones confirm the
 * identity already given; then it goes for review.
 */
public class KycActivity extends BaseActivity<KycPresenter, KycPresenter.KycUI> implements KycPresenter.KycUI {
    /**
     * Intent key for the level. The value is expected to be one of the three LEVEL constants.
     */
    public static final String EXTRA_LEVEL = "kycLevel";
    public static final int LEVEL_BASIC = 10;
    public static final int LEVEL_CONFIRM = 20;
    public static final int LEVEL_ADVANCED = 30;

    private int level;

    @Override
    protected KycPresenter createPresenter() {
        return new KycPresenter();
    }

    @Override
    protected KycPresenter.KycUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_kyc_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        level = getIntent().getIntExtra(EXTRA_LEVEL, LEVEL_BASIC);
        TopBar topBar = viewFinder.find(R.id.topBar);
        // Any value other than 10 or 20, not only 30, gets the advanced title and the confirm tip.
        topBar.setTitle(getString(level == LEVEL_BASIC ? R.string.string_kyc_basic
                : level == LEVEL_CONFIRM ? R.string.string_kyc_confirm : R.string.string_kyc_advanced));
        viewFinder.textView(R.id.kyc_tips).setText(getString(level == LEVEL_BASIC ? R.string.string_kyc_basic_tips
                : R.string.string_kyc_confirm_tips));
        // Above the basic level the form is hidden, yet its three InputViews are still passed on
        // submit.
        viewFinder.find(R.id.kyc_form).setVisibility(level == LEVEL_BASIC ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input views themselves are passed, not their text.
                getPresenter().submit(level, (InputView) viewFinder.find(R.id.kyc_first_name),
                        (InputView) viewFinder.find(R.id.kyc_last_name), (InputView) viewFinder.find(R.id.kyc_card_no));
            }
        });
    }

    @Override
    public void submitSuccess() {
        // The toast comes first, and the screen closes right after it.
        ToastUtils.showShort(this, getString(R.string.string_kyc_submitted));
        finish();
    }
}
