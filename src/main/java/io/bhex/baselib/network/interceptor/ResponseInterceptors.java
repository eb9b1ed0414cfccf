/*
 * Chains body-rewriting hooks: each registered ResponseInterceptor receives the text returned by
 * the one before it, in the order they were added.
 */
package io.bhex.baselib.network.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered ResponseInterceptors, applied one after the other.
 */
public class ResponseInterceptors {

    /**
     * A copy-on-write list lets an intercept pass that is already running keep iterating its old
     * snapshot while hooks are added or removed.
     */
    private final List<ResponseInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public void add(ResponseInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    public boolean remove(ResponseInterceptor interceptor) {
        return interceptors.remove(interceptor);
    }

    public String intercept(String body) {
        for (ResponseInterceptor interceptor : interceptors) {
            body = interceptor.intercept(body);
        }
        return body;
    }
}
