/*
 * Shows one token's detail screen: header figures for power totals, a purchase button that is
 * active only during a daily window in GMT+8, and a single tab holding an AssetRecordFragment for
 * the token passed in the "asset" extra. onResume and pull-to-refresh ask the presenter for three
 * data sets, which come back through showPower, updateCoCalcPower and updateDdoCrncy.
 * updateDdoCrncy stores the window and restarts mRunnable, which keeps itself alive by reposting
 * to mHandler and drives the countdown and enable state through messages 1 to 3. The enable state
 * lives in mIsEnablePurchase, which only setPurchaseEnable changes.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import io.bhex.app.account.presenter.DdoAssetDetailPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnDismissListener;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.gsbean.CoCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.CustCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.GSDdoCrncyTunListResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Serves as its own presenter UI and click listener; getUI returns this, so presenter callbacks
 * land on the methods below.
 */
public class DdoAssetDetailActivity extends BaseActivity<DdoAssetDetailPresenter, DdoAssetDetailPresenter.DdoAssetDetailUI> implements DdoAssetDetailPresenter.DdoAssetDetailUI, View.OnClickListener {
    private View headerView;
    private TopBar topBar;
    private SmartRefreshLayout swipeRefresh;
    private AssetRecordFragment assetRecordFragment;
    private AssetRecordAdapter adapter;
    private RecordFragmentAdapter recordAdapter;
    private RelativeLayout rootView;
    private LayoutInflater layoutInflater;
    private ArrayList<Pair<String, Fragment>> items;
    private TabLayout tab;
    private ViewPager viewPager;
    private String[] assetSheetArray;
    private AlertView assetAction;
    private AssetListResponse.BalanceBean assetItemBean;

    private TextView mPowerTotalTv, mCustPositionCalcPowerTv, mCustInviteCalcPowerTv, mCustNodeCalcPowerTv, mCustRewardCalcPowerTv, mTeamPositionTv, mTeamPowerTv;
    private TextView mPurchaseTimeRangeTv, mPurchaseCountDownTv;
    private ImageView mPurchaseImg;
    /**
     * True while the GMT+8 clock is inside the purchase window; the button and the action sheet
     * both check it before calling purchase, and mRunnable reads it to choose between recounting
     * and decrementing.
     */
    private boolean mIsEnablePurchase = false;
    /**
     * Window bounds as six-digit HHmmss strings, filled by updateDdoCrncy and compared as strings
     * by mRunnable.
     */
    private String mStartTime = "", mEndTime = "";
    /**
     * The same bounds split into numbers, so mRunnable can compute remaining seconds and delays
     * without reparsing the strings.
     */
    private int mStartHour = 0, mStartMin = 0, mStartSec = 0, mEndHour = 0, mEndMin = 0, mEndSec = 0;

    /**
     * Forces the next mRunnable run to recompute from the clock instead of decrementing; set each
     * time new window data arrives.
     */
    private boolean mNewRefreshed = true;
    /**
     * Seconds left until the window closes, decremented once per one-second tick while purchase is
     * enabled.
     */
    private int mRemainSec = 0;

    @Override
    protected DdoAssetDetailPresenter createPresenter() {
        return new DdoAssetDetailPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        // The action sheet offers a single entry, so position 0 in showAssetOperate is the
        // purchase choice.
        assetSheetArray = new String[]{getString(R.string.string_asset_purchase)};
        Intent intent = getIntent();
        topBar = viewFinder.find(R.id.topBar);
        topBar.setRightImg(R.drawable.btn_question);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.runActivity(DdoAssetDetailActivity.this, getResources().getString(R.string.string_access_ddo_rule),
                        Urls.H5_DDO_RULE);
            }
        });
        rootView = viewFinder.find(R.id.rootView);
        layoutInflater = LayoutInflater.from(this);
        headerView = viewFinder.find(R.id.header_asset_detail);
        swipeRefresh = viewFinder.find(R.id.swipeRefresh);

        mPowerTotalTv = headerView.findViewById(R.id.power_total_tv);
        mCustPositionCalcPowerTv = headerView.findViewById(R.id.cust_position_calc_power_tv);
        mCustInviteCalcPowerTv = headerView.findViewById(R.id.cust_invite_calc_power_tv);
        mCustNodeCalcPowerTv = headerView.findViewById(R.id.cust_node_calc_power_tv);
        mCustRewardCalcPowerTv = headerView.findViewById(R.id.cust_reward_calc_power_tv);
        mPurchaseTimeRangeTv = viewFinder.find(R.id.purchase_time_range_tv);
        mPurchaseCountDownTv = viewFinder.find(R.id.purchase_count_down_tv);
        mPurchaseImg = viewFinder.find(R.id.icon_purchase);

        mTeamPowerTv = viewFinder.find(R.id.team_power_tv);
        mTeamPositionTv = viewFinder.find(R.id.team_position_tv);

        // Without the serialized BalanceBean under "asset", the title, icon and record tab are
        // skipped, and onResume sends no requests.
        if (intent != null) {
            assetItemBean = (AssetListResponse.BalanceBean) intent.getSerializableExtra("asset");
            if (assetItemBean != null) {
                topBar.setTitle(assetItemBean.getTokenName());
                String iconUrl = assetItemBean.getIconUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageView coinIcon = headerView.findViewById(R.id.coin_icon);
                    Glide.with(this).load(iconUrl).into(coinIcon);
                }
            }
        }
        // Placeholders stay until showPower delivers values.
        String placeholder = getString(R.string.string_placeholder);
        mPowerTotalTv.setText(placeholder);
        mCustPositionCalcPowerTv.setText(placeholder);
        mCustInviteCalcPowerTv.setText(placeholder);
        mCustNodeCalcPowerTv.setText(placeholder);
        mCustRewardCalcPowerTv.setText(placeholder);

        mPurchaseTimeRangeTv.setText(getString(R.string.string_purchase_time_range, "——", "——"));
        setPurchaseEnable(false);

        ShadowDrawable.setShadowCircle(mPurchaseImg);


        viewPager = viewFinder.find(R.id.viewPager);
        tab = viewFinder.find(R.id.tab);

        // Must run after assetItemBean is read, because it returns early when the bean is missing.
        initFragmentTab();

        // Only builds mHandler and mRunnable; nothing ticks until updateDdoCrncy starts the
        // runnable.
        initTimer();
    }

    /**
     * Created in initTimer on the UI thread, so its messages and posted runnables run on that
     * thread's looper, which is what lets handleMessage touch views.
     */
    Handler mHandler;
    Runnable mRunnable;

    private void initTimer() {
        // Message 1 carries the countdown text in obj, 2 enables purchase and 3 disables it;
        // mRunnable only talks to the views through these codes.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mPurchaseCountDownTv.setText(String.valueOf(msg.obj));
                        break;

                    case 2:
                        setPurchaseEnable(true);
                        break;

                    case 3:
                        setPurchaseEnable(false);
                        break;

                    default:
                        break;

                }


            }
        };


        // Self-rescheduling tick. The first run after updateDdoCrncy happens on a new Thread;
        // later runs are posted to mHandler and run on its thread.
        mRunnable = new Runnable() {

            @Override
            public void run() {


                // The enable flag changes only once mHandler handles message 2 or 3, so the tick
                // right after a switch may take this branch again and recompute rather than
                // decrement.
                if (mNewRefreshed || mRemainSec <= 0 || !mIsEnablePurchase) {
                    // Re-evaluate the purchase window against the current GMT+8 time and reschedule
                    mNewRefreshed = false;

                    Calendar cal = Calendar.getInstance();
                    // The window is defined in GMT+8, so the fields are read in that zone whatever
                    // the device zone is.
                    cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    int curHour = cal.get(Calendar.HOUR_OF_DAY);
                    int curMin = cal.get(Calendar.MINUTE);
                    int curSec = cal.get(Calendar.SECOND);
                    String curTime = String.format("%02d%02d%02d", curHour, curMin, curSec);


                    // Both times are fixed-width "HHmmss" strings, so comparing them as strings
                    // gives the same order as comparing the times. The start second counts as inside
                    // the window, and being exactly at the end second counts as outside it.
                    if (mStartTime.compareTo(curTime) <= 0 && mEndTime.compareTo(curTime) > 0) {
                        if (!mIsEnablePurchase) {
                            mHandler.sendEmptyMessage(2);
                        }

                        // With window 100000 to 120000 and a time of 11:30:15, this is
                        // (12-11)*3600 + (0-30)*60 + (0-15) = 1785 seconds, shown as 00:29:45.
                        mRemainSec = (mEndHour - curHour) * 60 * 60 + (mEndMin - curMin) * 60 + (mEndSec - curSec);

                        String timeText = String.format("%02d:%02d:%02d", mRemainSec / 3600, (mRemainSec % 3600) / 60, mRemainSec % 60);
                        Message message = mHandler.obtainMessage(1, 0, 0, timeText);
                        mHandler.sendMessage(message);
                        // Inside the window the tick repeats every second; later ticks take the
                        // decrement branch until a refresh, zero or a state switch.
                        mHandler.postDelayed(mRunnable, 1000);

                    } else {
                        if (mIsEnablePurchase) {
                            mHandler.sendEmptyMessage(3);
                        }

                        // Before the start, sleep until the start instead of ticking: at 09:59:50
                        // with start 100000 the delay is 3600000 - 3540000 - 50000 = 10000 ms.
                        if (mStartTime.compareTo(curTime) > 0) {
                            long ms = (mStartHour - curHour) * 60 * 1000 * 60 + (mStartMin - curMin) * 60 * 1000 + (mStartSec - curSec) * 1000;
                            mHandler.postDelayed(mRunnable, ms);
                        } else {
                            // At or after the end, wait until the next GMT+8 midnight; at 13:00:00
                            // this is 11 * 3600000 = 39600000 ms, after which the window is
                            // checked again.
                            mHandler.postDelayed(mRunnable, (24 - curHour) * 60 * 1000 * 60 + (0 - curMin) * 60 * 1000 + (0 - curSec) * 1000);
                        }
                    }
                } else {
                    if (mRemainSec > 0) {
                        // Counts down locally without reading the clock; once it reaches zero the
                        // next tick recomputes, which sends message 3 when the end has passed.
                        mRemainSec--;
                        String timeText = String.format("%02d:%02d:%02d", mRemainSec / 3600, (mRemainSec % 3600) / 60, mRemainSec % 60);
                        Message message = mHandler.obtainMessage(1, 0, 0, timeText);
                        mHandler.sendMessage(message);
                        mHandler.postDelayed(mRunnable, 1000);
                    }


                }
            }

        };


    }

    /**
     * Keeps mIsEnablePurchase and the button look in step: enabled shows the countdown label and
     * text, disabled greys the icon, shows the start to end range and hides the countdown.
     */
    private void setPurchaseEnable(boolean enable) {
        mIsEnablePurchase = enable;

        if (enable) {
            ShadowDrawable.setShadowCircle(mPurchaseImg);
            mPurchaseTimeRangeTv.setText(getString(R.string.string_purchase_count_down));
            mPurchaseCountDownTv.setVisibility(View.VISIBLE);

            mPurchaseImg.setImageResource(R.mipmap.icon_purchase);
        } else {

            ShadowDrawable.setShadowCircle(mPurchaseImg, getResources().getColor(R.color.white), getResources().getColor(R.color.dark10));
            mPurchaseImg.setImageResource(R.mipmap.icon_purchase_disable);
            // Reformats the stored HHmmss bounds as HH:mm:ss for the range label.
            mPurchaseTimeRangeTv.setText(getString(R.string.string_purchase_time_range, DateUtils.convertFormat(mStartTime, "HHmmss", "HH:mm:ss"),
                    DateUtils.convertFormat(mEndTime, "HHmmss", "HH:mm:ss")));

            mPurchaseCountDownTv.setVisibility(View.GONE);

        }
    }

    /**
     * Builds the single record tab for the current token; does nothing when no asset was passed
     * in.
     */
    private void initFragmentTab() {

        if (assetItemBean == null) {
            return;

        }
        items = new ArrayList<>();

        assetRecordFragment = new AssetRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AssetRecordFragment.KEY_ASSET_TOKENID, assetItemBean.getTokenId());
        // The fragment reads its token and record type from these arguments.
        bundle.putInt("RECORD_TAB_TYPE", 3);
        assetRecordFragment.setArguments(bundle);

        items.add(new Pair<>(getString(R.string.string_asset_purchase), assetRecordFragment));

        // The first call creates the adapter and links the tabs to the pager; a later call only
        // asks the existing adapter to refresh from the rebuilt items list.
        if (recordAdapter == null) {
            recordAdapter = new RecordFragmentAdapter(getSupportFragmentManager());
            viewPager.setAdapter(recordAdapter);
            tab.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        } else {
            recordAdapter.notifyDataSetChanged();

        }

        CommonUtil.setUpIndicatorWidthByReflex(tab, 15, 15);

    }

    @Override
    public void showPower(CustCalcPowerListResponse.DataBean dataBean) {
        if (dataBean != null) {
            mPowerTotalTv.setText(NumberUtils.roundFormatDown(Double.valueOf(dataBean.getTotal_power_qty()), 2));
            mCustPositionCalcPowerTv.setText(NumberUtils.roundFormatDown(Double.valueOf(dataBean.getPosi_power_qty()), 2));
            mCustInviteCalcPowerTv.setText(NumberUtils.roundFormatDown(Double.valueOf(dataBean.getInvite_power_qty()), 2));
            mCustNodeCalcPowerTv.setText(NumberUtils.roundFormatDown(Double.valueOf(dataBean.getTeam_power_qty()), 2));
            // The reward figure is always written as "0.00" here, whatever the response holds.
            mCustRewardCalcPowerTv.setText("0.00");

            // The team position figure comes from the team_archive_qty field of the same response.
            mTeamPositionTv.setText(NumberUtils.roundFormatDown(dataBean.getTeam_archive_qty(), 2));
        }
    }

    @Override
    public void updateDdoCrncy(GSDdoCrncyTunListResponse.DataBean dataBean) {


        if (dataBean != null) {
            // Zero-padding keeps a fixed HHmmss width, so 93000 becomes "093000" and parses to
            // hour 9, minute 30, second 0; the string comparisons in mRunnable depend on this
            // width.
            mStartTime = String.format("%06d", dataBean.getPurchase_begin_time());
            mEndTime = String.format("%06d", dataBean.getPurchase_end_time());
            mStartHour = Integer.valueOf(mStartTime.substring(0, 2));
            mStartMin = Integer.valueOf(mStartTime.substring(2, 4));
            mStartSec = Integer.valueOf(mStartTime.substring(4, 6));
            mEndHour = Integer.valueOf(mEndTime.substring(0, 2));
            mEndMin = Integer.valueOf(mEndTime.substring(2, 4));
            mEndSec = Integer.valueOf(mEndTime.substring(4, 6));

            // When purchase is already enabled, the label shows the countdown title, so only the
            // disabled range text is updated here.
            if (!mIsEnablePurchase) {
                mPurchaseTimeRangeTv.setText(getString(R.string.string_purchase_time_range, DateUtils.convertFormat(mStartTime, "HHmmss", "HH:mm:ss"),
                        DateUtils.convertFormat(mEndTime, "HHmmss", "HH:mm:ss")));

            }

            // Clearing pending posts keeps a single tick chain; without it each refresh would add
            // another one-second chain and the countdown would run faster.
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
            }

            mNewRefreshed = true;
            // The flag forces this run to recompute from the clock with the new bounds.
            new Thread(mRunnable).start();
        }
    }

    @Override
    public void updateCoCalcPower(CoCalcPowerListResponse.DataBean dataBean) {
        // Only the team power total is shown from this response.
        mTeamPowerTv.setText(NumberUtils.roundFormatDown(dataBean.getTotal_power_qty(), 2));
    }

    private void showAssetOperate() {
        // Action sheet with a cancel button and the purchase entry; outside the window, choosing
        // purchase shows the window times in a toast instead.
        assetAction = new AlertView(null, null, getString(R.string.string_cancel), null, assetSheetArray,
                this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) {//取消
                    return;
                } else {
                    if (position == 0) {
                        if (mIsEnablePurchase) {
                            purchase();
                        } else {
                            ToastUtils.showShort(DdoAssetDetailActivity.this, getString(R.string.string_purchase_time_range, DateUtils.convertFormat(mStartTime, "HHmmss", "HH:mm:ss"),
                                    DateUtils.convertFormat(mEndTime, "HHmmss", "HH:mm:ss")));
                        }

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
    protected void onResume() {
        super.onResume();
        // Data is fetched only for a logged-in user with a known token, and again on every resume,
        // so returning from the purchase screen reloads the figures and window.
        if (assetItemBean != null && UserInfo.isLogin()) {

            getPresenter().getCoCalcPower(assetItemBean.getTokenId());

            getPresenter().getPower(assetItemBean.getTokenId());
            getPresenter().getDdoCrncy(assetItemBean.getTokenId());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the pending tick so no further runs are posted after the activity is gone.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.icon_purchase).setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Unlike onResume, refresh does not check login; it also tells the record fragment
                // to reload.
                if (assetItemBean != null) {
                    getPresenter().getCoCalcPower(assetItemBean.getTokenId());
                    getPresenter().getPower(assetItemBean.getTokenId());
                    getPresenter().getDdoCrncy(assetItemBean.getTokenId());
                    assetRecordFragment.ActivityNotifyFragment();
                }
                // Closes the refresh spinner after 1000 ms, without waiting for the requests to
                // finish.
                refreshLayout.finishRefresh(1000);
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.icon_purchase:


                // Taps outside the window are ignored without feedback.
                if (mIsEnablePurchase) {
                    purchase();
                }
                break;
        }
    }


    private void purchase() {

        // Opens the purchase screen for this token; it needs assetItemBean to be set.
        IntentUtils.goPurchase(this, assetItemBean.getTokenId());
    }

    private void setCountDownText(int second) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_ddo_asset_detail_layout;
    }

    @Override
    protected DdoAssetDetailPresenter.DdoAssetDetailUI getUI() {
        return this;
    }

    /**
     * 资产记录
     */
    private class RecordFragmentAdapter extends FragmentPagerAdapter {

        public RecordFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages and titles both come from items, which initFragmentTab fills before the
            // adapter is created.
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
