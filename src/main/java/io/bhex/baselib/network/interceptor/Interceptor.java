package io.bhex.baselib.network.interceptor;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Hook run by InterceptorWrapper around every call: may replace the request before it is sent and
 * the response before the caller sees it.
 */
public interface Interceptor {

    Request intercept(Request request, okhttp3.Interceptor.Chain chain);

    Response intercept(Response response, okhttp3.Interceptor.Chain chain) throws IOException;
}
