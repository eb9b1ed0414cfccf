package io.bhex.baselib.network.interceptor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp application interceptor: runs the request hook of every registered Interceptor in order,
 * proceeds, then runs every response hook in the same order.
 */
public class InterceptorWrapper implements okhttp3.Interceptor {

    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();

    public void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    public void removeInterceptor(Interceptor interceptor) {
        interceptors.remove(interceptor);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        for (Interceptor interceptor : interceptors) {
            request = interceptor.intercept(request, chain);
        }
        Response response = chain.proceed(request);
        for (Interceptor interceptor : interceptors) {
            response = interceptor.intercept(response, chain);
        }
        return response;
    }
}
