/*
 * Fetches the user's basic info from the server and keeps the first successful response in memory.
 * A caller with a listener is answered from that cache without a request; otherwise a GET is sent
 * and a response passing GSCodeUtils.isSuccess is stored and forwarded.
 */
package io.bhex.sdk.datamanager;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.account.bean.GSUserResponse;

public class GSUserDataManager {

    private static GSUserDataManager mInstance;
    // 用户基础信息
    private GSUserResponse userInfo;

    public static GSUserDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new GSUserDataManager();
        }
        return mInstance;
    }

    private GSUserDataManager() {

    }

    /**
     * Sends the request with no listener, only to fill the cache.
     */
    public void init() {
        getUserInfo(null);
    }


    public void getUserInfo(ResponseListener listener) {
        // A null listener always requests, since no one would receive a cached answer; a failed
        // response leaves userInfo null, so the next call tries again.
        if (userInfo != null && listener != null) {
            listener.onSuccess(userInfo);
            return;
        }

        GetParams params = ((GetParams.Builder) BParamsBuilder.get()
                .url(GSUrls.API_GET_USER_INFO))
                .build();

        HttpUtils.getInstance().request(params, GSUserResponse.class,
                new SimpleResponseListener<GSUserResponse>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish is forwarded only when a request was sent; a cache hit returns
                        // before reaching here.
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }

                    @Override
                    public void onSuccess(GSUserResponse entity) {
                        super.onSuccess(entity);
                        if (GSCodeUtils.isSuccess(entity, false)) {
                            userInfo = entity;
                            if (listener != null) {
                                listener.onSuccess(entity);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
