/*
 * Once the UI is ready, requests the invite data through InviteApi.invite and passes the whole
 * response to showShareInfo, provided CodeUtils accepts it and the UI is still alive. Nothing is
 * cached: each onUIReady sends a new request, and a failed response leaves the screen as it was.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.invite.InviteApi;
import io.bhex.sdk.invite.bean.InviteResponse;

/**
 * Loads the user's invite code and share data once the screen is ready.
 */
public class InvitationRewardPresenter extends BasePresenter<InvitationRewardPresenter.InvitationRewardUI> {

    public interface InvitationRewardUI extends AppUI {
        void showShareInfo(InviteResponse shareInfo);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, InvitationRewardUI ui) {
        super.onUIReady(activity, ui);
        InviteApi.invite(new SimpleResponseListener<InviteResponse>() {
            @Override
            public void onSuccess(InviteResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI().isAlive()) {
                    getUI().showShareInfo(response);
                }
            }
        });
    }
}
