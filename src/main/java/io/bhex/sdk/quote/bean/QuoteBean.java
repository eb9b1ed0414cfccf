package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * Latest quote of a pair as shown in lists, built on the client from a TickerBean. Values are
 * decimal strings; time is in ms.
 */
public class QuoteBean implements Serializable {
    private String open;
    private String close;
    private String high;
    private String low;
    private String volume;
    private String time;

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
