/*
 * Holds a list of DataBean rows in addition to whatever GSResponse provides, and the list is read
 * and replaced only through getArray and setArray.
 */
package io.bhex.sdk.trade.gsbean;

import io.bhex.baselib.network.response.GSResponse;

import java.io.Serializable;
import java.util.List;

public class PurchaseLimitListResponse extends GSResponse {


    /**
     * Stays null until setArray is called, so callers must check it before iterating; an empty
     * list and a missing one are different states.
     */
    private List<DataBean> array;

    /**
     * Returns the stored list itself, not a copy, so adding or removing rows through it changes
     * this response.
     */
    public List<DataBean> getArray() {
        return array;
    }

    public void setArray(List<DataBean> array) {
        this.array = array;
    }

    /**
     * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape;
     * adding, removing or retyping a field makes previously serialized rows unreadable.
     */
    public static class DataBean implements Serializable {

        private String base_crncy_type;
        private int init_date;
        /**
         * The rate and the quantities are kept as String, while init_date and co_no are int and
         * read as 0 when never set.
         */
        private String tnover_rate;
        private String cust_no;
        private String purchase_limit_qty;
        private int co_no;
        private String uid_code;
        private String cust_name;
        private String used_purchase_qty;
        private String co_name;

        public int getInit_date() {
            return init_date;
        }

        public void setInit_date(int init_date) {
            this.init_date = init_date;
        }

        public int getCo_no() {
            return co_no;
        }

        public void setCo_no(int co_no) {
            this.co_no = co_no;
        }

        public String getTnover_rate() {
            return tnover_rate;
        }

        public void setTnover_rate(String tnover_rate) {
            this.tnover_rate = tnover_rate;
        }

        public String getCust_no() {
            return cust_no;
        }

        public void setCust_no(String cust_no) {
            this.cust_no = cust_no;
        }

        public String getUid_code() {
            return uid_code;
        }

        public void setUid_code(String uid_code) {
            this.uid_code = uid_code;
        }

        public String getCust_name() {
            return cust_name;
        }

        public void setCust_name(String cust_name) {
            this.cust_name = cust_name;
        }

        public String getBase_crncy_type() {
            return base_crncy_type;
        }

        public void setBase_crncy_type(String base_crncy_type) {
            this.base_crncy_type = base_crncy_type;
        }

        public String getPurchase_limit_qty() {
            return purchase_limit_qty;
        }

        public void setPurchase_limit_qty(String purchase_limit_qty) {
            this.purchase_limit_qty = purchase_limit_qty;
        }

        public String getUsed_purchase_qty() {
            return used_purchase_qty;
        }

        public void setUsed_purchase_qty(String used_purchase_qty) {
            this.used_purchase_qty = used_purchase_qty;
        }

        public String getCo_name() {
            return co_name;
        }

        /**
         * As with the other setters, any value, including null, is stored as given.
         */
        public void setCo_name(String co_name) {
            this.co_name = co_name;
        }
    }
}
