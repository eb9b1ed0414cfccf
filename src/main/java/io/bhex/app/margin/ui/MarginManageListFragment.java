/*
 * Base for the loan management list tabs: it owns the refresh layout, the adapter, the record list
 * and the paging offset. reload resets the offset to 0 and calls query. Load more advances the
 * offset by one page and calls query. showPage then uses the offset to either replace or extend
 * the list. Subclasses supply itemType and query, and their presenter results are expected to come
 * back through showPage and finishRefreshAndLoadMore. The fragment is registered on the default
 * EventBus from onCreate to onDestroy, so subclasses' subscriber methods get filter events.
 */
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
import io.bhex.app.base.AppUI;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.margin.adapter.MarginManageAdapter;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.margin.bean.MarginRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A tab of loan management: loan records in pages of 10 (pull to refresh, load more), reloaded on
 * resume. Subclasses give the row type and the query, and follow their filter (MarginManageBean).
 */
public abstract class MarginManageListFragment<P extends BaseFragmentPresenter<V>, V extends AppUI> extends BaseFragment<P, V> {

    protected SmartRefreshLayout mRefreshLayout;
    protected MarginManageAdapter mAdapter;
    /**
     * The adapter is built on this same list, so it is only changed in place and then notified.
     */
    protected final List<MarginRecordBean> mList = new ArrayList<>();
    /** Row offset of the page asked for: 0, 10, 20, ... */
    protected int mOffset = 0;
    /**
     * Page size: each query asks for at most 10 rows starting at mOffset.
     */
    protected final int mCount = 10;

    /** Row type of MarginManageAdapter. */
    protected abstract int itemType();

    /** Asks for the page at mOffset. */
    protected abstract void query();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_margin_manage_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts as long as the fragment exists, so tabs that are not visible still
        // get filter changes. EventBus refuses to register a class with no @Subscribe method, so
        // every subclass needs one.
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
        // itemType is called while the views are built, so it must not depend on state set later.
        mAdapter = new MarginManageAdapter(mList, itemType());
        mAdapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, mRefreshLayout, false));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The offset moves before the query. For example, at offset 10 it becomes 20 and
                // asks for rows 20 to 29.
                mOffset += mCount;
                query();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reload();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume goes back to the first page and drops any pages loaded earlier.
        reload();
    }

    /** Asks for the first page again. */
    protected void reload() {
        mOffset = 0;
        query();
    }

    /** Shows a page: the first one replaces the list, later ones are added below. */
    protected void showPage(List<MarginRecordBean> page) {
        // A null page leaves the list as it was.
        if (page == null) {
            return;
        }
        // For example, after reload the offset is 0, so the old rows are dropped; a page loaded at
        // offset 10 is appended.
        if (mOffset == 0) {
            mList.clear();
        }
        mList.addAll(page);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stops both indicators, whichever one started the request.
     */
    public void finishRefreshAndLoadMore() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }
}
