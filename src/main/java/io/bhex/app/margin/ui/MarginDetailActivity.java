/*
 * Shows one margin loan record passed in through the launching Intent, and lets the user repay it
 * or cancel it. initView binds the views and reads the MarginRecordBean from the extras. initDate
 * then fills the views and picks which rows and buttons are visible from margin_type and
 * margin_loan_status. The labels for type, status and settle interest type are
 * GSConstantDataManager lookups keyed by the numeric codes turned into strings. The repay button
 * hands the same record to another screen through IntentUtils. The cancel button asks the
 * presenter to cancel by row id, and the presenter's call back to marginRecordCancel shows a toast
 * and closes the activity.
 */
package io.bhex.app.margin.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.margin.presenter.MarginDetailPresenter;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.datamanager.GSConstantDataManager;
import io.bhex.sdk.margin.bean.MarginRecordBean;

/**
 * Description： 杠杆借币详情
 */
public class MarginDetailActivity extends BaseActivity<MarginDetailPresenter, MarginDetailPresenter.MarginDetailUI> implements MarginDetailPresenter.MarginDetailUI, View.OnClickListener {

    private static final String TAG = MarginDetailActivity.class.getSimpleName();
    /**
     * Extra key under which the caller puts a Serializable MarginRecordBean; if it is missing,
     * initDate returns early and the screen keeps only its title and layout defaults.
     */
    public static final String EXTRA_MARGIN_DETAIL = "MARGIN_DETAIL";

    private TopBar mTopBar;
    private TextView mCurrencyTv, mLoanStatusTv, mOweCoinQtyTv, mOweIntrstTv, mSurplusTv, mRepayIntrstTv, mTotalIntrstTv, mTypeTv,
            mMarginQtyTv, mMarginDays, mDailyIntrstRateTv, mDelayDailyIntrstRateTv, mSettleIntrstTypeTv, mLoanIdTv,
            mMarginLoanDateTv, mRepayDateTv, mRepayIntrstDateTv, mCreateDateTv;
    private Button mReturnCrncyBtn, mCancelBtn;
    /**
     * Record read from the Intent extras in initView; initDate fills the views from it and onClick
     * passes it on or takes its row id.
     */
    private MarginRecordBean mRecordToken;

    @Override
    protected MarginDetailPresenter createPresenter() {
        return new MarginDetailPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_margin_detail_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBar = viewFinder.find(R.id.topBar);
        mTopBar.setTitle(getString(R.string.string_margin_detail));
        mTopBar.setLeftImg(R.mipmap.icon_close);

        mCurrencyTv = viewFinder.find(R.id.margin_detail_currency_tv);
        mReturnCrncyBtn = viewFinder.find(R.id.margin_detail_btn);
        mCancelBtn = viewFinder.find(R.id.margin_detail_cancel_btn);
        mLoanStatusTv = viewFinder.find(R.id.margin_detail_loan_statue_tv);
        mOweCoinQtyTv = viewFinder.find(R.id.margin_detail_owe_coin_tv);
        mOweIntrstTv = viewFinder.find(R.id.margin_detail_owe_intrst_tv);
        mSurplusTv = viewFinder.find(R.id.margin_detail_surplus_tv);
        mRepayIntrstTv = viewFinder.find(R.id.margin_detail_repay_intrst_tv);
        mTotalIntrstTv = viewFinder.find(R.id.margin_detail_total_interest_tv);
        mTypeTv = viewFinder.find(R.id.margin_detail_type_tv);
        mMarginQtyTv = viewFinder.find(R.id.margin_detail_qty_tv);
        mMarginDays = viewFinder.find(R.id.margin_detail_days_tv);
        mDailyIntrstRateTv = viewFinder.find(R.id.margin_detail_daily_intrst_rate_tv);
        mDelayDailyIntrstRateTv = viewFinder.find(R.id.margin_detail_delay_daily_intrst_rate_tv);
        mSettleIntrstTypeTv = viewFinder.find(R.id.margin_detail_settle_intrst_type_tv);
        mLoanIdTv = viewFinder.find(R.id.margin_detail_loan_id_tv);
        mMarginLoanDateTv = viewFinder.find(R.id.margin_detail_loan_date_tv);
        mRepayDateTv = viewFinder.find(R.id.margin_detail_repay_day_tv);
        mRepayIntrstDateTv = viewFinder.find(R.id.margin_detail_repay_intrst_date_tv);
        mCreateDateTv = viewFinder.find(R.id.margin_detail_create_date_tv);

        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null when the Intent carries no extras, and mRecordToken then stays
        // null.
        if (bundle != null){
            mRecordToken = (MarginRecordBean) bundle.getSerializable(EXTRA_MARGIN_DETAIL);
        }

        // Runs only after every view field above has been bound, because initDate writes into all
        // of them.
        initDate();
    }

    private void initDate(){
        if (mRecordToken == null){
            return;
        }
        // Margin type 1 hides the days, delay interest rate, interest repay date and repay day
        // rows; every other type keeps them visible.
        if (mRecordToken.getMargin_type() == 1){
            viewFinder.find(R.id.margin_detail_days_ll).setVisibility(View.GONE);
            viewFinder.find(R.id.margin_detail_delay_daily_intrst_rate_ll).setVisibility(View.GONE);
            viewFinder.find(R.id.margin_detail_repay_intrst_date_ll).setVisibility(View.GONE);
            viewFinder.find(R.id.margin_detail_repay_day_ll).setVisibility(View.GONE);
        }

        // The heading is the currency code with the type label appended directly after it, the
        // label coming from the "margin_type" table keyed by the type number as a string.
        mCurrencyTv.setText(mRecordToken.getMargin_crncy()+GSConstantDataManager.getInstance().getValue("margin_type",String.valueOf(mRecordToken.getMargin_type())));
        mLoanStatusTv.setText(GSConstantDataManager.getInstance().getValue("margin_loan_status",String.valueOf(mRecordToken.getMargin_loan_status())));
        // getLoanstatysColor returns a color resource id, and ContextCompat resolves it to the
        // actual color for this context.
        mLoanStatusTv.setBackgroundColor(ContextCompat.getColor(this,getLoanstatysColor(mRecordToken.getMargin_loan_status())));
        // Statuses 1, 7 and 5 share the date rows below. Status 5 hides both buttons and leaves
        // the owed-amount fields at their layout text, while 1 and 7 fill the amounts and show
        // only the repay button.
        if (mRecordToken.getMargin_loan_status() == 1 || mRecordToken.getMargin_loan_status() == 7 || mRecordToken.getMargin_loan_status() == 5){
            if (mRecordToken.getMargin_loan_status() == 5){
                mReturnCrncyBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.GONE);
            }else{
                // Unpaid principal is borrowed minus repaid, rounded to 8 places and trimmed. For
                // example, margin_qty 100 and repay_qty 30 shows "70" followed by the currency.
                mOweCoinQtyTv.setText(NumberUtils.subZeroAndDot(NumberUtils.roundFormat(NumberUtils.sub(mRecordToken.getMargin_qty(), mRecordToken.getRepay_qty()), 8))+mRecordToken.getMargin_crncy());
                // Remaining, repaid and total interest are shown as the record gives them, without
                // the rounding and trimming used for the computed values.
                mOweIntrstTv.setText((mRecordToken.getRemain_intrst())+mRecordToken.getMargin_crncy());
                // The total still owed is (margin_qty - repay_qty) + remain_intrst, rounded to 8
                // places and trimmed; for example 100, 30 and 0.5 give "70.5" followed by the
                // currency.
                mSurplusTv.setText(NumberUtils.subZeroAndDot(NumberUtils.roundFormat(NumberUtils.add(NumberUtils.sub(mRecordToken.getMargin_qty(), mRecordToken.getRepay_qty()), mRecordToken.getRemain_intrst()), 8))+mRecordToken.getMargin_crncy());
                mRepayIntrstTv.setText((mRecordToken.getRepay_intrst())+mRecordToken.getMargin_crncy());
                mTotalIntrstTv.setText((mRecordToken.getTotal_intrst())+mRecordToken.getMargin_crncy());
                mReturnCrncyBtn.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.GONE);
            }
            // The time is zero-padded to six digits so that date plus time always form a 14-digit
            // yyyyMMddHHmmss string; for example, time 93000 becomes "093000", so the hour reads
            // 09 and not a misparsed value.
            mMarginLoanDateTv.setText(DateUtils.convertFormat(mRecordToken.getMargin_loan_date()+String.format("%06d", mRecordToken.getMargin_loan_time()), "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss"));
            mRepayDateTv.setText(DateUtils.convertFormat(mRecordToken.getRepay_date()+"", "yyyyMMss", "yyyy/MM/ss"));
            mRepayIntrstDateTv.setText(DateUtils.convertFormat(mRecordToken.getRepay_intrst_date()+String.format("%06d", mRecordToken.getRepay_intrst_time()), "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss"));
        }else if(mRecordToken.getMargin_loan_status() == 2 || mRecordToken.getMargin_loan_status() == 3 || mRecordToken.getMargin_loan_status() == 4 || mRecordToken.getMargin_loan_status() == 6){
            if (mRecordToken.getMargin_loan_status() == 3){
                viewFinder.find(R.id.margin_detail_ll).setVisibility(View.GONE);
            }
            // 只有状态2可以取消
            if (mRecordToken.getMargin_loan_status() == 2){
                // Any status outside 1 to 7 matches neither branch, so both buttons keep their
                // layout visibility.
                mReturnCrncyBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.VISIBLE);
            }else{
                mReturnCrncyBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.GONE);
            }

        }

        // From here on, the fields are filled for every status.
        mTypeTv.setText(GSConstantDataManager.getInstance().getValue("margin_type",""+mRecordToken.getMargin_type()));
        mMarginQtyTv.setText(mRecordToken.getMargin_qty()+mRecordToken.getMargin_crncy());
        mMarginDays.setText(getString(R.string.string_margin_record_days_value,mRecordToken.getMargin_days()));
        // The rate is scaled before formatting, so a daily rate of 0.0005 reaches the format
        // string as 0.5.
        mDailyIntrstRateTv.setText(getString(R.string.string_margin_record_interest_rate_value,mRecordToken.getDaily_intrst_rate()*1000)); // 费率*1000
        mDelayDailyIntrstRateTv.setText(getString(R.string.string_margin_record_delay_daily_interest_rate_value,mRecordToken.getDelay_daily_intrst_rate()*1000)); // 延息费率*1000
        mSettleIntrstTypeTv.setText(GSConstantDataManager.getInstance().getValue("settle_intrst_type",""+mRecordToken.getSettle_intrst_type()));

        // The same row id is the key that onClick sends to the presenter when cancelling.
        mLoanIdTv.setText(""+mRecordToken.getRow_id());
        // The creation timestamp is built the same way as the loan date: date followed by the
        // six-digit padded time.
        mCreateDateTv.setText(DateUtils.convertFormat(mRecordToken.getCreate_date()+String.format("%06d", mRecordToken.getCreate_time()), "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss"));
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // Both listeners are always set; initDate's visibility choices decide which button the
        // user can actually reach.
        mReturnCrncyBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.margin_detail_btn: // 立即还币
                // The whole record goes to the repay screen, not just its id.
                IntentUtils.goReturnCrncy(this,mRecordToken);
                break;

            case R.id.margin_detail_cancel_btn: // 取消订单
                // The id is sent as a string; on success the presenter reports back through
                // marginRecordCancel.
                getPresenter().queryMarginRecordCancel(""+mRecordToken.getRow_id());
                break;
        }
    }

    @Override
    protected MarginDetailPresenter.MarginDetailUI getUI() {
        return this;
    }

    @Override
    public void marginRecordCancel() {
        // finish() closes this screen straight after the toast, so the cancelled record is not
        // shown again here.
        ToastUtils.showLong(getString(R.string.string_success));
        finish();
    }

    /**
     * Maps a loan status code to a color resource id; any code without a case, such as 7, falls
     * through to red.
     */
    public int getLoanstatysColor(int status){
        switch (status){
            case 1:
                return R.color.green;
            case 2:
                return R.color.blue;
            case 3:
                return R.color.color_fa8c16;
            case 4:
                return R.color.orange;
            case  5:
                return R.color.color_d3d5d6;
            case 6:
                return R.color.color_13c2c2;
            default:
                return R.color.red;
        }
    }

}
