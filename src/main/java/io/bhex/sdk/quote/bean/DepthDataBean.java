package io.bhex.sdk.quote.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Order book of one pair. Rows of a (asks) and b (bids) are [price, quantity, ...] as strings; a
 * quantity of "0" removes the level. f = true means a full book, false a change to apply.
 */
public class DepthDataBean implements Serializable {
    /**
     * Symbol id.
     */
    private String s;
    private List<List<String>> a;
    private List<List<String>> b;
    public boolean f;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public List<List<String>> getA() {
        return a;
    }

    public void setA(List<List<String>> a) {
        this.a = a;
    }

    public List<List<String>> getB() {
        return b;
    }

    public void setB(List<List<String>> b) {
        this.b = b;
    }
}
