/*
 * Current-loans tab on top of MarginManageListFragment. query asks the presenter for records with
 * the chosen loan status at the current offset. Tapping a row opens MarginDetailActivity with that
 * record. The repay button goes to the return-currency flow through IntentUtils. The cancel button
 * asks the presenter to cancel by row id, and success reloads the first page.
 */
package io.bhex.app.margin.ui;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.margin.adapter.MarginManageAdapter;
import io.bhex.app.margin.bean.MarginManageBean;
import io.bhex.app.margin.presenter.MarginNowPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.margin.bean.MarginRecordBean;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Current loans (tab 0 of loan management): active, pending and overdue loans, with repay, cancel
 * and the row opening the loan's detail. Filtered by loan status (MarginManageBean, select type 0).
 */
public class MarginNowFragment extends MarginManageListFragment<MarginNowPresenter, MarginNowPresenter.MarginNowUI> implements MarginNowPresenter.MarginNowUI {

    /** Active, pending approval, overdue. */
    private static final String CURRENT_STATUSES = "1;2;7";

    /**
     * 0 means no status has been picked, and query then sends CURRENT_STATUSES.
     */
    private int mLoanStatus;

    @Override
    protected MarginNowPresenter createPresenter() {
        return new MarginNowPresenter();
    }

    @Override
    protected MarginNowPresenter.MarginNowUI getUI() {
        return this;
    }

    @Override
    protected int itemType() {
        return MarginManageAdapter.ITEM_TYPE_NOW;
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // Relies on mAdapter, which initViews created.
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
                // The record is taken by position from the shared list that the adapter shows.
                MarginRecordBean record = mList.get(position);
                if (view.getId() == R.id.item_margin_now_btn) {
                    IntentUtils.goReturnCrncy(getActivity(), record);
                } else if (view.getId() == R.id.item_margin_now_cancel_btn) {
                    // The cancel request carries the record's row id as a string.
                    getPresenter().queryMarginRecordCancel(String.valueOf(record.getRow_id()));
                }
            }
        });
    }

    @Override
    protected void query() {
        // For example, status 0 sends "1;2;7", and status 7 sends "7".
        String status = mLoanStatus == 0 ? CURRENT_STATUSES : String.valueOf(mLoanStatus);
        getPresenter().queryMarginRecordList("", status, mOffset, mCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarginManageBean bean) {
        // Every registered tab receives the same event; only select type 0 belongs to this tab.
        if (bean != null && bean.getSelectType() == 0) {
            mLoanStatus = bean.getMarginLoanStatus();
            reload();
        }
    }

    @Override
    public void showMarginRecordList(List<MarginRecordBean> marginRecordList) {
        showPage(marginRecordList);
    }

    @Override
    public void marginRecordCancelSuccess() {
        // Reloads from the first page so the cancelled loan's new state is shown.
        reload();
    }
}
