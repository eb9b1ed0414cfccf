package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * 24 h ticker of one pair, as the BH ticker endpoint and both quote sockets send it. Values are
 * decimal strings.
 */
public class TickerBean implements Serializable {
    /**
     * Symbol id, e.g. "BTCUSDT".
     */
    private String s;
    /**
     * Time, ms.
     */
    private String t;
    /**
     * Close (latest price), open, high, low, volume.
     */
    private String c;
    private String o;
    private String h;
    private String l;
    private String v;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
