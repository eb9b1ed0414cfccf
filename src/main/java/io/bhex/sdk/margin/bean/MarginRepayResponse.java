/*
 * Extends BaseResponse with a single nested DataBean in data rather than a list, so one response
 * carries at most one such entry. getData returns null if setData was never called, and callers
 * must check for that before reading any nested field. DataBean repeats MarginRepayBean's fields
 * exactly but is its own class.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class MarginRepayResponse extends BaseResponse {

    /**
     * The reference passed to setData is kept without copying, so changes a caller makes through
     * it are seen by anyone who later calls getData.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be built with new MarginRepayResponse.DataBean() without an enclosing
     * response instance. Unlike MarginRepayBean it does not implement Serializable, so it cannot
     * go through ObjectOutputStream as it stands.
     */
    public static class DataBean {

        /**
         * Fields default to 0, 0.0 or null, so a value that was never set reads as zero here: an
         * absent owe_intrst_qty and a real 0.0 look the same to callers.
         */
        private int row_id;
        private int co_no;
        private String co_name;
        private String uid_code;
        private String margin_crncy;
        /**
         * repay_qty, repay_intrst_qty, repay_fee and repay_loan_qty are stored independently, and
         * nothing here checks that any of them add up. Because they are doubles, an exact == test
         * on such a sum can fail; for example, 1.1 + 2.2 gives 3.3000000000000003, not 3.3.
         */
        private double margin_qty;
        private double repay_qty;
        private double repay_intrst_qty;
        private double owe_intrst_qty;
        private double repay_fee;
        private double repay_loan_qty;
        private double remain_loan_qty;
        private String external_no;
        private int create_date;
        private int create_time;
        private int update_date;
        private int update_time;
        private int init_date;
        private int update_times;
        private double owe_coin_qty;
        /**
         * This is an int, so loan_id values above 2,147,483,647 cannot be held, while
         * MarginRecordBean keeps its loan_id as a String.
         */
        private int loan_id;

        /**
         * As in MarginRepayBean, each accessor touches only its own field, so copying between the
         * two classes is a matter of pairing getters and setters of the same name.
         */
        public int getRow_id() {
            return row_id;
        }

        public void setRow_id(int row_id) {
            this.row_id = row_id;
        }

        public int getCo_no() {
            return co_no;
        }

        public void setCo_no(int co_no) {
            this.co_no = co_no;
        }

        public String getCo_name() {
            return co_name;
        }

        public void setCo_name(String co_name) {
            this.co_name = co_name;
        }

        public String getUid_code() {
            return uid_code;
        }

        public void setUid_code(String uid_code) {
            this.uid_code = uid_code;
        }

        public String getMargin_crncy() {
            return margin_crncy;
        }

        public void setMargin_crncy(String margin_crncy) {
            this.margin_crncy = margin_crncy;
        }

        public double getMargin_qty() {
            return margin_qty;
        }

        public void setMargin_qty(double margin_qty) {
            this.margin_qty = margin_qty;
        }

        public double getRepay_qty() {
            return repay_qty;
        }

        public void setRepay_qty(double repay_qty) {
            this.repay_qty = repay_qty;
        }

        public double getRepay_intrst_qty() {
            return repay_intrst_qty;
        }

        public void setRepay_intrst_qty(double repay_intrst_qty) {
            this.repay_intrst_qty = repay_intrst_qty;
        }

        public double getOwe_intrst_qty() {
            return owe_intrst_qty;
        }

        public void setOwe_intrst_qty(double owe_intrst_qty) {
            this.owe_intrst_qty = owe_intrst_qty;
        }

        public double getRepay_fee() {
            return repay_fee;
        }

        public void setRepay_fee(double repay_fee) {
            this.repay_fee = repay_fee;
        }

        public double getRepay_loan_qty() {
            return repay_loan_qty;
        }

        public void setRepay_loan_qty(double repay_loan_qty) {
            this.repay_loan_qty = repay_loan_qty;
        }

        public double getRemain_loan_qty() {
            return remain_loan_qty;
        }

        public void setRemain_loan_qty(double remain_loan_qty) {
            this.remain_loan_qty = remain_loan_qty;
        }

        public String getExternal_no() {
            return external_no;
        }

        public void setExternal_no(String external_no) {
            this.external_no = external_no;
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

        public int getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(int update_date) {
            this.update_date = update_date;
        }

        public int getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(int update_time) {
            this.update_time = update_time;
        }

        public int getInit_date() {
            return init_date;
        }

        public void setInit_date(int init_date) {
            this.init_date = init_date;
        }

        public int getUpdate_times() {
            return update_times;
        }

        public void setUpdate_times(int update_times) {
            this.update_times = update_times;
        }

        public double getOwe_coin_qty() {
            return owe_coin_qty;
        }

        public void setOwe_coin_qty(double owe_coin_qty) {
            this.owe_coin_qty = owe_coin_qty;
        }

        public int getLoan_id() {
            return loan_id;
        }

        public void setLoan_id(int loan_id) {
            this.loan_id = loan_id;
        }
    }
}
