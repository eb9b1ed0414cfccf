/*
 * A Serializable value holder for one entry of MarginRecordListResponse's data list, with amounts,
 * rates, identifiers and date and time values behind plain getters and setters. No method computes
 * or checks anything, so remain_loan_qty, for example, is not derived from margin_qty or
 * repay_loan_qty here; every field holds exactly what was set. Java serialization needs every
 * field type to be serializable, and these primitives and Strings are.
 */
package io.bhex.sdk.margin.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or retyping a field changes that value, and previously serialized instances then fail
 * to read back with InvalidClassException.
 */
public class MarginRecordBean implements Serializable {

    /**
     * create_date, create_time and the other loan and repay date and time fields are long here,
     * while update_date, update_time and init_date stay int. MarginLoanResponse and
     * MarginRepayBean hold comparable fields as int, so copying from this class into them needs a
     * narrowing cast.
     */
    private long create_date;
    /**
     * cust_no is a String here but an int in MarginLoanResponse, so copying between the two needs
     * parsing or formatting.
     */
    private String cust_no;
    private long create_time;
    private int row_id;
    private String margin_crncy;
    /**
     * Amounts and rates are doubles, so decimals are approximate. If code checks whether
     * repay_loan_qty plus remain_loan_qty equals margin_qty using ==, the check can fail by a tiny
     * rounding difference even when the parts add up; compare within a tolerance or convert to
     * BigDecimal from the String form.
     */
    private double margin_qty;
    private double repay_qty;
    private double remain_intrst;
    private int margin_type;
    private int margin_days;
    private double daily_intrst_rate;
    private double delay_daily_intrst_rate;
    private int settle_intrst_type;
    private double total_intrst;
    private double repay_intrst;
    /**
     * margin_loan_status is an int here and a String in MarginLoanResponse; an unset value reads
     * as 0.
     */
    private int margin_loan_status;
    private long repay_date;
    private long margin_loan_date;
    private long margin_loan_time;
    private long repay_intrst_date;
    private long repay_intrst_time;
    private int update_times;
    private double owe_intrst_qty;
    private double owe_coin_qty;
    private String external_no;
    private int update_date;
    private int update_time;
    private int init_date;
    /**
     * loan_id is a String here, whereas MarginRepayBean and MarginRepayResponse.DataBean hold
     * loan_id as an int. Matching records across these types means converting one side, and an
     * unset value is null here but 0 there.
     */
    private String loan_id;
    private String uid_code;
    private double repay_loan_qty;
    private double remain_loan_qty;
    private double repay_intrst_qty;
    private double repay_fee;


    /**
     * The accessors are not in field order, but each reads or writes only its own field, so none
     * affects another and setter order does not matter.
     */
    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getCust_no() {
        return cust_no;
    }

    public void setCust_no(String cust_no) {
        this.cust_no = cust_no;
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

    public double getRemain_intrst() {
        return remain_intrst;
    }

    public void setRemain_intrst(double remain_intrst) {
        this.remain_intrst = remain_intrst;
    }

    public int getMargin_type() {
        return margin_type;
    }

    public void setMargin_type(int margin_type) {
        this.margin_type = margin_type;
    }

    public int getMargin_days() {
        return margin_days;
    }

    public void setMargin_days(int margin_days) {
        this.margin_days = margin_days;
    }

    public double getDaily_intrst_rate() {
        return daily_intrst_rate;
    }

    public void setDaily_intrst_rate(double daily_intrst_rate) {
        this.daily_intrst_rate = daily_intrst_rate;
    }

    public double getDelay_daily_intrst_rate() {
        return delay_daily_intrst_rate;
    }

    public void setDelay_daily_intrst_rate(double delay_daily_intrst_rate) {
        this.delay_daily_intrst_rate = delay_daily_intrst_rate;
    }

    public int getSettle_intrst_type() {
        return settle_intrst_type;
    }

    public void setSettle_intrst_type(int settle_intrst_type) {
        this.settle_intrst_type = settle_intrst_type;
    }

    public double getTotal_intrst() {
        return total_intrst;
    }

    public void setTotal_intrst(double total_intrst) {
        this.total_intrst = total_intrst;
    }

    public double getRepay_intrst() {
        return repay_intrst;
    }

    public void setRepay_intrst(double repay_intrst) {
        this.repay_intrst = repay_intrst;
    }

    public int getMargin_loan_status() {
        return margin_loan_status;
    }

    public void setMargin_loan_status(int margin_loan_status) {
        this.margin_loan_status = margin_loan_status;
    }

    public long getRepay_date() {
        return repay_date;
    }

    public void setRepay_date(int repay_date) {
        this.repay_date = repay_date;
    }

    public long getMargin_loan_date() {
        return margin_loan_date;
    }

    public void setMargin_loan_date(long margin_loan_date) {
        this.margin_loan_date = margin_loan_date;
    }

    public long getMargin_loan_time() {
        return margin_loan_time;
    }

    public void setMargin_loan_time(long margin_loan_time) {
        this.margin_loan_time = margin_loan_time;
    }

    public long getRepay_intrst_date() {
        return repay_intrst_date;
    }

    public void setRepay_intrst_date(long repay_intrst_date) {
        this.repay_intrst_date = repay_intrst_date;
    }

    public long getRepay_intrst_time() {
        return repay_intrst_time;
    }

    public void setRepay_intrst_time(long repay_intrst_time) {
        this.repay_intrst_time = repay_intrst_time;
    }

    public int getUpdate_times() {
        return update_times;
    }

    public void setUpdate_times(int update_times) {
        this.update_times = update_times;
    }

    public double getOwe_intrst_qty() {
        return owe_intrst_qty;
    }

    public void setOwe_intrst_qty(double owe_intrst_qty) {
        this.owe_intrst_qty = owe_intrst_qty;
    }

    public double getOwe_coin_qty() {
        return owe_coin_qty;
    }

    public void setOwe_coin_qty(double owe_coin_qty) {
        this.owe_coin_qty = owe_coin_qty;
    }

    public String getExternal_no() {
        return external_no;
    }

    public void setExternal_no(String external_no) {
        this.external_no = external_no;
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

    public String getLoan_id() {
        return loan_id;
    }

    public void setLoan_id(String loan_id) {
        this.loan_id = loan_id;
    }

    public String getUid_code() {
        return uid_code;
    }

    public void setUid_code(String uid_code) {
        this.uid_code = uid_code;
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

    public double getRepay_intrst_qty() {
        return repay_intrst_qty;
    }

    public void setRepay_intrst_qty(double repay_intrst_qty) {
        this.repay_intrst_qty = repay_intrst_qty;
    }

    public double getRepay_fee() {
        return repay_fee;
    }

    public void setRepay_fee(double repay_fee) {
        this.repay_fee = repay_fee;
    }
}
