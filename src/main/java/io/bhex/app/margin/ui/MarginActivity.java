/*
 * Drives the borrow form, whose state lives in the activity's fields. On resume it asks the
 * presenter for borrowable tokens until some have arrived; the first token is then chosen
 * automatically. Choosing a token clears the available and pool amounts, queries both again and
 * re-applies the current loan type. Choosing a type clears the interest and then either queries
 * the demand rate or opens MarginSchemeActivity, whose result comes back through onActivityResult
 * into updateMarginInterest. Submitting hands every collected value to the presenter's doMargin.
 */
package io.bhex.app.margin.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.margin.presenter.MarginPresenter;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.margin.bean.MarginCurrencyBean;
import io.bhex.sdk.margin.bean.MarginInterestBean;
import io.bhex.sdk.margin.bean.MarginPoolAssetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Borrow: pick the token, demand (type 1) or term (type 2, scheme chosen on MarginSchemeActivity),
 * type the amount and submit. The presenter checks the amount against the minimum, the pool and
 * what the user may borrow.
 */
public class MarginActivity extends BaseActivity<MarginPresenter, MarginPresenter.MarginUI> implements MarginPresenter.MarginUI, View.OnClickListener {
    /**
     * Request code that lets onActivityResult recognise the scheme screen's answer.
     */
    private static final int REQUEST_SCHEME = 1;
    /** Demand loan; 2 is a term loan. */
    private static final int TYPE_DEMAND = 1;
    private static final int TYPE_TERM = 2;

    private TextView tokenTv, typeTv, schemeTv, availableTv, poolTv;
    private EditText amountEt;
    private final List<MarginCurrencyBean> tokens = new ArrayList<>();
    /**
     * Stays null until a token is chosen; selectType and goScheme do nothing past their first
     * steps while it is null.
     */
    private MarginCurrencyBean currency;
    private MarginInterestBean interest;
    /**
     * Starts as demand, matching the type label set in initView.
     */
    private int marginType = TYPE_DEMAND;
    /**
     * Both amounts are null until the presenter answers for the current token. They are reset on
     * every token change, so the all button does nothing until both have arrived again.
     */
    private String availableQty;
    private String poolQty;
    /**
     * Set when the all button fills the amount; passed to doMargin and cleared after every submit.
     */
    private boolean isAll;

    @Override
    protected MarginPresenter createPresenter() {
        return new MarginPresenter();
    }

    @Override
    protected MarginPresenter.MarginUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_margin_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_margin_borrow));
        tokenTv = viewFinder.find(R.id.margin_token_tv);
        typeTv = viewFinder.find(R.id.margin_type_tv);
        schemeTv = viewFinder.find(R.id.margin_scheme_tv);
        availableTv = viewFinder.find(R.id.margin_available_tv);
        poolTv = viewFinder.find(R.id.margin_pool_tv);
        amountEt = viewFinder.find(R.id.margin_amount_et);
        typeTv.setText(getString(R.string.string_margin_type_demand));
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        tokenTv.setOnClickListener(this);
        typeTv.setOnClickListener(this);
        schemeTv.setOnClickListener(this);
        viewFinder.find(R.id.margin_all_tv).setOnClickListener(this);
        viewFinder.find(R.id.btn_margin).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tokens are fetched once only, so returning from the scheme screen keeps the current
        // selection.
        if (tokens.isEmpty()) {
            getPresenter().getAvaliableMarginTokens();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.margin_token_tv:
                List<String> names = new ArrayList<>();
                for (MarginCurrencyBean bean : tokens) {
                    names.add(bean.getMargin_crncy());
                }
                new AlertView(null, null, getString(R.string.string_cancel), null, names, this, AlertView.Style.ActionSheet,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position >= 0) {
                                    // The names list was built from tokens in order, so the same
                                    // position picks the matching bean.
                                    selectToken(tokens.get(position));
                                }
                            }
                        }).show();
                break;
            case R.id.margin_type_tv:
                String[] types = {getString(R.string.string_margin_type_demand), getString(R.string.string_margin_type_term)};
                new AlertView(null, null, getString(R.string.string_cancel), null, types, this, AlertView.Style.ActionSheet,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position >= 0) {
                                    // Position 0 is demand; any other chosen position is term.
                                    selectType(position == 0 ? TYPE_DEMAND : TYPE_TERM);
                                }
                            }
                        }).show();
                break;
            case R.id.margin_scheme_tv:
                // The scheme picker opens only for term loans; in demand mode the tap does
                // nothing.
                if (marginType == TYPE_TERM) {
                    goScheme();
                }
                break;
            case R.id.margin_all_tv:
                // The most that may be borrowed: what the user may borrow, capped by the pool.
                if (availableQty != null && poolQty != null) {
                    // A positive difference means the user may borrow more than the pool holds, so
                    // the pool wins. For example, available 5 and pool 3 gives 3; available 2 and
                    // pool 3 gives 2.
                    String all = NumberUtils.sub(availableQty, poolQty) > 0 ? poolQty : availableQty;
                    // Formatted to the token's quantity precision, or to 8 places when no token is
                    // set.
                    amountEt.setText(NumberUtils.roundFormatDown(all, currency == null ? 8 : currency.getMargin_qty_preci()));
                    isAll = true;
                }
                break;
            case R.id.btn_margin:
                // The amount is passed as typed (trimmed); the checks happen in the presenter.
                getPresenter().doMargin(marginType, amountEt.getText().toString().trim(), availableQty, poolQty, interest, currency, isAll);
                isAll = false;
                break;
            default:
                break;
        }
    }

    private void selectToken(MarginCurrencyBean bean) {
        currency = bean;
        tokenTv.setText(bean.getMargin_crncy());
        // Clears the previous token's amounts before the new queries, so stale values cannot be
        // used.
        availableQty = null;
        poolQty = null;
        availableTv.setText("");
        poolTv.setText("");
        getPresenter().queryMarginPoolAsset(bean.getMargin_crncy());
        getPresenter().queryMarginAvailable(bean.getMargin_crncy());
        // Re-applying the type fetches the demand rate for the new token, or opens the scheme
        // picker again for a term loan.
        selectType(marginType);
    }

    private void selectType(int type) {
        marginType = type;
        // The interest is cleared on every type or token change, so a rate chosen for another type
        // or token is never submitted.
        interest = null;
        schemeTv.setText("");
        typeTv.setText(getString(type == TYPE_DEMAND ? R.string.string_margin_type_demand : R.string.string_margin_type_term));
        // Before any token is chosen, only the label changes.
        if (currency == null) {
            return;
        }
        if (type == TYPE_DEMAND) {
            getPresenter().queryMarginInterest(currency.getMargin_crncy(), TYPE_DEMAND, 0);
        } else {
            goScheme();
        }
    }

    private void goScheme() {
        if (currency != null) {
            Intent intent = new Intent(this, MarginSchemeActivity.class);
            intent.putExtra(MarginSchemeActivity.EXTRA_CURRENCY, currency.getMargin_crncy());
            startActivityForResult(intent, REQUEST_SCHEME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scheme screen or missing data leaves interest null, as selectType left it.
        if (requestCode == REQUEST_SCHEME && resultCode == Activity.RESULT_OK && data != null) {
            updateMarginInterest((MarginInterestBean) data.getSerializableExtra(MarginSchemeActivity.EXTRA_SCHEME));
        }
    }

    @Override
    public void showMarginTokens(List<MarginCurrencyBean> baseCoins) {
        tokens.clear();
        tokens.addAll(baseCoins);
        // The first token is chosen automatically only when nothing is selected yet.
        if (currency == null && !tokens.isEmpty()) {
            selectToken(tokens.get(0));
        }
    }

    @Override
    public void showMarginAvailable(String availableQty) {
        this.availableQty = availableQty;
        availableTv.setText(getString(R.string.string_margin_available_format, availableQty, currency.getMargin_crncy()));
    }

    @Override
    public void updateMarginInterest(MarginInterestBean marginInterestBean) {
        if (marginInterestBean == null) {
            return;
        }
        interest = marginInterestBean;
        // The daily rate is multiplied by 1000 before formatting; for example, 0.0005 becomes 0.5.
        String rate = getString(R.string.string_margin_record_interest_rate_value, marginInterestBean.getDaily_intrst_rate() * 1000);
        // Demand loans show only the rate; term loans show the days, two spaces, then the rate.
        schemeTv.setText(marginInterestBean.getMargin_type() == TYPE_DEMAND ? rate
                : getString(R.string.string_margin_record_days_value, marginInterestBean.getMargin_days()) + "  " + rate);
    }

    @Override
    public void showMarginPoolAsset(MarginPoolAssetBean datas) {
        // The same formatted string is shown and kept, so the all button and doMargin use exactly
        // the displayed pool amount.
        poolQty = NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(datas.getAvail_qty(), 8));
        poolTv.setText(getString(R.string.string_margin_pool_format, poolQty, datas.getMargin_crncy()));
    }
}
