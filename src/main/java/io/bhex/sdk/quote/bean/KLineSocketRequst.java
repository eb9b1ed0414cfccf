package io.bhex.sdk.quote.bean;

import android.text.TextUtils;

import io.bhex.sdk.socket.WebSocketBaseBean;

/**
 * BH kline request: topic "kline_<interval>", event "sub" (stream) or "req" (history before
 * "to", ms), symbol "exchangeId.symbolId".
 */
public class KLineSocketRequst extends WebSocketBaseBean {
    public String limit;
    public String to;
    /**
     * Subscription slot name when it must differ from the topic (history requests).
     */
    public String key;
    private Params params;

    public void setParams(Params params) {
        this.params = params;
    }

    @Override
    public String subKey() {
        return TextUtils.isEmpty(key) ? topic : key;
    }

    public static class Params {
        private String limit;

        public void setLimit(String limit) {
            this.limit = limit;
        }
    }
}
