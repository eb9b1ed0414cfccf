/*
 * Fetches the invite data as soon as the UI is ready and shows its poster URL. Nothing is shown
 * when the request fails or the response is not accepted.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.invite.InviteApi;
import io.bhex.sdk.invite.bean.InviteResponse;

public class SharePosterPresenter extends BasePresenter<SharePosterPresenter.SharePosterUI> {
    @Override
    public void onUIReady(BaseCoreActivity activity, SharePosterUI uiDelegate) {
        super.onUIReady(activity, uiDelegate);
        // The poster is requested once per UI attach; nothing here requests it again later.
        getPoster();
    }

    private void getPoster() {
        InviteApi.invite(new SimpleResponseListener<InviteResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(InviteResponse inviteResponse) {
                super.onSuccess(inviteResponse);
                // Only a response that CodeUtils accepts reaches the UI; failures leave the poster
                // empty.
                if (CodeUtils.isSuccess(inviteResponse, true)){
                    getUI().showPoster(inviteResponse.getPosterUrl());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public interface SharePosterUI extends AppUI {
        void showPoster(String posterUrl);
    }

}
