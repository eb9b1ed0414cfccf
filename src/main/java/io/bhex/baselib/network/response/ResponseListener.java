package io.bhex.baselib.network.response;

import android.os.Handler;

/**
 * Callbacks of one request: onBefore, then onFinish, onSuccess or onError, then onAfter, all on the UI thread.
 * parserResponse turns the body into T on the network thread.
 */
public interface ResponseListener<T> {
    void onBefore();

    void onFinish();

    void onAfter();

    void onSuccess(T response);

    void onError(Throwable error);

    T parserResponse(Handler uiHandler, String response, Class<T> clazz);
}
