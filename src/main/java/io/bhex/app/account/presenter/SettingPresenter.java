/*
 * Backs a settings screen. On every resume it fetches the index config and shows its protocol
 * URLs. logout asks the server to end the session; on success it turns off the fingerprint flag
 * for that user, posts a login event, clears cookies and tokens, and closes the activity.
 */
package io.bhex.app.account.presenter;

import com.umeng.analytics.MobclickAgent;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.EventLogin;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.config.ConfigApi;
import io.bhex.sdk.config.bean.IndexConfigBean;

import org.greenrobot.eventbus.EventBus;

public class SettingPresenter extends BasePresenter<SettingPresenter.SettingUI> {

    @Override
    public void onResume() {
        super.onResume();
      // Runs on every resume, so the URLs are fetched again each time the screen returns.
      getProtocolUrls();
    }


    // 获取协议url
    private void getProtocolUrls() {
        ConfigApi.getIndexConfig(new SimpleResponseListener<IndexConfigBean>() {
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(IndexConfigBean indexConfigBean) {
                super.onSuccess(indexConfigBean);
                // Uses the one-argument isSuccess form, unlike the two-argument calls in the other
                // presenters.
                if (CodeUtils.isSuccess(indexConfigBean)) {
                    getUI().showProtocolUrls(indexConfigBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    public void logout() {
        // The switch and the per-user key are captured before the request, so the key uses the
        // user id at the moment logout starts.
        boolean designToPaySwitch = SPEx.isFingerOpen();
        final String key = "fingerauth" + UserInfo.getUserId();
        LoginApi.logout(new SimpleResponseListener<ResultResponse>() {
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
            public void onSuccess(ResultResponse resultResponse) {
                // The per-user fingerprint flag is cleared only if the fingerprint switch was on
                // when logout began.
                if(designToPaySwitch)
                    SPEx.set(key, false);
                ToastUtils.showShort(getActivity(), getString(R.string.logout_success));
                MobclickAgent.onProfileSignOff();
                EventBus.getDefault().post(new EventLogin());
                // Cookies and tokens are cleared after the login event is posted and before the
                // activity finishes.
                CookieUtils.clearCookies(getActivity());
                HttpUtils.getInstance().clearTokens();
                getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public interface SettingUI extends AppUI {
        void showProtocolUrls(IndexConfigBean bean);
    }
}
