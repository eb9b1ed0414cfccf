/*
 * Lets the user withdraw one token, given as a serialized BalanceBean under the intent extra
 * "asset". The title and the available amount come from that bean when the screen is built. Each
 * onResume calls getQuota for the token, and the presenter reports the fee through showFee. The
 * confirm button sends the trimmed address, amount and trade password, with the free balance, to
 * the presenter, which calls withdrawSuccess to close the screen.
 */
package io.bhex.app.account.ui;

import android.view.View;
import android.widget.EditText;

import io.bhex.app.R;
import io.bhex.app.account.presenter.WithDrawCoinPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.FeeBeanResponse;

/**
 * Withdraw of a token (extra "asset"): address, amount and trade password; shows the available
 * amount and the fee.
 */
public class WithDrawCoinActivity extends BaseActivity<WithDrawCoinPresenter, WithDrawCoinPresenter.WithDrawCoinUI>
        implements WithDrawCoinPresenter.WithDrawCoinUI {
    /**
     * Read once in initView; the title, the quota request and the withdraw all use this same bean.
     */
    private AssetListResponse.BalanceBean asset;

    @Override
    protected WithDrawCoinPresenter createPresenter() {
        return new WithDrawCoinPresenter();
    }

    @Override
    protected WithDrawCoinPresenter.WithDrawCoinUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_withdraw_coin_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        asset = (AssetListResponse.BalanceBean) getIntent().getSerializableExtra("asset");
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_withdraw_coin) + " " + asset.getTokenName());
        viewFinder.textView(R.id.withdraw_available).setText(getString(R.string.string_available) + " " + asset.getFree() + " " + asset.getTokenName());
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free balance passed is the one read from the starting bean.
                getPresenter().withdraw(asset.getTokenId(), text(R.id.withdraw_address), text(R.id.withdraw_amount),
                        text(R.id.withdraw_trade_pwd), asset.getFree());
            }
        });
    }

    private String text(int id) {
        // Trimming drops spaces around the input; for example, " 0.5 " is sent as "0.5".
        return ((EditText) viewFinder.find(id)).getText().toString().trim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show, after initView has read the asset, and again each time the user
        // comes back to the screen.
        getPresenter().getQuota(asset.getTokenId());
    }

    @Override
    public void showFee(FeeBeanResponse fee) {
        // The format string takes the fee first and the fee token name second.
        viewFinder.textView(R.id.withdraw_fee).setText(getString(R.string.string_withdraw_fee, fee.getFee(), fee.getFeeTokenName()));
    }

    @Override
    public void withdrawSuccess() {
        finish();
    }
}
