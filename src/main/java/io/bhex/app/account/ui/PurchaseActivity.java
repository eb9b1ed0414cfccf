/*
 * Screen for buying a token against its quote currency at a discounted price, driven by a
 * PurchasePresenter that fetches data and calls back into the PurchaseUI methods implemented here.
 * Each callback checks that the response belongs to the currently selected base currency, stores
 * its values in the shared m* fields and decides again whether the confirm button is enabled,
 * using the two rates, the time window and the opening mode. Opened with the extra from set to
 * FROM_HOME, the screen first loads the list of eligible tokens and lets the user pick one. In
 * that mode a handler-driven timer opens purchasing only inside a daily window taken from the
 * server. Otherwise it works on the single base currency passed in the intent, and confirming goes
 * through the presenter, a pay-order query and possibly a two-step verification screen whose
 * result is handled in onActivityResult.
 */
package io.bhex.app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.account.presenter.PurchasePresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.PointLengthFilter;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.pay.PayApi;
import io.bhex.sdk.pay.bean.PayOrderInfo;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.trade.bean.TwoVerifyBean;
import io.bhex.sdk.trade.gsbean.CoCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.CustCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.GSDdoCrncyTunListResponse;
import io.bhex.sdk.trade.gsbean.PurchaseLimitListResponse;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class PurchaseActivity extends BaseActivity<PurchasePresenter, PurchasePresenter.PurchaseUI> implements PurchasePresenter.PurchaseUI, OnRefreshListener {
    /**
     * Request code for the two-step verification screen started in goTwoVerifyActivity;
     * onActivityResult acts only on results carrying this code.
     */
    private static final int REQUEST_CODE_OF_TRANS_ASSET = 6;
    private TopBar mTopBar;
    private TextView mPurchasePreconditionTv;
    private TextView mDiscountPriceTitleTv;
    private TextView mDiscountPriceValueTv;
    private TextView mLastPriceTv;
    private TextView mBtnSureTitleTv;
    private TextView mAvailablePurchaseTitleTv;
    private TextView mAvailablePurchaseValueTv;
    private EditText mTokenPurchaseEt;
    private TextView mPurchaseallTv;
    private TextView mPurchaseLimitTv;
    private TextView mAmountValueTv;
    private TextView mCoCalcPowerTv;
    private TextView mTokenPurchaseAmountUnitTv;
    private TextView mAmountValueUnitTv;
    private TextView mCustCalcPowerTv;
    private TextView mPurchasePreconditionTipTv;

    private RelativeLayout mBtnSureRl;
    private LinearLayout mSureTipsTitleLr;
    private TextView mPurchaseTimeRangeTv;

    private TextView mPurchaseCountDownTv;

    private RelativeLayout mSelectTokenRelaRl;
    private TextView mSelectTokennameTv;
    /**
     * Rates are held as strings and compared with NumberUtils.sub. mTnOverRate comes from
     * updateCrncyInfo and mCustTnOverRate from updateCustPurchaseLimit. setSelectToken blanks
     * both, and an empty one keeps the confirm button disabled.
     */
    private String mTnOverRate = "";
    private String mCustTnOverRate = "0";
    /**
     * Remaining daily quantity (limit minus used, rounded down to five decimals) and the used
     * quantity, both set by updateCustPurchaseLimit. The remaining value caps the "all" button and
     * is passed to submitTransfer.
     */
    private String mPurchaseLimitQty = "0";
    private String mPurchasedQty = "0";
    /**
     * Raw available balance of the quote currency, set by updateAssetByToken and used in the "all"
     * calculation and the submit call.
     */
    private String mQuoteCrncyAssetQty = "0";
    /**
     * mDiscountPrice is derived from mLastPrice in updateLatestPrice; setSelectToken resets both
     * to "0" until a ticker arrives for the new pair.
     */
    private String mDiscountPrice = "";
    private String mLastPrice = "";
    /**
     * Decimal counts derived in updateCrncyInfo from the pair's step sizes, with 8 used until a
     * pair is found. mDigitPrice rounds prices and balances, mDigitBase limits the typed and "all"
     * amounts, and mDigitAmount rounds the computed total.
     */
    protected int mDigitPrice = 8;
    protected int mDigitBase = 8;
    protected int mDigitAmount = 8;
    private CoinPairBean mCoinPairBean;
    private String mQuoteCrncyType;
    private String mBaseCrncyType;
    /**
     * Opening mode from the intent extra "from". Only FROM_HOME turns on the token selector and
     * the time window. Each check tests TextUtils.isEmpty first, so a missing extra means
     * single-token mode.
     */
    private String mFrom = "";
    /**
     * Tokens eligible in FROM_HOME mode, filled by updateCrncyInfos. As a HashSet it drops
     * duplicates and has no fixed order. The default pick and the action-sheet positions both read
     * toArray() from the same unchanged set, so a chosen index maps back to the entry shown.
     */
    private Set<String> mSelectTokenList = new HashSet<>();
    /**
     * True only while the current time is inside the purchase window. Only setPurchaseEnable
     * writes it, and the timer reads it to choose between counting down and recomputing.
     */
    private boolean mIsEnablePurchase = false;

    /**
     * Window bounds as zero-padded "HHmmss" strings plus their parsed parts. updateCrncyInfo fills
     * them in FROM_HOME mode before it starts the timer.
     */
    private String mStartTime = "";
    private String mEndTime = "";
    private int mStartHour = 0;
    private int mStartMin = 0;
    private int mStartSec = 0;
    private int mEndHour = 0;
    private int mEndMin = 0;
    private int mEndSec = 0;
    /**
     * updateCrncyInfo sets this to true so that the timer's next pass recomputes the remaining
     * time from the clock instead of decrementing; that pass clears it again.
     */
    private boolean mNewRefreshed = true;
    /**
     * Seconds left until the window closes, decremented once per timer tick.
     */
    private int mRemainSec = 0;
    /**
     * initTimer creates both only in FROM_HOME mode, so both stay null otherwise; this is why
     * onDestroy tests mRunnable before touching mHandler.
     */
    Handler mHandler;
    Runnable mRunnable;

    protected SmartRefreshLayout refreshLayout;
    protected PointLengthFilter amountPointFilter; //小数位过滤

    /**
     * Value of the "from" extra that selects the multi-token mode.
     */
    public static final String FROM_HOME = "fromhome";

    @Override
    protected PurchasePresenter createPresenter() {
        return new PurchasePresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_purchase;
    }

    @Override
    protected PurchasePresenter.PurchaseUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();

        // Intent extras are read first because the title, the unit label and the mode checks below
        // depend on them.
        Intent intent = getIntent();
        if (intent != null) {
            mBaseCrncyType = intent.getStringExtra("baseCrncyType");
            mFrom = intent.getStringExtra("from");
        }

        mTopBar = viewFinder.find(R.id.topBar);
        mTopBar.setTitle(getString(R.string.string_asset_purchase_title, mBaseCrncyType));
        mTopBar.setRightImg(R.drawable.btn_question);
        // The right-hand icon opens the rules page in a WebActivity.
        mTopBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.runActivity(PurchaseActivity.this, getResources().getString(R.string.string_access_ddo_rule), Urls.H5_DDO_RULE);
            }
        });

        mSelectTokenRelaRl = viewFinder.find(R.id.select_token_rela);

        amountPointFilter = new PointLengthFilter();
        mPurchasePreconditionTv = viewFinder.find(R.id.purchase_precondition_tv);

        mDiscountPriceTitleTv = viewFinder.find(R.id.discount_price_title_tv);
        mDiscountPriceValueTv = viewFinder.find(R.id.discount_price_value_tv);
        mLastPriceTv = viewFinder.find(R.id.last_price_tv);
        mBtnSureTitleTv = viewFinder.find(R.id.btn_sure_title);

        mAvailablePurchaseTitleTv = viewFinder.find(R.id.available_purchase_title_tv);
        mAvailablePurchaseValueTv = viewFinder.find(R.id.available_purchase_value_tv);

        mTokenPurchaseAmountUnitTv = viewFinder.find(R.id.token_purchase_amount_unit_tv);
        mTokenPurchaseEt = viewFinder.find(R.id.token_purchase_amount_et);
        mPurchaseallTv = viewFinder.find(R.id.asset_all);
        mPurchaseLimitTv = viewFinder.find(R.id.toady_purchase_limit_tv);

        mAmountValueTv = viewFinder.find(R.id.amount_value_tv);
        mCoCalcPowerTv = viewFinder.find(R.id.co_calc_power_tv);
        mAmountValueUnitTv = viewFinder.find(R.id.amount_value_unit_tv);

        mCustCalcPowerTv = viewFinder.find(R.id.cust_calc_power_tv);
        mPurchasePreconditionTipTv = viewFinder.find(R.id.purchase_precondition_tip_tv);
        mBtnSureRl = viewFinder.find(R.id.btn_sure_rl);
        refreshLayout = viewFinder.find(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // Both rates are shown multiplied by 100, so a rate of 0.05 is shown as 5.
        mPurchasePreconditionTv.setText(getString(R.string.string_purchase_precondition, NumberUtils.subZeroAndDot(NumberUtils.mul(mTnOverRate, "100") + ""), NumberUtils.subZeroAndDot(NumberUtils.mul(mCustTnOverRate, "100") + "")));
        mPurchasePreconditionTipTv.setText(getString(R.string.string_purchase_precondition_tip2, NumberUtils.subZeroAndDot(NumberUtils.mul(mTnOverRate, "100") + "")));

        mTokenPurchaseAmountUnitTv.setText(mBaseCrncyType);
        // Limits how many decimals can be typed; updateCrncyInfo sets the digit count later, once
        // the pair's base precision is known.
        mTokenPurchaseEt.setFilters(new InputFilter[]{amountPointFilter});

        mDiscountPriceTitleTv.setText(getString(R.string.string_discount_price, ""));
        mAvailablePurchaseTitleTv.setText(getString(R.string.string_available_purchase, ""));

        mSelectTokennameTv = viewFinder.find(R.id.item_asset_coin_name);

        // The confirm button starts disabled. Only the rate checks in setPurchaseEnable,
        // updateCustPurchaseLimit or updateCrncyInfo enable it.
        mBtnSureRl.setEnabled(false);

        mSureTipsTitleLr = viewFinder.find(R.id.sure_tips_title_lr);
        mPurchaseTimeRangeTv = viewFinder.find(R.id.purchase_time_range_tv);
        mPurchaseCountDownTv = viewFinder.find(R.id.purchase_count_down_tv);

        // In FROM_HOME mode the range text shows dashes and purchasing starts disabled. initTimer
        // only builds the handler and runnable; updateCrncyInfo first starts them once the window
        // times are known.
        if (!TextUtils.isEmpty(mFrom) && mFrom.equals(FROM_HOME)) {
            mSelectTokenRelaRl.setVisibility(View.VISIBLE);
            mSureTipsTitleLr.setVisibility(View.VISIBLE);
            mPurchaseTimeRangeTv.setText(getString(R.string.string_purchase_time_range1, "——", "——"));
            setPurchaseEnable(false);
            initTimer();
        } else {
            mSelectTokenRelaRl.setVisibility(View.GONE);
            mSureTipsTitleLr.setVisibility(View.GONE);
        }
    }

    private void initTimer() {
        // Handler built with no looper, so it is bound to the thread running initView, the main
        // thread. The runnable reaches the views only through its messages, even on the worker
        // thread started in updateCrncyInfo. Message 1 sets the countdown text, 2 opens purchasing
        // and 3 closes it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mPurchaseCountDownTv.setText((String) msg.obj);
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

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Fast path: while the window is open and no fresh data has arrived, it subtracts
                // one second and reschedules itself a second later, without reading the clock.
                if (!mNewRefreshed && mRemainSec > 0 && mIsEnablePurchase) {
                    mRemainSec = mRemainSec - 1;
                    // Splits seconds into hours, minutes and seconds, so 5400 becomes "01:30:00".
                    String timeText = String.format("%02d:%02d:%02d", mRemainSec / (60 * 60), (mRemainSec % (60 * 60)) / 60, mRemainSec % 60);
                    Message message = mHandler.obtainMessage(1, 0, 0, timeText);
                    mHandler.sendMessage(message);
                    mHandler.postDelayed(this, 1000);
                } else {
                    // Slow path, taken after new data, at zero, or while closed. It reads the
                    // current time in GMT+8 whatever the device zone is, and formats it as
                    // "HHmmss" for comparison with the window strings.
                    mNewRefreshed = false;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    String nowTime = String.format("%02d%02d%02d", hour, minute, second);
                    // Zero-padded "HHmmss" strings sort the same way as the times they hold, so
                    // string comparison works here. The start bound is inclusive and the end bound
                    // strict, so the exact start second counts as inside the window and the exact
                    // end second as outside.
                    if (mStartTime.compareTo(nowTime) <= 0 && mEndTime.compareTo(nowTime) > 0) {
                        // Sends the open message only on the transition, so setPurchaseEnable does
                        // not run again every second.
                        if (!mIsEnablePurchase) {
                            mHandler.sendEmptyMessage(2);
                        }
                        // Remaining seconds come from the parsed end time. With end 11:30:00 and
                        // now 10:00:00 the result is 3600 + 1800 + 0 = 5400. Single parts may be
                        // negative: at 10:45:00 it is 3600 + (30 - 45) * 60 = 2700, and the sum
                        // still holds.
                        mRemainSec = (mEndHour - hour) * 60 * 60 + (mEndMin - minute) * 60 + (mEndSec - second);
                        String timeText = String.format("%02d:%02d:%02d", mRemainSec / (60 * 60), (mRemainSec % (60 * 60)) / 60, mRemainSec % 60);
                        Message message = mHandler.obtainMessage(1, 0, 0, timeText);
                        mHandler.sendMessage(message);
                        mHandler.postDelayed(this, 1000);
                    } else {
                        // Closes only on the transition out of the window.
                        if (mIsEnablePurchase) {
                            mHandler.sendEmptyMessage(3);
                        }
                        // Before the window opens, the next pass is scheduled for the start
                        // second. At 08:00:00 with start 09:30:00 the delay is 3,600,000 +
                        // 1,800,000 = 5,400,000 ms.
                        if (mStartTime.compareTo(nowTime) > 0) {
                            long time = (mStartHour - hour) * 60 * 1000 * 60 + (mStartMin - minute) * 60 * 1000 + (mStartSec - second) * 1000;
                            mHandler.postDelayed(this, time);
                        } else {
                            // After the window closes, it waits until midnight GMT+8. At 12:00:00
                            // that is 12 × 3,600,000 = 43,200,000 ms, after which the start branch
                            // above takes over.
                            mHandler.postDelayed(this, (24 - hour) * 60 * 1000 * 60 + (0 - minute) * 60 * 1000 + (0 - second) * 1000);
                        }

                    }
                }
            }
        };
    }

    /**
     * Records the window state and redraws the button area. Inside the window the countdown is
     * shown, but the button is enabled only when both rates are present and mTnOverRate minus
     * mCustTnOverRate is not above zero. For example, rates 0.3 and 0.25 give 0.05, so the button
     * stays disabled. Outside the window the button is always disabled, and the range text shows
     * both bounds converted from HHmmss to HH:mm:ss.
     */
    private void setPurchaseEnable(boolean enable) {
        mIsEnablePurchase = enable;
        if (enable) {
            mPurchaseTimeRangeTv.setText(getString(R.string.string_purchase_count_down1));
            mPurchaseCountDownTv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mTnOverRate) || TextUtils.isEmpty(mCustTnOverRate)
                    || NumberUtils.sub(mTnOverRate, mCustTnOverRate) > 0) {
                mBtnSureRl.setEnabled(false);
                mBtnSureTitleTv.setTextColor(getResources().getColor(R.color.dark50));
                mPurchaseTimeRangeTv.setTextColor(getResources().getColor(R.color.dark50));
                mPurchaseCountDownTv.setTextColor(getResources().getColor(R.color.dark50));
            } else {
                mBtnSureRl.setEnabled(true);
                mBtnSureTitleTv.setTextColor(getResources().getColor(R.color.white));
                mPurchaseTimeRangeTv.setTextColor(getResources().getColor(R.color.white));
                mPurchaseCountDownTv.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            mBtnSureRl.setEnabled(false);
            mPurchaseTimeRangeTv.setText(getString(R.string.string_purchase_time_range1, DateUtils.convertFormat(mStartTime, "HHmmss", "HH:mm:ss"), DateUtils.convertFormat(mEndTime, "HHmmss", "HH:mm:ss")));
            mPurchaseCountDownTv.setVisibility(View.GONE);
            mBtnSureTitleTv.setTextColor(getResources().getColor(R.color.dark50));
            mPurchaseTimeRangeTv.setTextColor(getResources().getColor(R.color.dark50));
            mPurchaseCountDownTv.setTextColor(getResources().getColor(R.color.dark50));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is requested again on every resume. In FROM_HOME mode only the token list is
        // fetched; updateCrncyInfos then chooses a token and setSelectToken sends the per-token
        // requests.
        if (!TextUtils.isEmpty(mFrom) && mFrom.equals(FROM_HOME)) {
            getPresenter().getDdoCrncyInfos(false);
        } else {
            getPresenter().getDdoCrncyInfo(mBaseCrncyType, false);
            getPresenter().getCustPurchaseLimit(mBaseCrncyType);
            getPresenter().getCustCalcPower(mBaseCrncyType);
            getPresenter().getCoCalcPower(mBaseCrncyType);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks stops the timer from posting itself again after the screen is
        // gone.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        getPresenter().unSubSymbolTicker();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!TextUtils.isEmpty(mFrom) && mFrom.equals(FROM_HOME)) {
            getPresenter().getDdoCrncyInfos(false);
        } else {
            getPresenter().getDdoCrncyInfo(mBaseCrncyType, false);
            getPresenter().getCustPurchaseLimit(mBaseCrncyType);
            getPresenter().getCustCalcPower(mBaseCrncyType);
            getPresenter().getCoCalcPower(mBaseCrncyType);
            getPresenter().getAsset();
        }
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public String getQuoteCrncy() {
        return mQuoteCrncyType;
    }

    @Override
    public void updateCustPurchaseLimit(PurchaseLimitListResponse.DataBean dataBean) {
        // A response for a token other than the current one is ignored, which drops late answers
        // that arrive after the user has switched tokens.
        if (dataBean != null && dataBean.getBase_crncy_type().equals(mBaseCrncyType)) {
            mCustTnOverRate = dataBean.getTnover_rate();
            // Remaining quantity example: limit 100 and used 37.123456 give 62.876544, rounded
            // down to five decimals as 62.87654.
            mPurchaseLimitQty = NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(NumberUtils.sub(dataBean.getPurchase_limit_qty(), dataBean.getUsed_purchase_qty()), 5) + "");
            mPurchasedQty = dataBean.getUsed_purchase_qty();

            mPurchaseLimitTv.setText(mPurchaseLimitQty);

            // If a rate is missing, or mTnOverRate is above mCustTnOverRate, the requirement text
            // is shown and the button is disabled. Otherwise the used quantity is shown, and in
            // FROM_HOME mode the button also follows the window state.
            if (TextUtils.isEmpty(mTnOverRate) || TextUtils.isEmpty(mCustTnOverRate)
                    || NumberUtils.sub(mTnOverRate, mCustTnOverRate) > 0) {
                mPurchasePreconditionTv.setText(getString(R.string.string_purchase_precondition, NumberUtils.subZeroAndDot(NumberUtils.mul(mTnOverRate, "100") + ""), NumberUtils.subZeroAndDot(NumberUtils.mul(mCustTnOverRate, "100") + "")));
                mBtnSureRl.setEnabled(false);
                mBtnSureTitleTv.setTextColor(getResources().getColor(R.color.dark50));
                mPurchaseTimeRangeTv.setTextColor(getResources().getColor(R.color.dark50));
                mPurchaseCountDownTv.setTextColor(getResources().getColor(R.color.dark50));
            } else {
                mPurchasePreconditionTv.setText(getString(R.string.string_today_purchased_limit, NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(dataBean.getUsed_purchase_qty(), 5))));
                if (!TextUtils.isEmpty(mFrom) && mFrom.equals(FROM_HOME)) {
                    if (!mIsEnablePurchase) {
                        mBtnSureRl.setEnabled(false);
                        mBtnSureTitleTv.setTextColor(getResources().getColor(R.color.dark50));
                        mPurchaseTimeRangeTv.setTextColor(getResources().getColor(R.color.dark50));
                        mPurchaseCountDownTv.setTextColor(getResources().getColor(R.color.dark50));
                    } else {
                        mBtnSureRl.setEnabled(true);
                        mBtnSureTitleTv.setTextColor(getResources().getColor(R.color.white));
                        mPurchaseTimeRangeTv.setTextColor(getResources().getColor(R.color.white));
                        mPurchaseCountDownTv.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    mBtnSureRl.setEnabled(true);
                    mBtnSureTitleTv.setTextColor(getResources().getColor(R.color.white));
                    mPurchaseTimeRangeTv.setTextColor(getResources().getColor(R.color.white));
                    mPurchaseCountDownTv.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }

    @Override
    public void updateCrncyInfos(List<GSDdoCrncyTunListResponse.DataBean> dataBeanList) {
        // The set is rebuilt from scratch on every response, so tokens that are no longer listed
        // disappear.
        mSelectTokenList.clear();
        if (dataBeanList != null && dataBeanList.size() > 0) {
            for (GSDdoCrncyTunListResponse.DataBean dataBean : dataBeanList) {
                mSelectTokenList.add(dataBean.getBase_crncy_type());
            }
        }

        if (mSelectTokenList.size() > 0) {
            // Keeps the current token if it is still listed; otherwise it takes the first entry in
            // the set's iteration order. Either way setSelectToken resets the screen and fetches
            // that token's data.
            if (TextUtils.isEmpty(mBaseCrncyType) || !mSelectTokenList.contains(mBaseCrncyType)) {
                mBaseCrncyType = (String) mSelectTokenList.toArray()[0];
                setSelectToken();
            } else {
                setSelectToken();
            }
        }
    }

    @Override
    public void updateCrncyInfo(GSDdoCrncyTunListResponse.DataBean dataBean) {
        // Set before any check, so the next timer pass recomputes from the clock.
        mNewRefreshed = true;
        if (!TextUtils.isEmpty(mBaseCrncyType) && dataBean.getBase_crncy_type().equals(mBaseCrncyType) && dataBean != null && dataBean.getBase_crncy_type().equals(mBaseCrncyType)) {
            mTnOverRate = dataBean.getTnover_rate();

            mPurchasePreconditionTipTv.setText(getString(R.string.string_purchase_precondition_tip2, NumberUtils.subZeroAndDot(NumberUtils.mul(mTnOverRate, "100") + "")));

            mQuoteCrncyType = dataBean.getQuote_crncy_type();
            mDiscountPriceTitleTv.setText(getString(R.string.string_discount_price, mQuoteCrncyType));
            mAvailablePurchaseTitleTv.setText(getString(R.string.string_available_purchase, mQuoteCrncyType));
            mAmountValueUnitTv.setText(mQuoteCrncyType);

            // The quote currency is known only from this response, so the balance fetch and the
            // asset subscription start here.
            getPresenter().getAsset();
            getPresenter().subscribeTokenAsset(mQuoteCrncyType);

            // The pair id is base and quote joined together. Without a matching pair the digit
            // counts keep their previous values and no ticker is subscribed, so the prices stay at
            // the placeholder.
            CoinPairBean tokenCoinPair = SymbolDataManager.GetInstance().getSymbolInfoById(mBaseCrncyType + mQuoteCrncyType);
            if (tokenCoinPair != null) {
                this.mCoinPairBean = tokenCoinPair;
                String baseStepSize = tokenCoinPair.getBasePrecision();
                String priceStepSize = tokenCoinPair.getMinPricePrecision();
                String minNotional = tokenCoinPair.getQuotePrecision();
                mDigitPrice = NumberUtils.calNumerCount(this, priceStepSize);
                mDigitBase = NumberUtils.calNumerCount(this, baseStepSize);
                mDigitAmount = NumberUtils.calNumerCount(this, minNotional);
                // The amount field's decimal limit follows the base precision, the same count used
                // to round the "all" amount.
                amountPointFilter.setDecimalLength(mDigitBase);

                getPresenter().subSymbolTicker();
            }

            // The same rate rule is applied here as in updateCustPurchaseLimit. Either response
            // can arrive last, and the button state must reflect both rates.
            if (TextUtils.isEmpty(mTnOverRate) || TextUtils.isEmpty(mCustTnOverRate)
                    || NumberUtils.sub(mTnOverRate, mCustTnOverRate) > 0) {
                mPurchasePreconditionTv.setText(getString(R.string.string_purchase_precondition, NumberUtils.subZeroAndDot(NumberUtils.mul(mTnOverRate, "100") + ""), NumberUtils.subZeroAndDot(NumberUtils.mul(mCustTnOverRate, "100") + "")));
                mBtnSureRl.setEnabled(false);
                mBtnSureTitleTv.setTextColor(getResources().getColor(R.color.dark50));
                mPurchaseTimeRangeTv.setTextColor(getResources().getColor(R.color.dark50));
                mPurchaseCountDownTv.setTextColor(getResources().getColor(R.color.dark50));
            } else {
                mPurchasePreconditionTv.setText(getString(R.string.string_today_purchased_limit, NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(mPurchasedQty, 5))));
                if (!TextUtils.isEmpty(mFrom) && mFrom.equals(FROM_HOME)) {
                    if (!mIsEnablePurchase) {
                        mBtnSureRl.setEnabled(false);
                        mBtnSureTitleTv.setTextColor(getResources().getColor(R.color.dark50));
                        mPurchaseTimeRangeTv.setTextColor(getResources().getColor(R.color.dark50));
                        mPurchaseCountDownTv.setTextColor(getResources().getColor(R.color.dark50));
                    } else {
                        mBtnSureRl.setEnabled(true);
                        mBtnSureTitleTv.setTextColor(getResources().getColor(R.color.white));
                        mPurchaseTimeRangeTv.setTextColor(getResources().getColor(R.color.white));
                        mPurchaseCountDownTv.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    mBtnSureRl.setEnabled(true);
                    mBtnSureTitleTv.setTextColor(getResources().getColor(R.color.white));
                    mPurchaseTimeRangeTv.setTextColor(getResources().getColor(R.color.white));
                    mPurchaseCountDownTv.setTextColor(getResources().getColor(R.color.white));
                }
            }

            // The window arrives as integers, for example 93000 for 09:30:00. %06d pads it to
            // "093000", so the fixed substrings give hour 9, minute 30 and second 0.
            if (!TextUtils.isEmpty(mFrom) && mFrom.equals(FROM_HOME)) {
                mStartTime = String.format("%06d", dataBean.getPurchase_begin_time());
                mEndTime = String.format("%06d", dataBean.getPurchase_end_time());
                mStartHour = Integer.valueOf(mStartTime.substring(0, 2));
                mStartMin = Integer.valueOf(mStartTime.substring(2, 4));
                mStartSec = Integer.valueOf(mStartTime.substring(4, 6));
                mEndHour = Integer.valueOf(mEndTime.substring(0, 2));
                mEndMin = Integer.valueOf(mEndTime.substring(2, 4));
                mEndSec = Integer.valueOf(mEndTime.substring(4, 6));
                // While the window is closed, the range label is refreshed with the new bounds;
                // while it is open, the label keeps the countdown title.
                if (!mIsEnablePurchase) {
                    mPurchaseTimeRangeTv.setText(getString(R.string.string_purchase_time_range1, DateUtils.convertFormat(mStartTime, "HHmmss", "HH:mm:ss"), DateUtils.convertFormat(mEndTime, "HHmmss", "HH:mm:ss")));
                }
                // Drops any pending pass and runs one at once on a new thread, so the new window
                // takes effect immediately. Later passes are posted to mHandler's looper.
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                    new Thread(mRunnable).start();
                }
            }
        }

    }

    @Override
    public void updateAssetByToken(String token, String qty) {
        // Only the quote currency's balance is used. The raw value is kept for calculations, and
        // the shown value is rounded down to mDigitPrice decimals.
        if (token.equalsIgnoreCase(mQuoteCrncyType)) {
            mQuoteCrncyAssetQty = qty;
            mAvailablePurchaseValueTv.setText(NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(qty, mDigitPrice)));
        }

    }

    @Override
    public void updateCustCalcPower(CustCalcPowerListResponse.DataBean dataBean) {
        // Total power is rounded down to five decimals for display, and responses for other tokens
        // are ignored; updateCoCalcPower below follows the same rule with a string quantity.
        if (dataBean != null && dataBean.getBase_crncy_type().equals(mBaseCrncyType)) {
            double power = dataBean.getTotal_power_qty();
            mCustCalcPowerTv.setText(NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(power, 5) + ""));
        }
    }

    @Override
    public void updateCoCalcPower(CoCalcPowerListResponse.DataBean dataBean) {
        if (dataBean != null && dataBean.getBase_crncy_type().equals(mBaseCrncyType)) {
            String power = dataBean.getTotal_power_qty();
            mCoCalcPowerTv.setText(NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(power, 5) + ""));
        }
    }


    /**
     * The action sheet lists the set in its iteration order. A chosen position indexes a fresh
     * toArray() of the same set, and -1 is ignored.
     */
    private void showSelectToken() {
        AlertView mAlertViewExt = new AlertView(null, null, getString(R.string.string_cancel), null,
                mSelectTokenList.toArray(new String[mSelectTokenList.size()]), this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) return;
                if (position < mSelectTokenList.size()) {
                    Object[] selectTokens = mSelectTokenList.toArray();
                    mBaseCrncyType = (String) selectTokens[position];
                    setSelectToken();
                }
            }
        });
        mAlertViewExt.show();
    }

    /**
     * Clears every value tied to the previous token and shows placeholders before requesting the
     * new token's data. While the requests are pending, no old price, rate, limit or balance can
     * be combined with the new token. UnSubTickers stops the old pair's ticker, and
     * updateCrncyInfo subscribes the new one.
     */
    private void setSelectToken() {
        mSelectTokennameTv.setText(TextUtils.isEmpty(mBaseCrncyType) ? getString(R.string.string_placeholder) : mBaseCrncyType);

        mTokenPurchaseAmountUnitTv.setText(mBaseCrncyType);

        mTnOverRate = "";
        mCustTnOverRate = "";
        mPurchaseLimitQty = "";
        mPurchasedQty = "";
        mPurchaseLimitTv.setText(getString(R.string.string_placeholder));
        mPurchasePreconditionTv.setText(getString(R.string.string_purchase_precondition, getString(R.string.string_placeholder), getString(R.string.string_placeholder)));
        setPurchaseEnable(false);
        mCustCalcPowerTv.setText(getString(R.string.string_placeholder));
        mCoCalcPowerTv.setText(getString(R.string.string_placeholder));

        mTnOverRate = "";
        mPurchasePreconditionTipTv.setText(getString(R.string.string_purchase_precondition_tip2, getString(R.string.string_placeholder)));
        mQuoteCrncyType = "";
        mDiscountPriceTitleTv.setText(getString(R.string.string_discount_price, mQuoteCrncyType));
        mAvailablePurchaseTitleTv.setText(getString(R.string.string_available_purchase, mQuoteCrncyType));
        mAmountValueUnitTv.setText(mQuoteCrncyType);
        mLastPrice = "0";
        mLastPriceTv.setText(getString(R.string.string_placeholder));
        // The last price is drawn struck through; the flag is set again wherever its text changes.
        mLastPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mDiscountPrice = "0";
        mDiscountPriceValueTv.setText(getString(R.string.string_placeholder));

        mQuoteCrncyAssetQty = "";
        mAvailablePurchaseValueTv.setText(getString(R.string.string_placeholder));

        QuoteApi.UnSubTickers();

        getPresenter().getDdoCrncyInfo(mBaseCrncyType, false);
        getPresenter().getCustPurchaseLimit(mBaseCrncyType);
        getPresenter().getCustCalcPower(mBaseCrncyType);
        getPresenter().getCoCalcPower(mBaseCrncyType);
    }


    @Override
    protected void addEvent() {
        // Only the multi-token mode gets a click handler on the selector.
        if (!TextUtils.isEmpty(mFrom) && mFrom.equals(FROM_HOME)) {
            mSelectTokenRelaRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSelectToken();
                }
            });
        }

        mBtnSureRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the typed quantity, the remaining limit, the balance, the discount price
                // and both currencies to submitTransfer.
                String maxAmount = NumberUtils.div(mDiscountPrice, mQuoteCrncyAssetQty) + "";
                String transQuantity = mTokenPurchaseEt.getText().toString().trim();
                getPresenter().submitTransfer(mBaseCrncyType, transQuantity, mPurchaseLimitQty, mQuoteCrncyAssetQty, mDiscountPrice, mQuoteCrncyType);
            }
        });

        mPurchaseallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the smaller of the NumberUtils.div result and the remaining
                // daily quantity: if the limit minus that result is not above zero, the limit is
                // used. The value is then rounded down to mDigitBase decimals.
                String maxAmount = NumberUtils.div(mDiscountPrice, mQuoteCrncyAssetQty) + "";
                if (!(NumberUtils.sub(mPurchaseLimitQty, maxAmount) > 0)) {
                    maxAmount = mPurchaseLimitQty;
                }

                if (!TextUtils.isEmpty(maxAmount)) {
                    String decimalMaxAmount = NumberUtils.roundFormatDown(maxAmount, mDigitBase);
                    mTokenPurchaseEt.setText(decimalMaxAmount);
                } else {
                    mTokenPurchaseEt.setText("");
                }

            }
        });

        mTokenPurchaseEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live total in the quote currency: the typed amount times the discount price,
                // rounded down to mDigitAmount decimals. For example, 2.5 at a discount price of
                // 0.4 shows 1.
                String amount = s.toString();
                mAmountValueTv.setText(NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(NumberUtils.mul(amount, mDiscountPrice), mDigitAmount) + ""));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * mCoinPairBean is assigned only in updateCrncyInfo when the pair is found, right before
     * subSymbolTicker, so these getters must not run before that.
     */
    @Override
    public String getExchangeId() {
        return mCoinPairBean.getExchangeId();
    }

    @Override
    public String getSymbols() {
        return mCoinPairBean.getSymbolId();
    }

    @Override
    public void showLatestPrice(TickerBean item) {
        updateLatestPrice(item);
    }

    /**
     * The discount price is half the last price. A close of 0.123457 with mDigitPrice 4 gives a
     * last price of 0.1234 and a discount of 0.0617. The discount feeds the total, the "all"
     * amount and submitTransfer.
     */
    protected void updateLatestPrice(TickerBean ticker) {
        if (ticker != null) {
            mLastPrice = NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(ticker.getC(), mDigitPrice) + "");
            mLastPriceTv.setText(mLastPrice);
            mLastPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mDiscountPrice = NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(NumberUtils.mul(mLastPrice, "0.5"), mDigitPrice) + "");
            mDiscountPriceValueTv.setText(mDiscountPrice);
        }
    }


    @Override
    public void goTwoVerifyActivity(final String requestId) {
        PayApi.queryPayOrder(requestId, new SimpleResponseListener<PayOrderInfo>() {
            @Override
            public void onSuccess(PayOrderInfo response) {
                if (CodeUtils.isSuccess(response)) {
                    PayOrderInfo.OrderInfoBean orderInfoBean = response.getOrderInfo();
                    UserInfoBean userInfoBean = response.getUserInfo();
                    if (orderInfoBean != null
                            && "WAIT_FOR_PAYMENT".equalsIgnoreCase(orderInfoBean.getStatus())) {
                        String authType = response.getAuthType();
                        IntentUtils.goTwoVerify(PurchaseActivity.this, REQUEST_CODE_OF_TRANS_ASSET, "from_trans_asset", requestId, authType, userInfoBean);
                    } else {
                        getPresenter().notifyUpdateTransOrderStatus(userInfoBean.getUserId(), requestId);
                    }
                } else {
                    ToastUtils.showShort(response.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results from that verification screen that come back with RESULT_OK and
        // data. The returned TwoVerifyBean carries the request id that confirmTransfer needs, and
        // a missing bean asks the user to retry.
        if (requestCode == REQUEST_CODE_OF_TRANS_ASSET && resultCode == Activity.RESULT_OK && data != null) {
            TwoVerifyBean resultRequest = (TwoVerifyBean) data.getSerializableExtra("twoVerify");
            if (resultRequest != null) {
                getPresenter().confirmTransfer(resultRequest.getRequest_id(), resultRequest);
            } else {
                ToastUtils.showShort(PurchaseActivity.this, getString(R.string.string_wait_retry));
            }
        }
    }
}
