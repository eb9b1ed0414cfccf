/*
 * Caches the exchange-group account returned by a GET query and passes it to callers through
 * ResponseListener, forwarding onFinish, onSuccess and onError. getInstance lazily creates one
 * shared instance, and init starts a query with no listener just to fill the cache. release drops
 * the shared reference, so the next getInstance starts with an empty cache.
 */
package io.bhex.sdk.datamanager;

import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonSyntaxException;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.trade.bean.ExchGroupResponse;

public class ExchGroupAccountManager {

    private static ExchGroupAccountManager mInstance;
    public final static int EXCHGROUP_MESSAGE = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == EXCHGROUP_MESSAGE) {
            }
        }
    };

    /**
     * Holds the last response that passed GSCodeUtils.isSuccess; a failed query leaves the
     * previous value in place.
     */
    private ExchGroupResponse exchGroupResponse;

    private ExchGroupAccountManager() {
    }

    public static ExchGroupAccountManager getInstance() {
        if (mInstance == null) {
            mInstance = new ExchGroupAccountManager();
        }
        return mInstance;
    }

    public void init() {
        try {
            queryExchGroupAccount(null);
        } catch (JsonSyntaxException e) {
            DebugLog.e(e);
        }
    }

    /**
     * 查询基金账号
     */
    public void queryExchGroupAccount(final ResponseListener listener, Boolean forceRefresh) {

        // With a cached response, a listener and no forced refresh, the listener is answered from
        // the cache and the request below still runs, so it can get onSuccess twice: first cached,
        // then fresh.
        if (exchGroupResponse != null && listener != null && !forceRefresh) {
            listener.onSuccess(exchGroupResponse);
        }
        GetParams getParams = BParamsBuilder.get()
                .url(GSUrls.API_QUERY_EXCHGROUP_URL)
                .build();
        HttpUtils.getInstance().request(getParams, ExchGroupResponse.class, new SimpleResponseListener<ExchGroupResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(ExchGroupResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    exchGroupResponse = response;
                    if (listener != null)
                        listener.onSuccess(response);
                } else if (listener != null) {
                    // A response that fails the success check reaches the listener as onError with
                    // an IllegalStateException, and the cache is not changed.
                    listener.onError(new IllegalStateException("query exchange group account failed"));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (listener != null)
                    listener.onError(e);
            }
        });
    }

    /**
     * Passes forceRefresh as false, so a cached response is handed over first when one exists.
     */
    public void queryExchGroupAccount(final ResponseListener listener) {
        queryExchGroupAccount(listener, false);
    }

    public void release() {
        mInstance = null;
    }
}
