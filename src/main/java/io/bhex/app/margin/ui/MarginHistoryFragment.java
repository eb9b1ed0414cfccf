/*
 * Shows a paged list of margin loan records filtered by a MarginManageBean. A query starts from
 * offset 0 on onResume, on pull-to-refresh, and when a filter event arrives with selectType 1.
 * Load-more first advances mOffset by mCount. showMarginRecordList reads mOffset to decide whether
 * to replace the list or append to it. New filters arrive over EventBus, which is registered in
 * onCreate and unregistered in onDestroy. The presenter calls finishRefreshAndLoadMore to stop the
 * SmartRefreshLayout indicators.
 */
package io.bhex.app.margin.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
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
import io.bhex.app.margin.presenter.MarginHistoryPresenter;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.view.divider.RecycleViewDivider;
import io.bhex.sdk.margin.bean.MarginRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description： 杠杆借币历史
 */
public class MarginHistoryFragment extends BaseFragment<MarginHistoryPresenter, MarginHistoryPresenter.MarginHistoryUI> implements MarginHistoryPresenter.MarginHistoryUI {

    private static final String TAG = MarginHistoryFragment.class.getSimpleName();

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private MarginManageAdapter mAdapter;
    /**
     * Current filter, read by every query; it is replaced whole by each non-null filter event.
     */
    private MarginManageBean mMarginManageBean;
    private List<MarginRecordBean> mList;

    /**
     * Offset of the page being requested. It is shared by all queries and by showMarginRecordList,
     * which clears the list only while this is 0.
     */
    private int mOffset = 0;
    /**
     * Page size; for example, two load-mores after a fresh query request offsets 10 and then 20.
     */
    private int mCount = 10;

    @Override
    protected MarginHistoryPresenter createPresenter() {
        return new MarginHistoryPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_margin_manage_layout,null,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default filter is built only when none exists yet: empty currency and loan id, and
        // selectType 0. The margin and settle interest types are not set here.
        if (mMarginManageBean == null){
            mMarginManageBean = new MarginManageBean();
            mMarginManageBean.setCurrency("");
            mMarginManageBean.setLoanId("");
            mMarginManageBean.setSelectType(0);
        }
        // Registration lasts until onDestroy, so filter events are received even while the
        // fragment is not resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 按当前筛选条件查询杠杆借币记录
        mOffset = 0;
        // A type of 0 means no filter. The margin type is then sent as a single space, while the
        // settle interest type is sent as an empty string.
        String mMarginType = mMarginManageBean.getMarginType() == 0 ?" ":mMarginManageBean.getMarginType()+"";
        String mSettleInterestType =  mMarginManageBean.getSettleInterestType() == 0 ? "":mMarginManageBean.getSettleInterestType()+"";
        getPresenter().queryMarginHistoryList(mMarginManageBean.getCurrency(), mMarginType, mSettleInterestType, mOffset, mCount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mSmartRefreshLayout = viewFinder.find(R.id.smart_refresh_layout);
        mRecyclerView = viewFinder.find(R.id.margin_manage_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is given this same list instance, so changing mList and calling
        // notifyDataSetChanged is how the rows update.
        mList = new ArrayList<>();

        mAdapter = new MarginManageAdapter(mList, 1);

        // Inflating against the refresh layout without attaching gives the empty view layout
        // params, whose height is then fixed at 300dp.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, mSmartRefreshLayout, false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = PixelUtils.dp2px(300);
        emptyView.setLayoutParams(layoutParams);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecycleViewDivider divider1 = new RecycleViewDivider(getActivity(),
                LinearLayoutManager.HORIZONTAL, R.color.divider_line_color);
        mRecyclerView.addItemDecoration(divider1);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(emptyView);

    }

    @Override
    protected void addEvent() {
        super.addEvent();

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The offset is advanced before the query so that showMarginRecordList sees a
                // non-zero value and appends; for example 0 becomes 10.
                mOffset += mCount;
                String mMarginType = mMarginManageBean.getMarginType() == 0 ?" ":mMarginManageBean.getMarginType()+"";
                String mSettleInterestType =  mMarginManageBean.getSettleInterestType() == 0 ? "":mMarginManageBean.getSettleInterestType()+"";
                getPresenter().queryMarginHistoryList(mMarginManageBean.getCurrency(), mMarginType, mSettleInterestType, mOffset, mCount);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh resets to the first page, so the result replaces the whole list.
                mOffset = 0;
                String mMarginType = mMarginManageBean.getMarginType() == 0 ?" ":mMarginManageBean.getMarginType()+"";
                String mSettleInterestType =  mMarginManageBean.getSettleInterestType() == 0 ? "":mMarginManageBean.getSettleInterestType()+"";
                getPresenter().queryMarginHistoryList(mMarginManageBean.getCurrency(), mMarginType, mSettleInterestType, mOffset, mCount);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarginManageBean marginManageBean) {
        if (marginManageBean != null){
            this.mMarginManageBean = marginManageBean;
            // Any other selectType only stores the new filter, which the next onResume, refresh or
            // load-more then uses.
            if (mMarginManageBean.getSelectType() == 1){ // query again from the first page
                mOffset = 0;
                String mMarginType = this.mMarginManageBean.getMarginType() == 0 ?" ":this.mMarginManageBean.getMarginType()+"";
                String mSettleInterestType =  this.mMarginManageBean.getSettleInterestType() == 0 ? "":this.mMarginManageBean.getSettleInterestType()+"";
                getPresenter().queryMarginHistoryList(this.mMarginManageBean.getCurrency(), mMarginType, mSettleInterestType, mOffset, mCount);
            }
        }

    }

    @Override
    protected MarginHistoryPresenter.MarginHistoryUI getUI() {
        return this;
    }

    @Override
    public void showMarginRecordList(List<MarginRecordBean> marginRecordList) {
        // A null result leaves the shown list unchanged.
        if (marginRecordList != null){
            if (mOffset == 0){
                mList.clear();
            }
            mList.addAll(marginRecordList);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void finishRefreshAndLoadMore() {
        // Both indicators are stopped whichever one was active, so a single callback covers
        // refresh and load-more alike.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }
}
