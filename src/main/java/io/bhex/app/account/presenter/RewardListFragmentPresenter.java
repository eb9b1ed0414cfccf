/*
 * Loads invite rewards page by page into one list that the presenter keeps. After each page it
 * sends the whole list to the screen again. The first page is requested as soon as the UI is
 * ready. Later pages use the id of the last row held as their cursor, and a short page tells the
 * screen that no more pages follow.
 */
package io.bhex.app.account.presenter;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.invite.InviteApi;
import io.bhex.sdk.invite.bean.InviteRewardListResponse;

/**
 * The rewards earned by inviting, a page of LIMIT rows at a time.
 */
public class RewardListFragmentPresenter extends BaseFragmentPresenter<RewardListFragmentPresenter.RewardListUI> {
    private static final int LIMIT = 20;
    /**
     * The presenter owns this list and passes it to the UI as it is. It grows with each more-page
     * and is cleared only when a first page arrives.
     */
    private final List<InviteRewardListResponse.RewardBean> rewards = new ArrayList<>();

    public interface RewardListUI extends AppUI {
        /**
         * All rows loaded so far; hasMore: a next page may follow.
         */
        void showRewards(List<InviteRewardListResponse.RewardBean> rewards, boolean hasMore);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, RewardListUI ui) {
        super.onUIReady(activity, ui);
        getRewards(false);
    }

    /**
     * The first page, or (more) the page after the last row loaded.
     */
    public void getRewards(final boolean more) {
        // An empty cursor asks for the first page. When more is true but nothing is loaded yet,
        // this also falls back to the first page.
        String beforeId = more && !rewards.isEmpty() ? rewards.get(rewards.size() - 1).getId() : "";
        InviteApi.getInviteRewardList(beforeId, LIMIT, new SimpleResponseListener<InviteRewardListResponse>() {
            @Override
            public void onSuccess(InviteRewardListResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI().isAlive()) {
                    // Clearing happens on the reply, not the request, so the old rows stay on
                    // screen until the new first page is in.
                    if (!more) {
                        rewards.clear();
                    }
                    if (response.getArray() != null) {
                        rewards.addAll(response.getArray());
                    }
                    // hasMore is inferred from the page size. With LIMIT 20, a page of 20 rows
                    // gives true even if it was the last one, and only a later, shorter page
                    // settles it. A page of 19 rows gives false.
                    getUI().showRewards(rewards, response.getArray() != null && response.getArray().size() >= LIMIT);
                }
            }
        });
    }
}
