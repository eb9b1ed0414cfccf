package io.bhex.app.margin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.margin.adapter.MarginManageAdapter;
import io.bhex.app.margin.bean.MarginManageBean;
import io.bhex.app.margin.presenter.MarginNowPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.margin.bean.MarginRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Current loans (tab 0 of loan management): active, pending and overdue loans, with repay, cancel
 * and the row opening the loan's detail. Filtered by loan status (MarginManageBean, select type 0).
 */
public class MarginNowFragment extends BaseFragment<MarginNowPresenter, MarginNowPresenter.MarginNowUI> implements MarginNowPresenter.MarginNowUI {

    /** Active, pending approval, overdue. */
    private static final String CURRENT_STATUSES = "1;2;7";

    private SmartRefreshLayout mRefreshLayout;
    private MarginManageAdapter mAdapter;
    private final List<MarginRecordBean> mList = new ArrayList<>();
    private int mLoanStatus;
    /** Row offset of the page asked for: 0, 10, 20, ... */
    private int mOffset = 0;
    private final int mCount = 10;

    @Override
    protected MarginNowPresenter createPresenter() {
        return new MarginNowPresenter();
    }

    @Override
    protected MarginNowPresenter.MarginNowUI getUI() {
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
        mAdapter = new MarginManageAdapter(mList, MarginManageAdapter.ITEM_TYPE_NOW);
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
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MarginDetailActivity.class);
                intent.putExtra(MarginDetailActivity.EXTRA_MARGIN_DETAIL, mList.get(position));
                startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MarginRecordBean record = mList.get(position);
                if (view.getId() == R.id.item_margin_now_btn) {
                    IntentUtils.goReturnCrncy(getActivity(), record);
                } else if (view.getId() == R.id.item_margin_now_cancel_btn) {
                    getPresenter().queryMarginRecordCancel(String.valueOf(record.getRow_id()));
                }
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
        String status = mLoanStatus == 0 ? CURRENT_STATUSES : String.valueOf(mLoanStatus);
        getPresenter().queryMarginRecordList("", status, mOffset, mCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarginManageBean bean) {
        if (bean != null && bean.getSelectType() == 0) {
            mLoanStatus = bean.getMarginLoanStatus();
            mOffset = 0;
            query();
        }
    }

    @Override
    public void showMarginRecordList(List<MarginRecordBean> marginRecordList) {
        if (marginRecordList == null) {
            return;
        }
        if (mOffset == 0) {
            mList.clear();
        }
        mList.addAll(marginRecordList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishRefreshAndLoadMore() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void marginRecordCancelSuccess() {
        mOffset = 0;
        query();
    }
}
