package io.bhex.sdk.quote.gsbean;

import io.bhex.sdk.socket.GSWebSocketBaseBean;

import java.util.List;

/**
 * GS kline push ("quote.kline" / "quote.cmbkline", candles in data) or history reply
 * ("getKlineGz" / "getCmbKlineGz", candles packed in content).
 */
public class KLineSocketResponse extends GSWebSocketBaseBean {
    public List<LineData> data;

    public static class LineData {
        /**
         * Start time, seconds.
         */
        public long id;
        public float open;
        public float close;
        public float high;
        public float low;
        public float vol;

        public long getId() {
            return id;
        }
    }
}
