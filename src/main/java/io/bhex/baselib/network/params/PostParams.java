package io.bhex.baselib.network.params;

import java.util.Map;

/**
 * A POST request: the parameters are sent as a form body.
 */
public class PostParams extends AbstractParams {

    protected PostParams(Builder builder) {
        super(builder);
    }

    public Map<String, Object> postParams() {
        return params;
    }

    // Redeclared so that raw PostParams.Builder chains stay PostParams.Builder / PostParams.
    public static class Builder<B extends PostParams.Builder, P extends PostParams>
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
            return (P) new PostParams(this);
        }
    }
}
