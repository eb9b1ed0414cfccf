/*
 * Runs once at process start: points the sdk's Config at the two hosts from resources, initialises
 * the sdk, adds two code-check interceptors to the HttpUtils instance, and registers callbacks
 * that the sdk calls later. One callback handles a missing session cookie; the other handles
 * upload requests.
 */
package io.bhex.app;

import android.app.Activity;
import android.content.Context;

import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.CodeCheckInterceptor;
import io.bhex.baselib.network.GSCodeCheckInterceptor;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.params.UploadParam;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.Config;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.UploadNetRequestManager;

/**
 * The app's Application: configures the sdk's hosts and network hooks. It sends no request;
 * MainActivity starts the data.
 */
public class BhexApplication extends CApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // The static hosts are assigned before InitConfig runs, so any read of them during
        // initialisation sees the resource values.
        Config.HOST_URL = getString(R.string.host_url);
        Config.GS_HOST_URL = getString(R.string.gs_host_url);
        BhexSdk.InitConfig(this, new Config(), false);
        // Both interceptors go on the same HttpUtils instance, the plain code check first and the
        // GS one second.
        HttpUtils.getInstance().addInterceptor(new CodeCheckInterceptor());
        HttpUtils.getInstance().addInterceptor(new GSCodeCheckInterceptor());
        BhexSdk.SetNoCookieListener(new BhexSdk.OnNoCookieListener() {
            @Override
            public void OnNoCookie(Context context, String message) {
                // The session ended: sign in again.
                UserInfo.clearUserInfo();
                IntentUtils.goLogin(context, message);
            }

            @Override
            public void OnNoCookie(Activity context, String message, int requestCode) {
                // This overload also forwards requestCode to goLogin, for callers that passed an
                // Activity.
                UserInfo.clearUserInfo();
                IntentUtils.goLogin(context, message, requestCode);
            }
        });
        // Upload errors get an empty body. Only the upload parameters are kept, stored on
        // UploadNetRequestManager's single instance.
        BhexSdk.SetUploadResponseErrorListener(new BhexSdk.OnResponseErrorListener() {
            @Override
            public void OnUploadResponseError(String code, String desc) {
            }

            @Override
            public void OnUploadNetRequest(UploadParam params) {
                UploadNetRequestManager.GetInstance().SetUploadRequestParam(params);
            }
        });
    }
}
