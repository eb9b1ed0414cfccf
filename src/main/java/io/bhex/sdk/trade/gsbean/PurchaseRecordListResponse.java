/*
 * Holds a list of DataBean rows in addition to GSResponse, and each row keeps its values exactly
 * as the strings and ints set on it.
 */
package io.bhex.sdk.trade.gsbean;

import io.bhex.baselib.network.response.GSResponse;

import java.io.Serializable;
import java.util.List;

public class PurchaseRecordListResponse extends GSResponse {

    /**
     * Null until setArray runs, and getArray hands back this same list rather than a copy, so
     * callers should check for null and treat the list as shared.
     */
    private List<DataBean> array;

    public List<DataBean> getArray() {
        return array;
    }

    public void setArray(List<DataBean> array) {
        this.array = array;
    }

    /**
     * Implements Serializable without a serialVersionUID, so the JVM computes one from the fields;
     * any change to them breaks reading rows that were serialized before the change.
     */
    public static class DataBean implements Serializable {

        /**
         * row_id is a String here but an int in OrderResponse.OrderData, so a row_id cannot be
         * passed between the two without conversion.
         */
        private String row_id;
        private String base_crncy_type;
        private String cust_no;
        private String uid_code;
        private String purchase_qty;
        private String purchase_pay_qty;
        private String purchase_status;
        private String quote_crncy_type;
        /**
         * create_date and create_time are separate int fields that default to 0, so a row where
         * they were never set looks the same as one set to 0.
         */
        private int create_date;
        private String purchase_price;
        private int create_time;

        public String getRow_id() {
            return row_id;
        }

        public void setRow_id(String row_id) {
            this.row_id = row_id;
        }

        public String getPurchase_qty() {
            return purchase_qty;
        }

        public void setPurchase_qty(String purchase_qty) {
            this.purchase_qty = purchase_qty;
        }

        /**
         * The price and the quantities are text, so they must be parsed before any arithmetic, for
         * example before multiplying price by quantity.
         */
        public String getPurchase_price() {
            return purchase_price;
        }

        public void setPurchase_price(String purchase_price) {
            this.purchase_price = purchase_price;
        }

        public String getPurchase_pay_qty() {
            return purchase_pay_qty;
        }

        public void setPurchase_pay_qty(String purchase_pay_qty) {
            this.purchase_pay_qty = purchase_pay_qty;
        }

        public String getPurchase_status() {
            return purchase_status;
        }

        public void setPurchase_status(String purchase_status) {
            this.purchase_status = purchase_status;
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

        public int getCreate_date() {
            return create_date;
        }

        public void setCreate_date(int create_date) {
            this.create_date = create_date;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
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
    }
}
