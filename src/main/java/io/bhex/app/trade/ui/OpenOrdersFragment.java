/*
 * Shows a RecyclerView whose adapter shares the orders list. The presenter pushes lists through
 * showOrders, which replaces the contents in place so the adapter keeps the same reference. Clicks
 * on a row's button and on the top button go back to the presenter. In history mode, the adapter's
 * load-more callback asks the presenter for the next page, and the presenter answers with
 * loadMoreComplete or loadEnd.
 */
package io.bhex.app.trade.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.account.ui.HistoryEntrustOrderFragment;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.trade.adapter.OpenOrdersAdapter;
import io.bhex.app.trade.presenter.OpenOrdersFragmentPresenter;
import io.bhex.sdk.trade.bean.OrderBean;

/**
 * The open orders page of the all-orders screen: a row's button cancels it, the top button
 * cancels all. The family comes in the arguments (AllOrdersActivity.EXTRA_FAMILY). With
 * ARG_HISTORY it is the broker's history page instead (load more at the end of the list).
 */
public class OpenOrdersFragment extends BaseFragment<OpenOrdersFragmentPresenter, OpenOrdersFragmentPresenter.OpenOrdersUI>
        implements OpenOrdersFragmentPresenter.OpenOrdersUI, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Argument key for the mode. newInstance stores it in the arguments Bundle next to the family,
     * and getFamily and isHistory read both back from there.
     */
    private static final String ARG_HISTORY = "history";
    /**
     * Final and shared with the adapter: it is cleared and refilled, never reassigned.
     */
    private final List<OrderBean> orders = new ArrayList<>();
    private BaseQuickAdapter<OrderBean, BaseViewHolder> adapter;

    /**
     * The only place that sets the family and the mode, so a fragment created another way falls
     * back to the defaults in getFamily and isHistory.
     */
    public static OpenOrdersFragment newInstance(String family, boolean history) {
        OpenOrdersFragment fragment = new OpenOrdersFragment();
        Bundle args = new Bundle();
        args.putString(AllOrdersActivity.EXTRA_FAMILY, family);
        args.putBoolean(ARG_HISTORY, history);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected OpenOrdersFragmentPresenter createPresenter() {
        return new OpenOrdersFragmentPresenter();
    }

    @Override
    protected OpenOrdersFragmentPresenter.OpenOrdersUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_orders_layout, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // History mode uses the history row layout with load-more and hides the cancel-all button.
        // Open mode uses OpenOrdersAdapter.
        if (isHistory()) {
            adapter = new HistoryEntrustOrderFragment.HistoryEntrustAdapter(getActivity(), orders);
            adapter.setOnLoadMoreListener(this, recyclerView);
            viewFinder.find(R.id.revoke_all_orders).setVisibility(View.GONE);
        } else {
            adapter = new OpenOrdersAdapter(orders, 1);
        }
        // Shown by the adapter whenever the list is empty, including before the first response
        // arrives.
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, recyclerView, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // The position check skips a click on a row the list no longer holds, for example
                // after a refresh made it shorter.
                if (view.getId() == R.id.revoke_order && position < orders.size()) {
                    getPresenter().cancelOrder(orders.get(position).getOrderId());
                }
            }
        });
        viewFinder.find(R.id.revoke_all_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().revokeAllOrders();
            }
        });
    }

    @Override
    public String getFamily() {
        // Without arguments, the page falls back to the broker family.
        return getArguments() != null ? getArguments().getString(AllOrdersActivity.EXTRA_FAMILY) : AllOrdersActivity.FAMILY_BB;
    }

    @Override
    public boolean isHistory() {
        // Without arguments, it is the open orders page.
        return getArguments() != null && getArguments().getBoolean(ARG_HISTORY);
    }

    @Override
    public void onLoadMoreRequested() {
        // Always asks for the page after the last order held, through the presenter's cursor.
        getPresenter().getHistoryOrders(true);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadEnd() {
        adapter.loadMoreEnd();
    }

    @Override
    public void showOrders(List<OrderBean> list) {
        // Copies the given list into the field the adapter reads, so the adapter shows what it was
        // last handed even if the presenter later replaces its own list.
        orders.clear();
        orders.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
