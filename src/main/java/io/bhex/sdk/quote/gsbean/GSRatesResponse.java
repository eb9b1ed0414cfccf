/*
 * A GSResponse whose payload is a list of rate rows. Each row gives an exchange number, a base and
 * a quote currency type, and the rate, all as strings. Callers parse trans_rate themselves, and
 * array stays null until set.
 */
package io.bhex.sdk.quote.gsbean;

import io.bhex.baselib.network.response.GSResponse;

import java.util.List;

/**
 * GS currency conversion rates (query_crncy_trans_rate): 1 base = trans_rate quote, per exchange.
 */
public class GSRatesResponse extends GSResponse {
    /**
     * May be null or empty, and nothing here removes duplicate rows.
     */
    private List<RateBean> array;

    public List<RateBean> getArray() {
        return array;
    }

    public void setArray(List<RateBean> array) {
        this.array = array;
    }

    /**
     * A row applies only to its exch_no. For example, base A, quote B and trans_rate "7.1" mean 1
     * A equals 7.1 B.
     */
    public static class RateBean {
        private String exch_no;
        private String base_crncy_type;
        private String quote_crncy_type;
        /**
         * A decimal string that is not parsed here, so a malformed value fails only where it is
         * read.
         */
        private String trans_rate;

        public String getExch_no() {
            return exch_no;
        }

        public void setExch_no(String exch_no) {
            this.exch_no = exch_no;
        }

        public String getBase_crncy_type() {
            return base_crncy_type;
        }

        public void setBase_crncy_type(String base_crncy_type) {
            this.base_crncy_type = base_crncy_type;
        }

        public String getQuote_crncy_type() {
            return quote_crncy_type;
        }

        public void setQuote_crncy_type(String quote_crncy_type) {
            this.quote_crncy_type = quote_crncy_type;
        }

        public String getTrans_rate() {
            return trans_rate;
        }

        public void setTrans_rate(String trans_rate) {
            this.trans_rate = trans_rate;
        }
    }
}
