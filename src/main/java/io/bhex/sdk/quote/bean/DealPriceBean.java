package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * Latest trades of a pair.
 */
public class DealPriceBean {

    /**
     * One trade: price, quantity, time (ms), m = true for a buy, and the exchange's short name.
     */
    public static class DealItem implements Serializable {
        private String p;
        private String q;
        private String t;
        private boolean m;
        private String exchAbb;

        public String getP() {
            return p;
        }

        public void setP(String p) {
            this.p = p;
        }

        public String getQ() {
            return q;
        }

        public void setQ(String q) {
            this.q = q;
        }

        public String getT() {
            return t;
        }

        public void setT(String t) {
            this.t = t;
        }

        public boolean isM() {
            return m;
        }

        public void setM(boolean m) {
            this.m = m;
        }

        public String getExchAbb() {
            return exchAbb;
        }

        public void setExchAbb(String exchAbb) {
            this.exchAbb = exchAbb;
        }
    }
}
