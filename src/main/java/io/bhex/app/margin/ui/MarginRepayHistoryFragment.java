/*
 * Repayment-history tab on top of MarginManageListFragment. query sends the currency and loan id
 * filters with the offset and page size to the presenter, and the results go through showPage. A
 * filter event with select type 2 replaces both filters and reloads the first page.
 */
package io.bhex.app.margin.ui;

import io.bhex.app.margin.adapter.MarginManageAdapter;
import io.bhex.app.margin.bean.MarginManageBean;
import io.bhex.app.margin.presenter.MarginRepayHistoryPresenter;
import io.bhex.sdk.margin.bean.MarginRecordBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Repayment history (tab 2 of loan management), filtered by currency and loan id
 * (MarginManageBean, select type 2).
 */
public class MarginRepayHistoryFragment extends MarginManageListFragment<MarginRepayHistoryPresenter, MarginRepayHistoryPresenter.MarginRepayHistoryUI>
        implements MarginRepayHistoryPresenter.MarginRepayHistoryUI {

    /**
     * Both filters start empty and are sent as they are until a filter event sets them.
     */
    private String mCurrency = "";
    private String mLoanId = "";

    @Override
    protected MarginRepayHistoryPresenter createPresenter() {
        return new MarginRepayHistoryPresenter();
    }

    @Override
    protected MarginRepayHistoryPresenter.MarginRepayHistoryUI getUI() {
        return this;
    }

    @Override
    protected int itemType() {
        return MarginManageAdapter.ITEM_TYPE_REPAY_HISTORY;
    }

    @Override
    protected void query() {
        getPresenter().getMarginRepayList(mCurrency, mLoanId, mOffset, mCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarginManageBean bean) {
        // Events with other select types belong to other tabs and are ignored here.
        if (bean != null && bean.getSelectType() == 2) {
            mCurrency = bean.getCurrency();
            mLoanId = bean.getLoanId();
            reload();
        }
    }

    @Override
    public void showMarginRepayHistoryList(List<MarginRecordBean> marginRecordBeanList) {
        showPage(marginRecordBeanList);
    }
}
