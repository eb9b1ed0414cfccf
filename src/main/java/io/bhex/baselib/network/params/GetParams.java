/*
 * Describes a GET request and exposes the parameter map that RequestFactory appends to the URL as
 * a query string. Its builder redeclares each chained method so calls keep returning
 * GetParams.Builder and build() yields a GetParams.
 */
package io.bhex.baselib.network.params;

import java.util.Map;

/**
 * A GET request: the parameters go into the query string.
 */
public class GetParams extends AbstractParams {

    protected GetParams(Builder builder) {
        super(builder);
    }

    /**
     * Returns the live map, not a copy, so entries added here still reach the query string built
     * later.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    // Redeclared so that raw GetParams.Builder chains stay GetParams.Builder / GetParams.
    public static class Builder<B extends GetParams.Builder, P extends GetParams>
            extends AbstractParams.Builder<B, P> {

        public Builder() {
        }

        @Override
        public B url(String url) {
            return super.url(url);
        }

        @Override
        public B addParam(String key, Object value) {
            return super.addParam(key, value);
        }

        @Override
        public B addHeader(String key, String value) {
            return super.addHeader(key, value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public P build() {
            return (P) new GetParams(this);
        }
    }
}
