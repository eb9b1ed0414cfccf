/*
 * Loads the user's profile for a security screen. It checks the network first, fetches the user
 * info, saves it through UserInfo and then passes it to the UI.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;

public class SecurityPresenter extends BasePresenter<SecurityPresenter.SecurityUI> {

    public void getUserInfo() {
        // With no connection, a toast is shown and no request is sent.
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
            public void onSuccess(UserInfoBean userInfoBean) {
                super.onSuccess(userInfoBean);
                if (CodeUtils.isSuccess(userInfoBean, true)){
                    // The profile is saved before the UI is notified, so code the UI runs in its
                    // callback reads the new values.
                    UserInfo.saveUserInfo(userInfoBean);
                    getUI().getUserInfoSuccess(userInfoBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public interface SecurityUI extends AppUI {
        void getUserInfoSuccess(UserInfoBean userInfoBean);
    }
}
