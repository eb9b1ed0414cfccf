/*
 * Lists the presenter's rate kinds and marks the one held in mSelectRate. The adapter is built
 * when the presenter calls showRateList. A tap sets and saves the chosen kind, then closes the
 * screen. AccountActivity reads the currency again on resume, so the new choice shows there on
 * return.
 */
package io.bhex.app.account.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;

import io.bhex.app.R;
import io.bhex.app.account.presenter.RateSelectPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.datamanager.RateAndLocalManager.RateKind;

/**
 * Choice of the fiat currency that values are shown in; a tap saves it and closes.
 */
public class RateSelectActivity extends BaseActivity<RateSelectPresenter, RateSelectPresenter.RatesListUI>
        implements RateSelectPresenter.RatesListUI {

    @Override
    protected RateSelectPresenter createPresenter() {
        return new RateSelectPresenter();
    }

    @Override
    protected RateSelectPresenter.RatesListUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_rate_select_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_currency));
    }

    @Override
    public void showRateList(RateKind[] rateKinds) {
        // The tap handler indexes getPresenter().mRates by position, so rateKinds must be in the
        // same order as mRates.
        BaseQuickAdapter<RateKind, BaseViewHolder> adapter = new BaseQuickAdapter<RateKind, BaseViewHolder>(
                R.layout.item_rate_select_layout, Arrays.asList(rateKinds)) {
            @Override
            protected void convert(BaseViewHolder helper, RateKind item) {
                // Compared by reference, so the mark appears only when mSelectRate is one of these
                // same RateKind objects.
                boolean selected = item == getPresenter().mSelectRate;
                helper.setText(R.id.rate_name, item.code + " (" + item.symbol + ")");
                // The selected row is blue with its check mark, and every other row is dark with
                // none.
                helper.setTextColor(R.id.rate_name, ContextCompat.getColor(RateSelectActivity.this, selected ? R.color.blue : R.color.dark));
                helper.setVisible(R.id.rate_selected, selected);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // setSelect must come before saveSelect, since the save stores what setSelect has
                // just set.
                getPresenter().setSelect(getPresenter().mRates[position]);
                getPresenter().saveSelect();
                // The screen closes at once, so the list is not redrawn with the new mark.
                finish();
            }
        });
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
