/*
 * Shows the detail screen for one token's balance, taken from the "asset" extra of the launching
 * intent. A header shows the total, available and frozen amounts and the BTC and fiat estimates.
 * Below it, a ViewPager holds three record pages: recharge, withdraw and other flow. onResume
 * picks a default chain type and then asks the presenter for the latest asset and quota data. The
 * presenter's answers come back through showAsset, showFeeInfo and requestUserInfoSuccess.
 * Deposit, withdraw and address actions come from buttons or a top-bar action sheet. Withdraw goes
 * through several gates before the presenter's user-info reply decides which screen to open.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.account.adapter.AssetRecordAdapter;
import io.bhex.app.account.presenter.AssetDetailPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DialogUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnDismissListener;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.account.bean.enums.VERIFY_STATUS;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.bean.ChainType;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.FeeBeanResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GSAssetDetailActivity extends BaseActivity<AssetDetailPresenter, AssetDetailPresenter.AssetDetailUI> implements AssetDetailPresenter.AssetDetailUI, View.OnClickListener {

    private TextView assetTotal;
    private TextView tokenFullName;
    private TextView tokenName;
    private TextView assetAvailable;
    private TextView assetFrozen;
    private TextView tokenAboutBtc;
    private TextView tokenAboutCurreny;
    private AssetRecordAdapter adapter;
    private RecordAdapter recordAdapter;
    private AssetListResponse.BalanceBean assetItemBean;
    private SmartRefreshLayout swipeRefresh;
    private View headerView;
    /**
     * Holds the first withdraw-enabled chain type found by initChainTypeChoice. If no chain type
     * allows withdraw, it keeps its earlier value, which starts as an empty string.
     */
    private String selectChainType = "";

    /**
     * fragments
     */
    private ArrayList<Pair<String, Fragment>> items;
    private AssetRecordFragment assetRecordRecharge;
    private AssetRecordFragment assetRecordWithDraw;
    private AssetFlowFragment other;

    private TabLayout tab;
    private ViewPager viewPager;

    @Override
    protected AssetDetailPresenter createPresenter() {
        return new AssetDetailPresenter();
    }

    /**
     * Is set to 8 only when an asset extra is present. It is used both for the initial header and
     * for every later showAsset refresh.
     */
    private int digit;
    private TopBar topBar;
    @Override
    protected void initView() {
        super.initView();
        // Must be filled before showAssetOperate runs. Positions 0, 1 and 2 map to deposit,
        // withdraw and address management in that method's click handler.
        assetSheetArray = new String[]{getString(R.string.string_recharge_coin), getString(R.string.string_withdraw_coin), getString(R.string.string_title_address_manage)};
        final Intent intent = getIntent();
        topBar = viewFinder.find(R.id.topBar);
        topBar.setRightImg(R.mipmap.icon_more_actions);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetOperate();
            }
        });
        rootView=viewFinder.find(R.id.rootView);
        layoutInflater = LayoutInflater.from(this);
        headerView = viewFinder.find(R.id.header_asset_detail);
        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        //加载默认资产名称
        if (intent != null) {
            // The header views are bound only inside this branch. Later header updates (showAsset)
            // are requested only when assetItemBean is non-null, so they never touch unbound
            // views.
            assetItemBean = (AssetListResponse.BalanceBean) intent.getSerializableExtra("asset");
            if (assetItemBean != null) {
                digit = 8;
                topBar.setTitle(assetItemBean.getTokenName());
                String iconUrl = assetItemBean.getIconUrl();
                if(!TextUtils.isEmpty(iconUrl))
                {
                    ImageView coinIcon=headerView.findViewById(R.id.coin_icon);

                    Glide.with(this).load(iconUrl).into(coinIcon);
                }
                assetTotal = headerView.findViewById(R.id.asset_total);
                tokenFullName = headerView.findViewById(R.id.asset_token_fullname);
                tokenName = headerView.findViewById(R.id.asset_token);
                assetAvailable = headerView.findViewById(R.id.asset_available);
                assetFrozen = headerView.findViewById(R.id.asset_frozen);
                tokenAboutBtc = headerView.findViewById(R.id.asset_abount_btc);
                tokenAboutCurrenyTitle = headerView.findViewById(R.id.asset_abount_curreny_title);
                tokenAboutCurreny = headerView.findViewById(R.id.asset_abount_curreny);

                tokenFullName.setText(assetItemBean.getTokenFullName());
                tokenName.setText(assetItemBean.getTokenName());

                // Values are formatted with NumberUtils.roundFormatDown to digit (8) places.
                assetTotal.setText(NumberUtils.roundFormatDown(assetItemBean.getTotal(), digit));
                assetAvailable.setText(NumberUtils.roundFormatDown(assetItemBean.getFree(), digit));
                assetFrozen.setText(NumberUtils.roundFormatDown(assetItemBean.getLocked(), digit));

                tokenAboutBtc.setText(assetItemBean.getBtcValue());

                tokenAboutCurrenyTitle.setText(getString(R.string.string_abount_curreny, RateDataManager.CurRateCode()));
                // The fiat estimate converts the token total through RateDataManager.CurRatePrice
                // and shows it with a "≈" prefix. The title above it carries the current rate
                // code.
                tokenAboutCurreny.setText("≈" + RateDataManager.getShowLegalMoney(RateDataManager.CurRatePrice(assetItemBean.getTokenId(), assetItemBean.getTotal()), 4));

            }
        }
        ShadowDrawable.setShadowCircle(viewFinder.find(R.id.icon_transfer), getResources().getColor(R.color.white), getResources().getColor(R.color.dark10));

        // Hides the trade shortcut when no trading symbol exists for this token. goTrade still
        // checks for the symbol again on its own.
        if (assetItemBean != null && SymbolDataManager.GetInstance().getSymbolByToken(assetItemBean.getTokenId()) == null) {
            viewFinder.find(R.id.goTrade).setVisibility(View.GONE);
        }

        viewPager = viewFinder.find(R.id.viewPager);
        tab = viewFinder.find(R.id.tab);
        initFragmentTab();

    }

    /**
     * Builds the three record pages, each given the token id plus a RECORD_TAB_TYPE of 0
     * (recharge), 1 (withdraw) or 2 (flow). Without an asset extra, no pages are built and the
     * pager stays empty.
     */
    private void initFragmentTab() {
        if (assetItemBean == null) {
            return;
        }
        items = new ArrayList<>();
        assetRecordRecharge = new AssetRecordFragment();
        Bundle bundleRecharge = new Bundle();
        bundleRecharge.putString(AssetRecordFragment.KEY_ASSET_TOKENID, assetItemBean.getTokenId());
        bundleRecharge.putInt("RECORD_TAB_TYPE", 0);
        assetRecordRecharge.setArguments(bundleRecharge);
        assetRecordWithDraw = new AssetRecordFragment();
        Bundle bundlewithDraw = new Bundle();
        bundlewithDraw.putInt("RECORD_TAB_TYPE", 1);
        bundlewithDraw.putString(AssetRecordFragment.KEY_ASSET_TOKENID, assetItemBean.getTokenId());
        assetRecordWithDraw.setArguments(bundlewithDraw);

        other = new AssetFlowFragment();
        Bundle other_bundle = new Bundle();
        other_bundle.putString(AssetRecordFragment.KEY_ASSET_TOKENID, assetItemBean.getTokenId());
        other_bundle.putInt("RECORD_TAB_TYPE", 2);
        other.setArguments(other_bundle);
        items.add(new Pair<>(getString(R.string.string_recharge_coin), (Fragment) assetRecordRecharge));
        items.add(new Pair<>(getString(R.string.string_withdraw_coin), (Fragment) assetRecordWithDraw));
        items.add(new Pair<>(getString(R.string.string_other), (Fragment) other));
        // The adapter reads the items field on every call. On a first build it is wired to the
        // pager and tabs; on a rebuild, the new items only need a change notice.
        if (recordAdapter == null) {
            recordAdapter = new RecordAdapter(getSupportFragmentManager());
            viewPager.setAdapter(recordAdapter);
            tab.setupWithViewPager(viewPager);
            tab.setTabMode(TabLayout.MODE_FIXED);
            tab.setTabGravity(TabLayout.GRAVITY_FILL);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            recordAdapter.notifyDataSetChanged();
        }

        // Runs on every call, after the tabs exist, to set the indicator width to 15 and 15.
        CommonUtil.setUpIndicatorWidthByReflex(tab, 15, 15);
    }

    private AlertView assetAction;
    private String[] assetSheetArray;
    private TextView tokenAboutCurrenyTitle;

    @Override
    protected void onResume() {
        super.onResume();
        // With no asset extra, nothing is requested. With no network, a toast is shown and every
        // request is skipped, including the chain-type default.
        if (assetItemBean != null) {
            //验证网络是否联通
            if (!NetWorkStatus.isConnected(GSAssetDetailActivity.this)) {
                ToastUtils.showShort(GSAssetDetailActivity.this, getResources().getString(R.string.hint_network_not_connect));
                return;
            }
            // Must run before getQuotaInfo, so that the quota request carries the chain type
            // chosen here.
            initChainTypeChoice(assetItemBean.getTokenId());

            // Balance data is fetched only for a logged-in user, but quota info is requested
            // either way.
            if (UserInfo.isLogin()) {
                getPresenter().getAsset(assetItemBean.getTokenId());
            }

            getPresenter().getQuotaInfo(assetItemBean.getTokenId(), selectChainType);
        }
    }

    /**
     * Marks the first chain type that allows withdraw as selected and clears the flag on all
     * others. For example, with [A (no withdraw), B (withdraw), C (withdraw)], only B is selected
     * and selectChainType becomes B's type. A null or empty list changes nothing.
     */
    private void initChainTypeChoice(String tokenId) {
        List<ChainType> chainTypes = SymbolDataManager.GetInstance().getTokenChainTypesByTokenId(tokenId);
        if (chainTypes != null && chainTypes.size() > 0) {
            boolean hasDefault = false;
            for (ChainType chainType : chainTypes) {
                if (!hasDefault && chainType.isAllowWithdraw()) {
                    chainType.setSelect(true);
                    selectChainType = chainType.getChainType();
                    hasDefault = true;
                } else {
                    chainType.setSelect(false);
                }
            }
        }
    }

    /**
     * Refreshes the header from the presenter's latest balance, using the same formatting as
     * initView. A null result leaves the old values shown.
     */
    @Override
    public void showAsset(AssetDataResponse.ArrayBean assetBean) {
        if (assetBean != null) {
            assetTotal.setText(NumberUtils.roundFormatDown(assetBean.getTotal(), digit));
            assetAvailable.setText(NumberUtils.roundFormatDown(assetBean.getFree(), digit));
            assetFrozen.setText(NumberUtils.roundFormatDown(assetBean.getLocked(), digit));
            tokenAboutBtc.setText(assetBean.getBtcValue());
            tokenAboutCurrenyTitle.setText(getString(R.string.string_abount_curreny, RateDataManager.CurRateCode()));
            tokenAboutCurreny.setText("≈" + RateDataManager.getShowLegalMoney(RateDataManager.CurRatePrice(assetBean.getTokenId(), assetBean.getTotal()), 4));
        }
    }

    /**
     * fee
     **/
    private FeeBeanResponse currentTokenFee;

    @Override
    public void showFeeInfo(FeeBeanResponse feeInfo) {
        // A null reply keeps the previous fee info. While currentTokenFee is still null, withdraw
        // skips the fee-based refusal check.
        if (feeInfo != null) {
            this.currentTokenFee = feeInfo;
        }
    }

    /**
     * A new action sheet is built on each tap. Cancel returns early, and the remaining positions
     * follow the order of assetSheetArray.
     */
    private void showAssetOperate() {
        assetAction = new AlertView(null, null, getString(R.string.string_cancel), null,
                assetSheetArray, GSAssetDetailActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == AlertView.CANCELPOSITION) {
                    return;
                }
                if (position == 0) {
                    deposite();
                } else if (position == 1) {
                    withdraw();
                } else if (position == 2) {
                    if (assetItemBean != null) {
                        // Opens the coin address list for this token, passing an empty first
                        // argument and -5.
                        IntentUtils.goCoinAddressList(GSAssetDetailActivity.this, "", assetItemBean.getTokenId(), assetItemBean.getTokenName(), assetItemBean.getIconUrl(), assetItemBean.getTokenFullName(), -5, assetItemBean.isNeedAddressTag());
                    }
                }

            }
        });
        assetAction.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        assetAction.show();
    }

    @Override
    protected void addEvent() {
        super.addEvent();

        viewFinder.find(R.id.deposit).setOnClickListener(this);
        viewFinder.find(R.id.withdraw).setOnClickListener(this);
        viewFinder.find(R.id.goTrade).setOnClickListener(this);

        // The three fragments exist only when assetItemBean is non-null, which is the same guard
        // used here. The refresh spinner is told to finish after 1000 ms whether or not any
        // request was made.
        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (assetItemBean != null) {
                    getPresenter().getAsset(assetItemBean.getTokenId());
                    assetRecordRecharge.ActivityNotifyFragment();
                    assetRecordWithDraw.ActivityNotifyFragment();
                    other.ActivityNotifyFragment();
                }
                refreshlayout.finishRefresh(1000);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deposit:
                deposite();
                break;
            case R.id.transfer:
                //转币
                break;
            case R.id.withdraw:
                withdraw();
                break;
            case R.id.goTrade:
                goTrade();
                break;
            default:
                break;
        }
    }

    /**
     * Opens trading for this token's symbol, if one exists. The pair is flagged with
     * setNeedSwitchTradeTab(true) and posted as a sticky EventBus event, so a subscriber
     * registering after the post still receives it. This screen is finished before the main screen
     * is launched.
     */
    private void goTrade() {
        if (assetItemBean != null) {
            CoinPairBean coinPairBean = SymbolDataManager.GetInstance().getSymbolByToken(assetItemBean.getTokenId());
            if (coinPairBean != null) {
                coinPairBean.setNeedSwitchTradeTab(true);
                finish();
                EventBus.getDefault().postSticky(coinPairBean);
                IntentUtils.goMain(GSAssetDetailActivity.this);
            }
        }
    }

    /**
     * Withdraw passes three gates in order. First the asset must be loaded. Then the asset itself
     * must allow withdraw. Then the last fee info, if any, must not refuse it; a refusal shows its
     * reason in a one-button dialog. Only after all three does it fetch user info, and the reply
     * to that request decides which screen opens.
     */
    private void withdraw() {
        if (assetItemBean != null) {
            if (assetItemBean.isAllowWithdraw()) {
                if (currentTokenFee != null && !currentTokenFee.isAllowWithdraw()) {
                    DialogUtils.showDialogOneBtn(GSAssetDetailActivity.this, "", currentTokenFee.getRefuseReason(), getString(R.string.string_i_know), false, new DialogUtils.OnButtonEventListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }
                getPresenter().getUserInfo();
            } else {
                ToastUtils.showShort(this, getString(R.string.string_suspeng_withdraw));
            }

        } else {
            ToastUtils.showShort(this, getString(R.string.string_wait_retry));
        }

    }


    private void deposite() {
        if (assetItemBean != null) {
            if (assetItemBean.isAllowDeposit()) {
                IntentUtils.goRechargeCoin(this, assetItemBean);
            } else {
                ToastUtils.showShort(this, getString(R.string.string_suspeng_deposit));
            }

        } else {
            ToastUtils.showShort(this, getString(R.string.string_wait_retry));
        }


    }

    /**
     * Filled from the latest user-info reply and read only inside requestUserInfoSuccess.
     */
    private boolean bindGA = false;
    private String mobile = "";
    private String email = "";
    private boolean isBindMobile = false, isBindEmail = false;
    private boolean isVerifyEmail = false;

    @Override
    public void requestUserInfoSuccess(UserInfoBean userInfo) {
        if (userInfo != null) {
            bindGA = userInfo.isBindGA();
            mobile = userInfo.getMobile();
            email = userInfo.getEmail();
            isBindMobile = !TextUtils.isEmpty(mobile);
            isBindEmail = !TextUtils.isEmpty(email);

            userInfo.getVerifyStatus();
            VERIFY_STATUS.VERIFY_CHECKED.getmStatus();

            if (!isFinishing()) {
                // The withdraw screen opens only if a trade password is bound and at least two of
                // GA, email and mobile are bound. For example, email plus mobile without GA
                // passes, while GA alone fails and leads to the security-completion screen.
                // Nothing opens once the activity is finishing.
                if (userInfo.isBindTradePwd() && ((isBindEmail && isBindMobile) || (bindGA && isBindEmail) || (bindGA && isBindMobile))) {
                    if (assetItemBean != null) {
                        IntentUtils.goWithDrawCoin(GSAssetDetailActivity.this, assetItemBean);
                    }
                } else {
                    IntentUtils.goCompleteWithDrawSecurityInfo(GSAssetDetailActivity.this);
                }
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_asset_detail_layout;
    }


    @Override
    protected AssetDetailPresenter.AssetDetailUI getUI() {
        return this;
    }

    private RelativeLayout rootView;
    private LayoutInflater layoutInflater;

    /**
     * 记录页 fragment 适配器
     */
    private class RecordAdapter extends FragmentPagerAdapter {
        public RecordAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Position i returns the fragment and title stored at items[i], so page order matches
            // the order in which initFragmentTab adds them.
            return items.get(position).second;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).first;

        }
    }


}
