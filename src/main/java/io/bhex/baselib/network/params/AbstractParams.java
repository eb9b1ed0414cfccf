package io.bhex.baselib.network.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL, headers and parameters of one request. The maps are live: HttpUtils adds signing parameters
 * to them before RequestFactory builds the request.
 */
public abstract class AbstractParams implements IParams {

    private final String url;
    private final Map<String, String> headers;
    protected final Map<String, Object> params;
    private long requestTime;

    protected AbstractParams(Builder builder) {
        this.url = builder.url;
        this.headers = new LinkedHashMap<>(builder.headers);
        this.params = new LinkedHashMap<String, Object>(builder.params);
    }

    @Override
    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    @Override
    public long getRequestTime() {
        return requestTime;
    }

    /**
     * Mutating builder: each call changes this builder and returns it.
     */
    public abstract static class Builder<B extends Builder, P extends AbstractParams> {

        String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, Object> params = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        public B url(String url) {
            this.url = url;
            return (B) this;
        }

        /**
         * A null value is sent as "".
         */
        @SuppressWarnings("unchecked")
        public B addParam(String key, Object value) {
            params.put(key, value == null ? "" : value);
            return (B) this;
        }

        /**
         * A null value is sent as "".
         */
        @SuppressWarnings("unchecked")
        public B addHeader(String key, String value) {
            headers.put(key, value == null ? "" : value);
            return (B) this;
        }

        public abstract P build();
    }
}
