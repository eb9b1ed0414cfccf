/*
 * Lists loan records in pages of 10 and returns the one tapped. Resume and pull to refresh reset
 * the offset to 0 and ask again. Load more advances the offset by one page. showMarginRecordList
 * replaces the list when the offset is 0 and appends otherwise. A tap sets RESULT_OK with the
 * record and finishes.
 */
package io.bhex.app.margin.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.margin.adapter.MarginManageAdapter;
import io.bhex.app.margin.presenter.MarginRecordSelectPresenter;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.margin.bean.MarginRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The loans that can be repaid; tapping one returns it (ReturnCrncyActivity.EXTRA_RECORD).
 */
public class MarginRecordSelectActivity extends BaseActivity<MarginRecordSelectPresenter, MarginRecordSelectPresenter.MarginRecordSelectUI>
        implements MarginRecordSelectPresenter.MarginRecordSelectUI {

    private SmartRefreshLayout refreshLayout;
    private MarginManageAdapter adapter;
    /**
     * The adapter is built on this same list, so it is changed in place and then notified.
     */
    private final List<MarginRecordBean> records = new ArrayList<>();
    /**
     * Row offset of the last page asked for: 0, 10, 20, ...
     */
    private int offset = 0;
    private final int count = 10;

    @Override
    protected MarginRecordSelectPresenter createPresenter() {
        return new MarginRecordSelectPresenter();
    }

    @Override
    protected MarginRecordSelectPresenter.MarginRecordSelectUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_margin_interest_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_margin_select_loan));
        refreshLayout = viewFinder.find(R.id.refreshLayout);
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MarginManageAdapter(records, MarginManageAdapter.ITEM_TYPE_NOW_SELECT);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The record goes under ReturnCrncyActivity's key, so the caller reads it back
                // with that constant.
                setResult(RESULT_OK, new Intent().putExtra(ReturnCrncyActivity.EXTRA_RECORD, records.get(position)));
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // For example, offset 10 becomes 20 and asks for rows 20 to 29.
                offset += count;
                getPresenter().queryMarginRecordList(offset, count);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                offset = 0;
                getPresenter().queryMarginRecordList(offset, count);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts again from the first page, so earlier pages are dropped once the
        // answer arrives.
        offset = 0;
        getPresenter().queryMarginRecordList(offset, count);
    }

    @Override
    public void showMarginRecordList(List<MarginRecordBean> marginRecordBeans) {
        // A null answer leaves the list untouched.
        if (marginRecordBeans == null) {
            return;
        }
        // The offset tells a first page, which replaces the list, from a later one, which is
        // appended.
        if (offset == 0) {
            records.clear();
        }
        records.addAll(marginRecordBeans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishRefreshAndLoadMore() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
