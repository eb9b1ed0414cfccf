/*
 * Adds to GSResponse a list named array of DataBean records, each of seven fields with a getter
 * and setter and no other logic. getArray returns the stored list itself, which is null until set.
 */
package io.bhex.sdk.trade.gsbean;

import io.bhex.baselib.network.response.GSResponse;

import java.util.List;

public class GSDdoCrncyTunListResponse extends GSResponse {
    private List<DataBean> array;

    public List<DataBean> getArray() {
        return array;
    }

    public void setArray(List<DataBean> array) {
        this.array = array;
    }

    /**
     * Unlike the DataBean types in the other gsbean list responses, this one does not implement
     * Serializable. Writing a record with ObjectOutputStream therefore throws
     * NotSerializableException.
     */
    public static class DataBean {
        private String tnover_rate;
        private String base_crncy_type;
        /**
         * co_no is a String here, whereas CustCalcPowerListResponse and DdoPurchaseResponse use
         * int, so comparing values across them needs parsing.
         */
        private String co_no;
        /**
         * Both purchase times are int, so they read 0 when unset and hold at most 2147483647.
         */
        private int purchase_end_time;
        private String quote_crncy_type;
        private int purchase_begin_time;
        private String co_name;

        public String getTnover_rate() {
            return tnover_rate;
        }

        public void setTnover_rate(String tnover_rate) {
            this.tnover_rate = tnover_rate;
        }

        public String getCo_no() {
            return co_no;
        }

        public void setCo_no(String co_no) {
            this.co_no = co_no;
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

        public int getPurchase_end_time() {
            return purchase_end_time;
        }

        public void setPurchase_end_time(int purchase_end_time) {
            this.purchase_end_time = purchase_end_time;
        }

        public int getPurchase_begin_time() {
            return purchase_begin_time;
        }

        public void setPurchase_begin_time(int purchase_begin_time) {
            this.purchase_begin_time = purchase_begin_time;
        }

        public String getCo_name() {
            return co_name;
        }

        public void setCo_name(String co_name) {
            this.co_name = co_name;
        }
    }
}
