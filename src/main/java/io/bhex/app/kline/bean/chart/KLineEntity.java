package io.bhex.app.kline.bean.chart;

/**
 * One candle of the K-line chart. msec is the candle's start: milliseconds from the broker's
 * quote socket, seconds from the GS one. Date is its label.
 */
public class KLineEntity {
    public long msec;
    public String Date;
    public float Open;
    public float High;
    public float Low;
    public float Close;
    public float Volume;

    public long getMsec() {
        return msec;
    }
}
