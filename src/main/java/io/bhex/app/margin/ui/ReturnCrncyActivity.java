/*
 * Repays a margin loan: the loan arrives as a serialized record in EXTRA_RECORD, or is picked on
 * MarginRecordSelectActivity and comes back through onActivityResult. Each time a loan is set,
 * showMarginRecord fills in the owed principal and the remaining interest, and asks for the margin
 * account's asset, which the presenter answers through showMarginAvailQty. Typing an amount asks
 * for the interest that repayment would carry, which is shown by showRepayCalcInterest. The repay
 * button sends the loan id, currency and typed amount, and the presenter answers with
 * showMarginrePaySuccess.
 */
package io.bhex.app.margin.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.margin.presenter.ReturnCrncyPresenter;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.margin.bean.MarginRecordBean;

/**
 * Repay: the loan comes with the intent (EXTRA_RECORD) or is chosen on MarginRecordSelectActivity;
 * shows what is owed and the margin account's available amount, and the interest due on the amount
 * typed, then repays that principal.
 */
public class ReturnCrncyActivity extends BaseActivity<ReturnCrncyPresenter, ReturnCrncyPresenter.ReturnCrcnyUI> implements ReturnCrncyPresenter.ReturnCrcnyUI, View.OnClickListener {
    public static final String EXTRA_RECORD = "record";
    /**
     * Request code for the loan picker; onActivityResult only reads a result that carries this
     * code.
     */
    private static final int REQUEST_RECORD = 1;

    private TextView recordTv, oweCoinTv, oweInterestTv, availTv, interestTv;
    private EditText amountEt;
    /**
     * showMarginAvailQty and showRepayCalcInterest read this record's currency, and the queries
     * behind them are only sent once it is set.
     */
    private MarginRecordBean record;

    @Override
    protected ReturnCrncyPresenter createPresenter() {
        return new ReturnCrncyPresenter();
    }

    @Override
    protected ReturnCrncyPresenter.ReturnCrcnyUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_return_crncy_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_margin_repay));
        recordTv = viewFinder.find(R.id.return_record_tv);
        oweCoinTv = viewFinder.find(R.id.return_owe_coin_tv);
        oweInterestTv = viewFinder.find(R.id.return_owe_interest_tv);
        availTv = viewFinder.find(R.id.return_avail_tv);
        interestTv = viewFinder.find(R.id.return_interest_tv);
        amountEt = viewFinder.find(R.id.return_amount_et);
        // The record from the intent fills in no fields here; onResume asks the presenter for this
        // loan by its row id.
        record = (MarginRecordBean) getIntent().getSerializableExtra(EXTRA_RECORD);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        recordTv.setOnClickListener(this);
        viewFinder.find(R.id.return_all_tv).setOnClickListener(this);
        viewFinder.find(R.id.btn_return).setOnClickListener(this);
        amountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String qty = s.toString().trim();
                // The old interest is cleared at once, so no stale figure stands beside a new
                // amount while the query is pending.
                interestTv.setText("");
                // With no loan or an empty field, no query is sent; the amount is passed as the
                // typed text, unparsed.
                if (record != null && !TextUtils.isEmpty(qty)) {
                    getPresenter().queryMarginRepayCalcInterest(record.getRow_id(), qty);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (record != null) {
            // Runs on every resume, including the return from the picker, which comes after
            // onActivityResult, so a picked loan is fetched again by its id.
            getPresenter().queryMarginRecord(String.valueOf(record.getRow_id()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_record_tv:
                startActivityForResult(new Intent(this, MarginRecordSelectActivity.class), REQUEST_RECORD);
                break;
            case R.id.return_all_tv:
                if (record != null) {
                    // setText fires the text watcher, so the interest for repaying the whole
                    // principal is queried as well.
                    amountEt.setText(owedPrincipal());
                }
                break;
            case R.id.btn_return:
                String qty = amountEt.getText().toString().trim();
                // Checks run in order, loan first and then amount; only when both are present does
                // the repay request go out.
                if (record == null) {
                    ToastUtils.showShort(this, getString(R.string.string_margin_select_loan));
                } else if (TextUtils.isEmpty(qty)) {
                    ToastUtils.showShort(this, getString(R.string.string_margin_input_repay_amount));
                } else {
                    getPresenter().queryReturnCmcy(record.getRow_id(), record.getMargin_crncy(), qty);
                }
                break;
            default:
                break;
        }
    }

    private String owedPrincipal() {
        // Borrowed minus repaid quantity, rounded to 8 places with trailing zeros removed; e.g.
        // 1.5 borrowed and 0.25 repaid gives 1.25. Interest is not included.
        return NumberUtils.subZeroAndDot(NumberUtils.roundFormat(record.getMargin_qty() - record.getRepay_qty(), 8));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && data != null) {
            // The picked loan goes through the same method the presenter calls, which also asks
            // for the available amount in its currency.
            showMarginRecord((MarginRecordBean) data.getSerializableExtra(EXTRA_RECORD));
        }
    }

    @Override
    public void showMarginAvailQty(String avail_qty) {
        // Labelled with the current loan's currency.
        availTv.setText(getString(R.string.string_margin_repay_avail_format,
                NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(avail_qty, 8)), record.getMargin_crncy()));
    }

    @Override
    public void showMarginRecord(MarginRecordBean marginRecordBean) {
        // A null record leaves the current loan and its figures as they were.
        if (marginRecordBean == null) {
            return;
        }
        record = marginRecordBean;
        String crncy = record.getMargin_crncy();
        recordTv.setText(getString(R.string.string_margin_loan_format, record.getRow_id(), crncy));
        oweCoinTv.setText(getString(R.string.string_margin_owe_coin_format, owedPrincipal(), crncy));
        oweInterestTv.setText(getString(R.string.string_margin_owe_interest_format,
                NumberUtils.subZeroAndDot(NumberUtils.roundFormat(record.getRemain_intrst(), 8)), crncy));
        // The available amount is asked for in the loan's currency, so switching to another loan
        // refreshes it.
        getPresenter().queryMarginAccountAsset(crncy);
    }

    @Override
    public void showRepayCalcInterest(double interest) {
        interestTv.setText(getString(R.string.string_margin_repay_interest_format,
                NumberUtils.subZeroAndDot(NumberUtils.roundFormat(interest, 8)), record.getMargin_crncy()));
    }

    @Override
    public void showMarginrePaySuccess() {
        ToastUtils.showShort(this, getString(R.string.string_success));
        // Closes the screen after success; no result is set for the caller.
        finish();
    }
}
