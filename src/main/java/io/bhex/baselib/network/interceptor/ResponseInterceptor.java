package io.bhex.baselib.network.interceptor;

/**
 * Rewrites a response body text before it is parsed.
 */
public interface ResponseInterceptor {

    String intercept(String body);
}
