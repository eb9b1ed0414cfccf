/*
 * Lists margin interest records and lets the user filter them. The filter icon opens
 * MarginInterestDialogFragment with the current filter bean. A MarginInterestBean posted on
 * EventBus becomes the new filter and triggers a presenter refresh, which reads the filter back
 * through getInterestParams. Results arrive in showMarginInterest, which replaces the whole list.
 * EventBus registration lasts from onCreate to onDestroy.
 */
package io.bhex.app.margin.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.margin.adapter.MarginInterestAdapter;
import io.bhex.app.margin.presenter.MarginInterestPresenter;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.view.divider.RecycleViewDivider;
import io.bhex.sdk.margin.bean.MarginInterestBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description： 杠杆仓-利息
 */
public class MarginInterestActivity extends BaseActivity<MarginInterestPresenter, MarginInterestPresenter.MarginInterestUI>
        implements MarginInterestPresenter.MarginInterestUI {

    private TopBar topBar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private View emptyView;
    private List<MarginInterestBean> mData;
    private MarginInterestAdapter mAdapter;
    // filter params, also passed to the filter dialog
    private MarginInterestBean mMarginInterest;

    @Override
    protected MarginInterestPresenter createPresenter() {
        return new MarginInterestPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar = viewFinder.find(R.id.topBar);
        topBar.setLeftImg(R.mipmap.btn_head_back);
        topBar.setLeftImgVisible(View.VISIBLE);
        topBar.setTitle(getResources().getString(R.string.string_margin_interest));
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setRightImg(R.mipmap.icon_margin_filter);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The dialog receives the current filter object, which is null before any filter
                // event.
                MarginInterestDialogFragment dialog = new MarginInterestDialogFragment(mMarginInterest);
                dialog.show(fragmentManager, "dialog");
            }
        });

        smartRefreshLayout = viewFinder.find(R.id.refreshLayout);
        recyclerView = viewFinder.find(R.id.recyclerView);
        // 空数据View
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, smartRefreshLayout, false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = PixelUtils.dp2px(300);
        emptyView.setLayoutParams(layoutParams);
        mData = new ArrayList<>();
        new MarginInterestBean();
        // The adapter shares mData, so showMarginInterest updates it by refilling this list in
        // place.
        mAdapter = new MarginInterestAdapter(mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecycleViewDivider divider1 = new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL, R.color.divider_line_color);
        recyclerView.addItemDecoration(divider1);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(emptyView);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getPresenter().refresh();
                // finishRefresh is called as soon as refresh() returns, not from the result
                // callback.
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarginInterestBean bean) {
        if (bean != null) {
            // The filter is stored before refresh() because the presenter reads it back through
            // getInterestParams.
            mMarginInterest = bean;
            getPresenter().refresh();
        }
    }

    @Override
    public void showMarginInterest(List<MarginInterestBean> data) {
        // A null result keeps the current rows; a non-null empty list clears them.
        if (data == null) {
            return;
        }
        mData.clear();
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public MarginInterestBean getInterestParams() {
        // Gives the presenter the latest filter received over EventBus, or null if none has
        // arrived yet.
        return mMarginInterest;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_margin_interest_layout;
    }

    @Override
    protected MarginInterestPresenter.MarginInterestUI getUI() {
        return this;
    }

}
