/*
 * Holds a list of rule rows, each carrying exch_no, stock_code, order_dir, price_type, time_stamp,
 * names and min_qty/max_qty bounds. The outer class only carries the list, and all per-row values
 * sit in the nested DataBean, reached through getData() and then each row's getters. Nothing is
 * checked or converted: every getter returns exactly what was stored.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

public class CmbSymbolRulesResponse extends BaseResponse{


    /**
     * row_id : 1
     * exch_no : 1000
     * stock_code_no : 101
     * stock_code : 120022
     * order_dir : 1
     * price_type : 1
     * time_stamp : 1574824611268
     * stock_name :
     * exch_name :
     * min_qty : 1
     * max_qty : 183
     */

    private List<DataBean> data;

    /**
     * Returns the stored list reference itself, not a copy, so a caller's edits change this
     * response; it is null until setData runs or the field is filled.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }
    /**
     * One rule row; the int fields read as 0 when never set, while the Long and String fields read
     * as null.
     */
    public static class DataBean {
        private int row_id;
        private int exch_no;
        private int stock_code_no;
        private String stock_code;  // 商品的Id
        private int order_dir;
        private int price_type;
        /**
         * Boxed Long, so it stays null when unset; an unboxing read such as long t =
         * getTime_stamp() would throw a NullPointerException in that case.
         */
        private Long time_stamp;
        private String stock_name;
        private String exch_name;
        /**
         * The quantity bounds are held as text, as in the sample min_qty 1 and max_qty 183, so
         * callers must parse them (for example new BigDecimal("183")) before comparing; comparing
         * the strings directly would put "183" before "2".
         */
        private String min_qty;
        private String max_qty;

        public int getRow_id() {
            return row_id;
        }

        public void setRow_id(int row_id) {
            this.row_id = row_id;
        }

        public int getExch_no() {
            return exch_no;
        }

        public void setExch_no(int exch_no) {
            this.exch_no = exch_no;
        }

        public int getStock_code_no() {
            return stock_code_no;
        }

        public void setStock_code_no(int stock_code_no) {
            this.stock_code_no = stock_code_no;
        }

        public String getStock_code() {
            return stock_code;
        }

        public void setStock_code(String stock_code) {
            this.stock_code = stock_code;
        }

        public int getOrder_dir() {
            return order_dir;
        }

        public void setOrder_dir(int order_dir) {
            this.order_dir = order_dir;
        }

        public int getPrice_type() {
            return price_type;
        }

        public void setPrice_type(int price_type) {
            this.price_type = price_type;
        }

        public Long getTime_stamp() {
            return time_stamp;
        }

        public void setTime_stamp(Long time_stamp) {
            this.time_stamp = time_stamp;
        }

        public String getStock_name() {
            return stock_name;
        }

        public void setStock_name(String stock_name) {
            this.stock_name = stock_name;
        }

        public String getExch_name() {
            return exch_name;
        }

        public void setExch_name(String exch_name) {
            this.exch_name = exch_name;
        }

        public String getMin_qty() {
            return min_qty;
        }

        public void setMin_qty(String min_qty) {
            this.min_qty = min_qty;
        }

        public String getMax_qty() {
            return max_qty;
        }

        public void setMax_qty(String max_qty) {
            this.max_qty = max_qty;
        }
    }
}
