/*
 * Keeps two cached lookups for a signed-in user, a business account of group type "3" and the DDO
 * currency list, and refreshes them from a Timer. The Timer thread only posts NEWACCOUNTS_MESSAGE
 * to a Handler, so the requests start on the thread whose Looper built the manager. On each
 * message, a missing account is fetched, or created through requestCreateAccout when the server
 * reports none, and a successful creation posts the same message again to read the new account.
 * init resets the account, forces a fresh currency list and restarts the timer.
 */
package io.bhex.sdk.datamanager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.trade.gsbean.BusiAccountResponse;
import io.bhex.sdk.trade.gsbean.GSDdoCrncyTunListResponse;

import java.util.Timer;
import java.util.TimerTask;

public class DdoDataManager {
    /**
     * 3 × 60 × 1000 = 180000 ms between timer runs.
     */
    private static final int nPeriod = 3 * 60 * 1000; //每隔180秒执行一次

    private Timer timer;
    private TimerTask task;
    private static DdoDataManager mInstance;

    private BusiAccountResponse busiAccountResponse;

    private GSDdoCrncyTunListResponse ddoCrncyResponse;

    private static final int NEWACCOUNTS_MESSAGE = 3;
    /**
     * A plain Handler binds to the Looper of the thread that constructs the manager, so the work
     * below runs there rather than on the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NEWACCOUNTS_MESSAGE) {
                if (UserInfo.isLogin()) {

                    if (busiAccountResponse == null || TextUtils.isEmpty(busiAccountResponse.getExch_group_no())) {
                        // Both senders in this class use sendEmptyMessage, so obj is null and
                        // getBusiAccount runs without a listener.
                        ResponseListener listener = (ResponseListener) msg.obj;
                        getBusiAccount(listener);
                    }
                    // The force flag is false, so this only refetches while no currency list is
                    // held; once one is cached, this call returns without a request.
                    requestDdoCrncy(false, null);
                }
            }
        }
    };

    public static DdoDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DdoDataManager();
        }
        return mInstance;
    }

    private DdoDataManager() {
        // The constructor runs init, so a timer starts as soon as getInstance first creates the
        // manager.
        init();
    }

    public void init() {
        busiAccountResponse = null;
        requestDdoCrncy(true, null);
        // Cancels any earlier timer before a new one is made, so calling init again does not leave
        // two timers posting messages.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(NEWACCOUNTS_MESSAGE);
            }
        };
        // A delay of 0 makes the first run immediate, so a signed-in user's account is checked
        // right after init, then every 180 s.
        timer.schedule(task, 0, nPeriod);
    }

    /**
     * Stops the timer and clears the singleton reference. The next getInstance builds a new manager
     * with its own timer.
     */
    public void release() {
        if (timer != null)
            timer.cancel();
        mInstance = null;
    }

    /**
     * 获取基金账号，不存在时创建.
     */
    public void getBusiAccount(final ResponseListener listener) {
        // A cached account is reused only when it has a non-empty group number.
        if (busiAccountResponse != null && !TextUtils.isEmpty(busiAccountResponse.getExch_group_no())) {
            if (listener != null)
                listener.onSuccess(busiAccountResponse);
            return;
        }
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_GET_BUSI_ACCOUNT)
                .addParam("exch_group_type", "3")
                .build();
        HttpUtils.getInstance().request(postParams, BusiAccountResponse.class, new SimpleResponseListener<BusiAccountResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(BusiAccountResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    // The listener receives the response before the group number is checked, so it
                    // also gets the case where the group number is empty or "0".
                    if (listener != null)
                        listener.onSuccess(response);
                    busiAccountResponse = response;
                    // An empty or "0" group number counts as no account. The cache is cleared and
                    // an account is opened. On success the handler message repeats the query, this
                    // time without a listener.
                    if (TextUtils.isEmpty(response.getExch_group_no()) || response.getExch_group_no().equals("0")) {
                        busiAccountResponse = null;
                        requestCreateAccout(new SimpleResponseListener<BaseResponse>() {
                            @Override
                            public void onBefore() {
                                super.onBefore();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                super.onSuccess(baseResponse);
                                if (GSCodeUtils.isSuccess(baseResponse, false)) {
                                    mHandler.sendEmptyMessage(NEWACCOUNTS_MESSAGE);
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void requestCreateAccout(ResponseListener<BaseResponse> listener) {
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_OPEN_BUSI_ACCOUNT)
                .addParam("exch_group_type", "3")
                .build();
        HttpUtils.getInstance().request(postParams, BaseResponse.class, listener);
    }

    /**
     * 查询DDO币种列表
     */
    public void requestDdoCrncy(boolean forceFresh, final ResponseListener listener) {
        // Without forceFresh, a cached list answers the listener and no request is made.
        if (ddoCrncyResponse != null && !forceFresh) {
            if (listener != null)
                listener.onSuccess(ddoCrncyResponse);
            return;
        }
        GetParams getParams = BParamsBuilder.get()
                .url(GSUrls.API_QUERY_DDO_CRNCY)
                .build();
        HttpUtils.getInstance().request(getParams, GSDdoCrncyTunListResponse.class, new SimpleResponseListener<GSDdoCrncyTunListResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(GSDdoCrncyTunListResponse ddoCrncyTunListResponse) {
                super.onSuccess(ddoCrncyTunListResponse);
                // An empty array neither replaces the cache nor reaches the listener, which then
                // gets only onFinish.
                if (GSCodeUtils.isSuccess(ddoCrncyTunListResponse, true) && ddoCrncyTunListResponse != null
                && ddoCrncyTunListResponse.getArray().size() > 0 ) {
                    ddoCrncyResponse = ddoCrncyTunListResponse;
                    if (listener != null)
                        listener.onSuccess(ddoCrncyResponse);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
    /**
     * Null until a non-empty currency list has been loaded.
     */
    public GSDdoCrncyTunListResponse GetDdoCrncy() {
        return ddoCrncyResponse;
    }
}
