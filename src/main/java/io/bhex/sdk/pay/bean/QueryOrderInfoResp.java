/*
 * Result of a pay-order query that adds the order's own fields to GSResponse. Each getter and
 * setter only reads or writes its field. Amounts are doubles, time_stamp is a long, several flags
 * are ints, and ids and names are Strings. An unset field reads as null for Strings and as 0 or
 * 0.0 for primitives.
 */
package io.bhex.sdk.pay.bean;

import io.bhex.baselib.network.response.GSResponse;

public class QueryOrderInfoResp extends GSResponse {

    /**
     * A String that matches the uid_code parameter of PayApi.notifyUpdateTransOrderStatus, so it
     * can be passed on as it is.
     */
    private String uid_code;
    /**
     * An int that reads 0 when absent, which is indistinguishable from a real zero.
     */
    private int invalid_time;
    /**
     * An int here, but PayApi.notifyUpdateTransOrderStatus takes busi_flag as a String. Passing it
     * back needs a conversion such as String.valueOf, so 2 becomes "2".
     */
    private int busi_flag;
    /**
     * co_no is an int while cust_no is a String, so the two numbers cannot be compared or joined
     * without a conversion.
     */
    private int co_no;
    private String order_extend_info;
    private String cust_name;
    /**
     * Amounts such as refund_qty, pay_qty, order_qty and unlock_qty are binary doubles. Sums and
     * equality checks on them can show rounding errors: 0.1 + 0.2 gives 0.30000000000000004, not
     * 0.3.
     */
    private double refund_qty;
    private String base_crncy_type;
    private String co_name;
    private double pay_qty;
    private double order_qty;
    /**
     * This is the order id that PayApi's order_id calls take. The query itself sends its id under
     * row_id.
     */
    private String order_id;
    private String order_desc;
    private String target_uid_code;
    /**
     * pay_status is a String and pay_type an int, so the two are compared in different ways.
     */
    private String pay_status;
    /**
     * A long, so values beyond the int range are kept whole. Its unit is not fixed by this class.
     */
    private long time_stamp;
    private String pay_item_id;
    private String cust_no;
    private int pay_type;
    private double unlock_qty;

    public int getBusi_flag() {
        return busi_flag;
    }

    public void setBusi_flag(int busi_flag) {
        this.busi_flag = busi_flag;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public double getRefund_qty() {
        return refund_qty;
    }

    public void setRefund_qty(double refund_qty) {
        this.refund_qty = refund_qty;
    }

    public double getPay_qty() {
        return pay_qty;
    }

    public void setPay_qty(double pay_qty) {
        this.pay_qty = pay_qty;
    }

    public double getOrder_qty() {
        return order_qty;
    }

    public void setOrder_qty(double order_qty) {
        this.order_qty = order_qty;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public double getUnlock_qty() {
        return unlock_qty;
    }

    public void setUnlock_qty(double unlock_qty) {
        this.unlock_qty = unlock_qty;
    }

    public int getCo_no() {
        return co_no;
    }

    public void setCo_no(int co_no) {
        this.co_no = co_no;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getOrder_extend_info() {
        return order_extend_info;
    }

    public void setOrder_extend_info(String order_extend_info) {
        this.order_extend_info = order_extend_info;
    }

    public String getCust_no() {
        return cust_no;
    }

    public void setCust_no(String cust_no) {
        this.cust_no = cust_no;
    }

    public int getInvalid_time() {
        return invalid_time;
    }

    public void setInvalid_time(int invalid_time) {
        this.invalid_time = invalid_time;
    }

    public String getUid_code() {
        return uid_code;
    }

    public void setUid_code(String uid_code) {
        this.uid_code = uid_code;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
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

    public String getPay_item_id() {
        return pay_item_id;
    }

    public void setPay_item_id(String pay_item_id) {
        this.pay_item_id = pay_item_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTarget_uid_code() {
        return target_uid_code;
    }

    public void setTarget_uid_code(String target_uid_code) {
        this.target_uid_code = target_uid_code;
    }

    public String getCo_name() {
        return co_name;
    }

    public void setCo_name(String co_name) {
        this.co_name = co_name;
    }
}
