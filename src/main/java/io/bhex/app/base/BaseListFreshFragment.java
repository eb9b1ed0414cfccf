package io.bhex.app.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.baselib.mvp.BaseFragmentPresenter;

/**
 * A fragment showing one list: an optional tab bar on top (tabLinear with tabEntrust, gone until
 * a subclass shows it), the RecyclerView and an empty view. The subclass makes the adapter when
 * its first data comes; paging is its own, by overriding onLoadMoreRequested.
 */
public abstract class BaseListFreshFragment<P extends BaseFragmentPresenter<V>, V extends AppUI> extends BaseFragment<P, V>
        implements BaseQuickAdapter.RequestLoadMoreListener {
    protected BaseQuickAdapter adapter;
    protected RecyclerView recyclerView;
    protected View emptyView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_fresh_layout, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = viewFinder.find(R.id.recyclerView);
        // A list of rows; a RecyclerView needs its layout manager before the empty view is inflated for it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, recyclerView, false);
    }

    /**
     * Takes the subclass's adapter: the empty view and load-more (onLoadMoreRequested) wired, shown
     * in the list.
     */
    protected void setListAdapter(BaseQuickAdapter listAdapter) {
        adapter = listAdapter;
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows all rows loaded so far; hasMore keeps load-more on, else it ends.
     */
    protected void showRows(List<?> rows, boolean hasMore) {
        adapter.setNewData(new ArrayList<>(rows));
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * A presenter that pages: loadMore asks for the next page, or returns false when the last page
     * has come.
     */
    public interface LoadMorePresenter {
        boolean loadMore();
    }

    /**
     * Without paging of the subclass or its presenter there is nothing more to load.
     */
    @Override
    public void onLoadMoreRequested() {
        if (getPresenter() instanceof LoadMorePresenter && ((LoadMorePresenter) getPresenter()).loadMore()) {
            return;
        }
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }
}
