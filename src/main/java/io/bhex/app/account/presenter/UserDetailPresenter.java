/*
 * Reloads the logged-in user's profile each time the screen resumes, saves it through UserInfo and
 * shows it. When the profile's verify status is anything other than 0, a second request loads the
 * verification details for the screen.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.account.bean.UserVerifyInfo;

public class UserDetailPresenter extends BasePresenter<UserDetailPresenter.UserDetailUI> {

    @Override
    public void onUIReady(BaseCoreActivity activity, UserDetailUI ui) {
        super.onUIReady(activity, ui);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users trigger no request, so the screen is not refreshed for them.
        if (UserInfo.isLogin()) {
            getUserInfo();
        }
    }


    public void getUserInfo() {
        //0. net work status check
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }
        LoginApi.getUserInfo(new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(UserInfoBean bean) {
                super.onSuccess(bean);
                if (CodeUtils.isSuccessAutoLogin(getActivity(), bean, true, "login_caller_tab_account")) {
                    // The profile is saved before it is shown, so UserInfo already holds the new
                    // data when showUserInfo runs.
                    UserInfo.saveUserInfo(bean);

                    getUI().showUserInfo(bean);
                    // A status of 0 skips the second request, so showUserVerifyInfo is not called
                    // on that path.
                    if (bean.getVerifyStatus() != 0) {
                        getUserVerifyInfo();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Shows a progress dialog with empty texts during the request. The details reach the screen
     * only if CodeUtils.isSuccess accepts them.
     */
    public void getUserVerifyInfo() {
        AccountInfoApi.RequestGetUserVerifyInfo(new SimpleResponseListener<UserVerifyInfo>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(UserVerifyInfo info) {
                super.onSuccess(info);
                if (CodeUtils.isSuccess(info, true)) {
                    getUI().showUserVerifyInfo(info);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public interface UserDetailUI extends AppUI {

        void showUserInfo(UserInfoBean userInfo);

        void showUserVerifyInfo(UserVerifyInfo info);
    }
}
