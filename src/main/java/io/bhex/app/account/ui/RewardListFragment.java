/*
 * Shows invite rewards one page at a time, each row being the amount with its token name and the
 * statistics time as a date. The presenter pushes each page through showRewards, together with
 * whether more rows exist. showRewards builds the adapter on its first call and hands the rows to
 * showRows of BaseListFreshFragment. When the list reaches its end it calls onLoadMoreRequested,
 * which asks the presenter for more.
 */
package io.bhex.app.account.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.account.presenter.RewardListFragmentPresenter;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.invite.bean.InviteRewardListResponse.RewardBean;

/**
 * Tab of the invite screen: the rewards earned, amount and token with their dates.
 */
public class RewardListFragment extends BaseListFreshFragment<RewardListFragmentPresenter, RewardListFragmentPresenter.RewardListUI>
        implements RewardListFragmentPresenter.RewardListUI {

    @Override
    protected RewardListFragmentPresenter createPresenter() {
        return new RewardListFragmentPresenter();
    }

    @Override
    protected RewardListFragmentPresenter.RewardListUI getUI() {
        return this;
    }

    @Override
    public void showRewards(List<RewardBean> rewards, boolean hasMore) {
        // The adapter is made only once, starting from an empty list, and every later page reuses
        // it.
        if (adapter == null) {
            setListAdapter(new BaseQuickAdapter<RewardBean, BaseViewHolder>(R.layout.item_invite_reward_layout, new ArrayList<RewardBean>()) {
                @Override
                protected void convert(BaseViewHolder helper, RewardBean item) {
                    helper.setText(R.id.reward_amount, item.getAmount() + " " + item.getTokenName());
                    // statisticsTime is a string that Long.parseLong must read as a whole number
                    // before it is formatted as year-month-day hour:minute.
                    helper.setText(R.id.reward_time, DateUtils.getSimpleTimeFormat(Long.parseLong(item.getStatisticsTime()), "yyyy-MM-dd HH:mm"));
                }
            });
        }
        showRows(rewards, hasMore);
    }

    @Override
    public void onLoadMoreRequested() {
        // Runs when the list reaches its end; the true flag marks this load-more call to the
        // presenter.
        getPresenter().getRewards(true);
    }
}
