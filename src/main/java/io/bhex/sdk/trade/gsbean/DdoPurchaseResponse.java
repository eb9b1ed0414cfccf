/*
 * Adds to GSResponse twenty fields that describe one record directly on the response rather than
 * inside a list, each with a plain getter and setter and no other logic. The types are mixed. Most
 * values are String and default to null, four are int or double and default to 0, and two are
 * Object, taking whatever value the deserializer or caller supplies.
 */
package io.bhex.sdk.trade.gsbean;

import io.bhex.baselib.network.response.GSResponse;

public class DdoPurchaseResponse extends GSResponse {

    private String busi_flag;
    /**
     * This is typed as Object, so its runtime class depends on whoever sets it. Callers should
     * test it with instanceof before casting, because a wrong cast throws ClassCastException.
     */
    private Object time_stamp;
    private String refund_qty;
    private String pay_qty;
    /**
     * This is a double, unlike the String quantities around it, so it reads 0.0 when unset and
     * carries binary rounding; pay_qty and refund_qty keep their exact text.
     */
    private double order_qty;
    private String order_desc;
    /**
     * This is an int, so a fractional value cannot be stored here; anything set is a whole number.
     */
    private int unlock_qty;
    private int co_no;
    private String order_extend_info;
    /**
     * This is a String here, while CustCalcPowerListResponse holds a field of the same name as
     * long. Converting between them needs Long.parseLong, which throws NumberFormatException on
     * null or non-numeric text.
     */
    private String cust_no;
    private String invalid_time;
    private String uid_code;
    private int pay_type;
    private String cust_name;
    /**
     * This is an Object as well, so the same instanceof check applies before treating it as a
     * number or as text.
     */
    private Object pay_status;
    private String base_crncy_type;
    private String pay_item_id;
    private String order_id;
    private String target_uid_code;
    private String co_name;

    public String getBusi_flag() {
        return busi_flag;
    }

    public void setBusi_flag(String busi_flag) {
        this.busi_flag = busi_flag;
    }

    public Object getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(Object time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getRefund_qty() {
        return refund_qty;
    }

    public void setRefund_qty(String refund_qty) {
        this.refund_qty = refund_qty;
    }

    public String getPay_qty() {
        return pay_qty;
    }

    public void setPay_qty(String pay_qty) {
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

    public int getUnlock_qty() {
        return unlock_qty;
    }

    public void setUnlock_qty(int unlock_qty) {
        this.unlock_qty = unlock_qty;
    }

    public int getCo_no() {
        return co_no;
    }

    public void setCo_no(int co_no) {
        this.co_no = co_no;
    }

    public Object getPay_status() {
        return pay_status;
    }

    public void setPay_status(Object pay_status) {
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

    public String getInvalid_time() {
        return invalid_time;
    }

    public void setInvalid_time(String invalid_time) {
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
