/*
 * A response type that extends BaseResponse and holds one loan record as flat fields. Each field
 * is read and written through a plain getter and setter pair with no checks and no derived values,
 * so reads return exactly what a caller or mapper last set.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Fields stay at 0, 0.0 or null until set, so a getter cannot tell a missing value from a real
 * zero. Callers that need that difference must track it elsewhere. equals and hashCode are not
 * overridden, so two instances with identical fields still compare unequal and hash apart.
 */
public class MarginLoanResponse extends BaseResponse {

    /**
     * The setter stores any int unchanged, negatives included, and nothing checks it against the
     * other date and time fields such as margin_loan_date or repay_intrst_date.
     */
    private int repay_date;
    private String sub_fund_name;
    private int broker_opor_no;
    /**
     * This is null until set, so calling margin_crncy.equals(...) on a fresh instance throws a
     * NullPointerException; compare with the literal or a known non-null value on the left.
     */
    private String margin_crncy;
    private int sub_fund_no;
    private int settle_intrst_type;
    private int cust_no;
    private String cust_name;
    private int margin_days;
    /**
     * This is a double, so decimal amounts are binary approximations: 0.1 + 0.2 evaluates to
     * 0.30000000000000004. That matters if repay_intrst is added to or compared with total_intrst
     * using ==.
     */
    private double repay_intrst;
    private int create_date;
    private int repay_intrst_date;
    private int init_date;
    private double total_intrst;
    private int apv_opor_no;
    private int create_time;
    /**
     * Unlike repay_qty, this is an int, so a fractional amount cannot be stored. Assigning a
     * double needs an explicit cast that truncates toward zero, so 2.9 becomes 2.
     */
    private int margin_qty;
    /**
     * delay_daily_intrst_rate is kept as a separate double. Nothing here derives either rate from
     * the other, from margin_days or from total_intrst.
     */
    private double daily_intrst_rate;
    private String exch_name;
    private double repay_qty;
    private int margin_loan_time;
    private String external_no;
    private int margin_type;
    private int margin_loan_date;
    private int exch_no;
    /**
     * This is a String here, while MarginRecordBean keeps margin_loan_status as an int, so code
     * copying between the two types needs a conversion step.
     */
    private String margin_loan_status;
    private int repay_intrst_time;
    private int update_times;
    private int row_id;
    private double delay_daily_intrst_rate;

    /**
     * Each accessor below touches only its own field, so setting one value never changes another
     * and the order of setter calls has no effect. There is no synchronization, so an instance
     * shared across threads while setters run needs outside locking.
     */
    public int getRepay_date() {
        return repay_date;
    }

    public void setRepay_date(int repay_date) {
        this.repay_date = repay_date;
    }

    public String getSub_fund_name() {
        return sub_fund_name;
    }

    public void setSub_fund_name(String sub_fund_name) {
        this.sub_fund_name = sub_fund_name;
    }

    public int getBroker_opor_no() {
        return broker_opor_no;
    }

    public void setBroker_opor_no(int broker_opor_no) {
        this.broker_opor_no = broker_opor_no;
    }

    public String getMargin_crncy() {
        return margin_crncy;
    }

    public void setMargin_crncy(String margin_crncy) {
        this.margin_crncy = margin_crncy;
    }

    public int getSub_fund_no() {
        return sub_fund_no;
    }

    public void setSub_fund_no(int sub_fund_no) {
        this.sub_fund_no = sub_fund_no;
    }

    public int getSettle_intrst_type() {
        return settle_intrst_type;
    }

    public void setSettle_intrst_type(int settle_intrst_type) {
        this.settle_intrst_type = settle_intrst_type;
    }

    public int getCust_no() {
        return cust_no;
    }

    public void setCust_no(int cust_no) {
        this.cust_no = cust_no;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public int getMargin_days() {
        return margin_days;
    }

    public void setMargin_days(int margin_days) {
        this.margin_days = margin_days;
    }

    public double getRepay_intrst() {
        return repay_intrst;
    }

    public void setRepay_intrst(double repay_intrst) {
        this.repay_intrst = repay_intrst;
    }

    public int getCreate_date() {
        return create_date;
    }

    public void setCreate_date(int create_date) {
        this.create_date = create_date;
    }

    public int getRepay_intrst_date() {
        return repay_intrst_date;
    }

    public void setRepay_intrst_date(int repay_intrst_date) {
        this.repay_intrst_date = repay_intrst_date;
    }

    public int getInit_date() {
        return init_date;
    }

    public void setInit_date(int init_date) {
        this.init_date = init_date;
    }

    public double getTotal_intrst() {
        return total_intrst;
    }

    public void setTotal_intrst(double total_intrst) {
        this.total_intrst = total_intrst;
    }

    public int getApv_opor_no() {
        return apv_opor_no;
    }

    public void setApv_opor_no(int apv_opor_no) {
        this.apv_opor_no = apv_opor_no;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getMargin_qty() {
        return margin_qty;
    }

    public void setMargin_qty(int margin_qty) {
        this.margin_qty = margin_qty;
    }

    public double getDaily_intrst_rate() {
        return daily_intrst_rate;
    }

    public void setDaily_intrst_rate(double daily_intrst_rate) {
        this.daily_intrst_rate = daily_intrst_rate;
    }

    public String getExch_name() {
        return exch_name;
    }

    public void setExch_name(String exch_name) {
        this.exch_name = exch_name;
    }

    public double getRepay_qty() {
        return repay_qty;
    }

    public void setRepay_qty(double repay_qty) {
        this.repay_qty = repay_qty;
    }

    public int getMargin_loan_time() {
        return margin_loan_time;
    }

    public void setMargin_loan_time(int margin_loan_time) {
        this.margin_loan_time = margin_loan_time;
    }

    public String getExternal_no() {
        return external_no;
    }

    public void setExternal_no(String external_no) {
        this.external_no = external_no;
    }

    public int getMargin_type() {
        return margin_type;
    }

    public void setMargin_type(int margin_type) {
        this.margin_type = margin_type;
    }

    public int getMargin_loan_date() {
        return margin_loan_date;
    }

    public void setMargin_loan_date(int margin_loan_date) {
        this.margin_loan_date = margin_loan_date;
    }

    public int getExch_no() {
        return exch_no;
    }

    public void setExch_no(int exch_no) {
        this.exch_no = exch_no;
    }

    public String getMargin_loan_status() {
        return margin_loan_status;
    }

    public void setMargin_loan_status(String margin_loan_status) {
        this.margin_loan_status = margin_loan_status;
    }

    public int getRepay_intrst_time() {
        return repay_intrst_time;
    }

    public void setRepay_intrst_time(int repay_intrst_time) {
        this.repay_intrst_time = repay_intrst_time;
    }

    public int getUpdate_times() {
        return update_times;
    }

    public void setUpdate_times(int update_times) {
        this.update_times = update_times;
    }

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    public double getDelay_daily_intrst_rate() {
        return delay_daily_intrst_rate;
    }

    public void setDelay_daily_intrst_rate(double delay_daily_intrst_rate) {
        this.delay_daily_intrst_rate = delay_daily_intrst_rate;
    }
}
