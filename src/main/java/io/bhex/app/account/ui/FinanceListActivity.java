/*
 * Shows the finance products that the presenter delivers through showFinanceList, one row each in
 * the shared simple row layout. Each delivery replaces the rows.
 */
package io.bhex.app.account.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.FinanceListPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.trade.bean.FinanceListResponse;

import java.util.List;

/**
 * The finance (coin-plus) products on offer: name, token and yearly rate.
 */
public class FinanceListActivity extends BaseActivity<FinanceListPresenter, FinanceListPresenter.FinanceListUI>
        implements FinanceListPresenter.FinanceListUI {
    private BaseQuickAdapter<FinanceListResponse.FinanceBean, BaseViewHolder> adapter;

    @Override
    protected FinanceListPresenter createPresenter() {
        return new FinanceListPresenter();
    }

    @Override
    protected FinanceListPresenter.FinanceListUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_finance_list_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TopBar) viewFinder.find(R.id.topBar)).setTitle(getString(R.string.string_finance_list));
        // Name and token go in the title slot, and the yearly rate goes in the value slot.
        adapter = new BaseQuickAdapter<FinanceListResponse.FinanceBean, BaseViewHolder>(R.layout.item_asset_simple_layout, null) {
            @Override
            protected void convert(BaseViewHolder helper, FinanceListResponse.FinanceBean item) {
                helper.setText(R.id.item_title, item.productName + " (" + item.tokenId + ")");
                // rate is a fraction turned into a percent, rounded down to two places, with
                // trailing zeros trimmed. For example, "0.12345" becomes 12.345, then 12.34, and
                // "0.05" becomes 5, then "5.00", then "5". The result fills the
                // string_finance_rate format.
                helper.setText(R.id.item_value, getString(R.string.string_finance_rate,
                        NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(NumberUtils.mul(item.rate, "100"), 2))));
            }
        };
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showFinanceList(List<FinanceListResponse.FinanceBean> list) {
        // Every call swaps in the new list whole.
        adapter.setNewData(list);
    }
}
