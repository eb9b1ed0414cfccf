/*
 * Shows a list of futures history orders, switching between two kinds (ordinary and planning) with
 * a two-segment tab. When a tab is selected, the fragment asks the presenter for that kind. The
 * presenter answers through showOrders, which drops any answer that does not match the tab now
 * selected. The recycler adapter is built on the first accepted answer and refilled after that.
 */
package io.bhex.app.account.ui;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import io.bhex.app.R;
import io.bhex.app.account.presenter.FuturesHistoryOrderFragmentPresenter;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.trade.adapter.FuturesHistoryEntrustOrderAdapter;
import io.bhex.sdk.enums.ORDER_ENTRUST_TYPE;
import io.bhex.sdk.trade.futures.bean.FuturesOrderResponse;

import java.util.List;

public class FuturesHistoryOrderFragment extends BaseListFreshFragment<FuturesHistoryOrderFragmentPresenter,
        FuturesHistoryOrderFragmentPresenter.HistoryOrderFragmentUI> implements FuturesHistoryOrderFragmentPresenter.HistoryOrderFragmentUI {
    /**
     * Segment 0 is ordinary (LIMIT) orders and segment 1 is planning (STOP) orders, and showOrders
     * relies on this order.
     */
    private SegmentTabLayout entrustTab;
    @Override
    protected FuturesHistoryOrderFragmentPresenter createPresenter() {
        return new FuturesHistoryOrderFragmentPresenter();
    }


    @Override
    protected void initViews() {
        super.initViews();
        viewFinder.find(R.id.tabLinear).setVisibility(View.VISIBLE);
        entrustTab = viewFinder.find(R.id.tabEntrust);
        entrustTab.setTabData(new String[]{getString(R.string.string_ordinary_entrument), getString(R.string.string_planning_entrument)});

    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // Reselecting the current tab does nothing, so only a real tab change triggers a fresh
        // load.
        entrustTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    getPresenter().getOrdinaryHistoryOrder(false);
                } else if (position == 1) {
                    getPresenter().getPlanningHistoryOrder(false);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void showOrders(String entrustType, List<FuturesOrderResponse> orderBeans) {

        // A response can arrive after the user has switched tabs. For example, LIMIT data landing
        // while tab 1 is shown is discarded here. Entrust types other than LIMIT and STOP skip
        // both checks and are always shown.
        if (entrustType.equals(ORDER_ENTRUST_TYPE.LIMIT.getEntrustType())) {
            if (entrustTab.getCurrentTab() != 0) {
                return;
            }
        } else if (entrustType.equals(ORDER_ENTRUST_TYPE.STOP.getEntrustType())) {
            if (entrustTab.getCurrentTab() != 1) {
                return;
            }
        }

        // The adapter, layout manager, animator, empty view and load-more hook are set up once, on
        // the first result. isFirstOnly(false) is passed before the adapter is attached to the
        // list.
        if (adapter == null) {
            adapter = new FuturesHistoryEntrustOrderAdapter(getActivity(), orderBeans);
            adapter.isFirstOnly(false);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEnableLoadMore(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);

        } else {
            // Later results replace the whole list, so switching tabs swaps the content rather
            // than appending to it.
            adapter.setNewData(orderBeans);
        }
    }

    @Override
    protected FuturesHistoryOrderFragmentPresenter.HistoryOrderFragmentUI getUI() {
        return this;
    }


}
