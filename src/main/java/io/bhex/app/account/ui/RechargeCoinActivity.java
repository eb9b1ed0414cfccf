/*
 * Deposit screen for one token, passed in as a Serializable asset. onResume asks the presenter for
 * the address each time the screen shows. showAddress fills the address, tag and tip, and keeps
 * the address for the copy button.
 */
package io.bhex.app.account.ui;

import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.RechargeCoinPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.CoinAddressBean;

/**
 * Deposit of a token (extra "asset"): shows the user's deposit address (and tag) with a copy
 * button and the minimum / confirmations tip.
 */
public class RechargeCoinActivity extends BaseActivity<RechargeCoinPresenter, RechargeCoinPresenter.RechargeCoinUI>
        implements RechargeCoinPresenter.RechargeCoinUI {
    /**
     * Required extra, since initView and onResume read it without a null check.
     */
    private AssetListResponse.BalanceBean asset;
    /**
     * Empty until showAddress sets it. The copy button copies whatever is held when it is tapped.
     */
    private String address = "";

    @Override
    protected RechargeCoinPresenter createPresenter() {
        return new RechargeCoinPresenter();
    }

    @Override
    protected RechargeCoinPresenter.RechargeCoinUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_recharge_coin_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        asset = (AssetListResponse.BalanceBean) getIntent().getSerializableExtra("asset");
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_recharge_coin) + " " + asset.getTokenName());
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_copy_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.copyText(RechargeCoinActivity.this, address);
                ToastUtils.showShort(RechargeCoinActivity.this, getString(R.string.string_copy_success));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, so the address reloads whenever the screen returns.
        getPresenter().getAddress(asset.getTokenId());
    }

    @Override
    public void showAddress(CoinAddressBean bean) {
        address = bean.getAddress();
        viewFinder.textView(R.id.recharge_address).setText(address);
        // Tokens that need no tag show the placeholder, even if getAddressExt holds a value.
        viewFinder.textView(R.id.recharge_address_ext).setText(bean.isNeedAddressTag() ? bean.getAddressExt() : getString(R.string.string_placeholder));
        // The tip takes the minimum amount, the token name and the confirmation count, in that
        // order.
        viewFinder.textView(R.id.recharge_tips).setText(getString(R.string.string_deposit_tips, bean.getMinQuantity(),
                asset.getTokenName(), bean.getRequiredConfirmNum()));
    }
}
