/*
 * Loads the invite relation list in pages of LIMIT rows and keeps every loaded row in records,
 * which goes to the UI whole each time. A first page starts from an empty id; each later page
 * starts from the id of the last row held.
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
import io.bhex.sdk.invite.bean.InviteRelationListResponse;

/**
 * The users this user invited, a page of LIMIT rows at a time.
 */
public class InviteRecordsFragmentPresenter extends BaseFragmentPresenter<InviteRecordsFragmentPresenter.InviteRecordsUI> {
    private static final int LIMIT = 20;
    /**
     * One list reused for every page. A fresh load clears it only when its response succeeds, so
     * the old rows stay until then.
     */
    private final List<InviteRelationListResponse.RelationBean> records = new ArrayList<>();

    public interface InviteRecordsUI extends AppUI {
        /**
         * All rows loaded so far; hasMore: a next page may follow.
         */
        void showRecords(List<InviteRelationListResponse.RelationBean> records, boolean hasMore);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, InviteRecordsUI ui) {
        super.onUIReady(activity, ui);
        getRecords(false);
    }

    /**
     * The first page, or (more) the page after the last row loaded.
     */
    public void getRecords(final boolean more) {
        // more with an empty list acts as a first-page request, since fromId is then "".
        String fromId = more && !records.isEmpty() ? records.get(records.size() - 1).getId() : "";
        InviteApi.getInviteRelationList(fromId, LIMIT, new SimpleResponseListener<InviteRelationListResponse>() {
            @Override
            public void onSuccess(InviteRelationListResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI().isAlive()) {
                    if (!more) {
                        records.clear();
                    }
                    if (response.getArray() != null) {
                        records.addAll(response.getArray());
                    }
                    // hasMore is true only for a full page: 20 rows give true and 7 give false. A
                    // null array adds nothing and gives false.
                    getUI().showRecords(records, response.getArray() != null && response.getArray().size() >= LIMIT);
                }
            }
        });
    }
}
