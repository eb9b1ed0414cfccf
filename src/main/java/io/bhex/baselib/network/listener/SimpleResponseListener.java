/*
 * Base listener that callers subclass, overriding only the callbacks they need. Errors are logged,
 * and a body that fails to parse becomes null instead of an exception.
 */
package io.bhex.baselib.network.listener;

import android.os.Handler;

import com.google.gson.Gson;

import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.utils.DebugLog;

/**
 * ResponseListener with empty callbacks; the body is parsed with Gson into the bean class.
 */
public class SimpleResponseListener<T> implements ResponseListener<T> {
    /**
     * One Gson instance is shared by every listener and by whatever network threads call
     * parserResponse.
     */
    private static final Gson GSON = new Gson();

    @Override
    public void onBefore() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onAfter() {
    }

    @Override
    public void onSuccess(T response) {
    }

    @Override
    public void onError(Throwable error) {
        DebugLog.e(error);
    }

    @Override
    public T parserResponse(Handler uiHandler, String response, Class<T> clazz) {
        // Malformed JSON returns null, so code that takes the parsed result must handle null.
        try {
            return GSON.fromJson(response, clazz);
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }
}
