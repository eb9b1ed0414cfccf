package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Candles of the BH kline endpoint and "kline_*" socket topic, oldest first.
 */
public class KLineSocketResponse extends BaseResponse {
    public List<LineData> data;

    public static class LineData {
        /**
         * Start time, ms.
         */
        public long t;
        public float o;
        public float h;
        public float l;
        public float c;
        public float v;
    }
}
