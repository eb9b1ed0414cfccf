package io.bhex.baselib.network.request;

import io.bhex.baselib.network.params.AbstractParams;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.IParams;
import io.bhex.baselib.network.params.PostParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Builds the OkHttp request of a params object: GET with the parameters in the query string, POST
 * with them as an application/x-www-form-urlencoded body; headers from the params.
 */
public class RequestFactory {

    public static Request createRequest(IParams iParams) {
        Request.Builder builder = new Request.Builder();
        if (iParams instanceof PostParams) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : ((PostParams) iParams).postParams().entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            builder.url(iParams.getUrl()).post(form.build());
        } else if (iParams instanceof GetParams) {
            builder.url(withQuery(iParams.getUrl(), ((GetParams) iParams).getParams())).get();
        } else {
            builder.url(iParams.getUrl()).get();
        }
        if (iParams instanceof AbstractParams) {
            for (Map.Entry<String, String> header : ((AbstractParams) iParams).getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Appends the parameters, URL-encoded. Works on text because HttpUrl does not take ws/wss URLs,
     * which the socket fallbacks use.
     */
    private static String withQuery(String url, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(separator).append(encode(entry.getKey()))
                    .append('=').append(encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
