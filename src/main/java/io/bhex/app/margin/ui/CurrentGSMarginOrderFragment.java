/*
 * Lists open margin orders in a RecyclerView backed by a list the fragment owns. The presenter
 * pushes results through showOrders and the load-more callbacks, and reads the current rows back
 * through getShowOrders. Pull to refresh asks the presenter for the orders again. Reaching the
 * list end calls the presenter's loadMore. Tapping a row's revoke button asks the presenter to
 * cancel that order.
 */
package io.bhex.app.margin.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.margin.presenter.CurrentGSMarginFragmentPresenter;
import io.bhex.app.trade.adapter.OpenOrdersAdapter;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Open margin orders of the all-orders screen: pull to refresh, load more, cancel one.
 */
public class CurrentGSMarginOrderFragment extends BaseFragment<CurrentGSMarginFragmentPresenter, CurrentGSMarginFragmentPresenter.GSOrderUI>
        implements CurrentGSMarginFragmentPresenter.GSOrderUI, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same list, so every update changes it in place and then
     * notifies the adapter.
     */
    private final List<OrderBean> orders = new ArrayList<>();
    private OpenOrdersAdapter adapter;

    @Override
    protected CurrentGSMarginFragmentPresenter createPresenter() {
        return new CurrentGSMarginFragmentPresenter();
    }

    @Override
    protected CurrentGSMarginFragmentPresenter.GSOrderUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entrust_order_layout, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        SmartRefreshLayout swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OpenOrdersAdapter(orders, 1);
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, swipeRefresh, false));
        // Binds load-more to this RecyclerView; onLoadMoreRequested fires when the end of the list
        // is reached.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // The size check makes a position past the current data do nothing instead of
                // throwing.
                if (view.getId() == R.id.revoke_order && position < orders.size()) {
                    getPresenter().cancelOrder(orders.get(position).getOrderId(), false);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().getCurrentEntrustOrders(false);
        // The refresh indicator is stopped as soon as the request is sent, not when the data
        // arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadMore();
    }

    @Override
    public void showOrders(List<OrderBean> list) {
        // The presenter may hand over its own list; copy before clearing ours.
        List<OrderBean> shown = new ArrayList<>(list);
        // Each call replaces the whole list; paging is handled by the presenter, which hands over
        // the full set to show.
        orders.clear();
        orders.addAll(shown);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    public void loadEnd() {
        // Marks that there are no more pages, so the adapter stops asking for more.
        adapter.loadMoreEnd();
    }

    @Override
    public List<OrderBean> getShowOrders() {
        // Returns the live list, not a copy, so a caller that changes it changes what the adapter
        // shows.
        return orders;
    }
}
