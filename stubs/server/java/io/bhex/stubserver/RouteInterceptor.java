// Stand-in of the exchange's server, for tests and the start (not part of the app): the route to it. Added with
// HttpUtils.getInstance().addInterceptor(...), it sends every request (REST and websocket handshakes) whose host
// is HOST or GSHOST or ends with "." + one of them to http://127.0.0.1:PORT, same path and query, keeping the
// original name in the Host header so the stand-in can tell app., webapi., ws., ws.quote. and ws.pl. apart.
package io.bhex.stubserver;

import java.io.IOException;
import java.util.Locale;

import io.bhex.baselib.network.interceptor.Interceptor;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class RouteInterceptor implements Interceptor {
    private final int port;
    private final String[] hosts;

    /** hosts: the configured domains (Config.HOST_URL, Config.GS_HOST_URL), e.g. "bhex.example". */
    public RouteInterceptor(int port, String... hosts) {
        this.port = port;
        this.hosts = hosts;
    }

    @Override
    public Request intercept(Request request, okhttp3.Interceptor.Chain chain) {
        String target = rewrite(request.url().toString());
        if (target == null) return request;
        return request.newBuilder().url(target).header("Host", request.url().host()).build();
    }

    @Override
    public Response intercept(Response response, okhttp3.Interceptor.Chain chain) throws IOException {
        return response;
    }

    /** http://127.0.0.1:PORT/path?query for an https/wss/http/ws URL of one of the hosts, else null. */
    public String rewrite(String url) {
        String u = url.replaceFirst("^(?i)wss:", "https:").replaceFirst("^(?i)ws:", "http:");
        HttpUrl h = HttpUrl.parse(u);
        if (h == null || !matches(h.host())) return null;
        return h.newBuilder().scheme("http").host("127.0.0.1").port(port).build().toString();
    }

    private boolean matches(String host) {
        String h = host.toLowerCase(Locale.ROOT);
        for (String d : hosts) {
            if (d == null || d.isEmpty()) continue;
            String x = d.toLowerCase(Locale.ROOT).replaceFirst("^\\.", "");
            if (h.equals(x) || h.endsWith("." + x)) return true;
        }
        return false;
    }
}
