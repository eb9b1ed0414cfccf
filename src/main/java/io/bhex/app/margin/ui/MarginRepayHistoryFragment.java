package io.bhex.app.margin.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.margin.adapter.MarginManageAdapter;
import io.bhex.app.margin.bean.MarginManageBean;
import io.bhex.app.margin.presenter.MarginRepayHistoryPresenter;
import io.bhex.sdk.margin.bean.MarginRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Repayment history (tab 2 of loan management), filtered by currency and loan id
 * (MarginManageBean, select type 2).
 */
public class MarginRepayHistoryFragment extends BaseFragment<MarginRepayHistoryPresenter, MarginRepayHistoryPresenter.MarginRepayHistoryUI>
        implements MarginRepayHistoryPresenter.MarginRepayHistoryUI {

    private SmartRefreshLayout mRefreshLayout;
    private MarginManageAdapter mAdapter;
    private final List<MarginRecordBean> mList = new ArrayList<>();
    private String mCurrency = "";
    private String mLoanId = "";
    private int mOffset = 0;
    private final int mCount = 10;

    @Override
    protected MarginRepayHistoryPresenter createPresenter() {
        return new MarginRepayHistoryPresenter();
    }

    @Override
    protected MarginRepayHistoryPresenter.MarginRepayHistoryUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_margin_manage_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRefreshLayout = viewFinder.find(R.id.smart_refresh_layout);
        RecyclerView recyclerView = viewFinder.find(R.id.margin_manage_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MarginManageAdapter(mList, MarginManageAdapter.ITEM_TYPE_REPAY_HISTORY);
        mAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, mRefreshLayout, false));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mOffset += mCount;
                query();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mOffset = 0;
                query();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mOffset = 0;
        query();
    }

    private void query() {
        getPresenter().getMarginRepayList(mCurrency, mLoanId, mOffset, mCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarginManageBean bean) {
        if (bean != null && bean.getSelectType() == 2) {
            mCurrency = bean.getCurrency();
            mLoanId = bean.getLoanId();
            mOffset = 0;
            query();
        }
    }

    @Override
    public void showMarginRepayHistoryList(List<MarginRecordBean> marginRecordBeanList) {
        if (marginRecordBeanList == null) {
            return;
        }
        if (mOffset == 0) {
            mList.clear();
        }
        mList.addAll(marginRecordBeanList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishRefreshAndLoadMore() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }
}
