/*
 * Invite-records tab whose presenter pushes rows through showRecords. The adapter is built on the
 * first call and handed to the base list class, which shows the rows and the load-more state.
 * Reaching the end of the list asks the presenter for the next page.
 */
package io.bhex.app.account.ui;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.account.presenter.InviteRecordsFragmentPresenter;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.invite.bean.InviteRelationListResponse.RelationBean;

/**
 * Tab of the invite screen: the users invited, with their sign-up dates.
 */
public class InviteRecordsFragment extends BaseListFreshFragment<InviteRecordsFragmentPresenter, InviteRecordsFragmentPresenter.InviteRecordsUI>
        implements InviteRecordsFragmentPresenter.InviteRecordsUI {

    @Override
    protected InviteRecordsFragmentPresenter createPresenter() {
        return new InviteRecordsFragmentPresenter();
    }

    @Override
    protected InviteRecordsFragmentPresenter.InviteRecordsUI getUI() {
        return this;
    }

    @Override
    public void showRecords(List<RelationBean> records, boolean hasMore) {
        // adapter is the base class's field. Building it only while it is null keeps one adapter
        // across pages and refreshes.
        if (adapter == null) {
            setListAdapter(new BaseQuickAdapter<RelationBean, BaseViewHolder>(R.layout.item_invite_record_layout, new ArrayList<RelationBean>()) {
                @Override
                protected void convert(BaseViewHolder helper, RelationBean item) {
                    // Email first, and the mobile number when the email is empty.
                    helper.setText(R.id.record_account, TextUtils.isEmpty(item.getEmail()) ? item.getMobile() : item.getEmail());
                    // getRegisterDate must be a numeric string, because Long.parseLong throws on
                    // anything else, including null or empty.
                    helper.setText(R.id.record_time, DateUtils.getSimpleTimeFormat(Long.parseLong(item.getRegisterDate()), "yyyy-MM-dd HH:mm"));
                }
            });
        }
        showRows(records, hasMore);
    }

    @Override
    public void onLoadMoreRequested() {
        // true asks for the page after the last row held, rather than the first page.
        getPresenter().getRecords(true);
    }
}
