/*
 * Holds a payment order's details as flat top-level fields on top of GSResponse, unlike
 * CreatePayOrderResponse, which nests the same field set under a data object. Values pass through
 * the setters and getters unchanged, with no check linking one field to another. Quantities and
 * most identifiers are kept as text, while co_no, invalid_time and pay_type are ints.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.GSResponse;

/**
 * api 支付 成功后需要查询的
 */
public class CreateApiPayOrderResponse extends GSResponse{

    /**
     * busi_flag : 12345678
     * refund_qty : 0
     * remark : 订单已创建
     * pay_qty : null
     * order_qty : 181
     * stat : 0
     * order_desc : 商品描述
     * unlock_qty : 181
     * co_no : 1000
     * order_extend_info : sdfasdfa
     * cust_no : 1000
     * rsp_time : 1574426382177000
     * invalid_time : 0
     * pay_type : 1
     * base_crncy_type : 0
     * pay_item_id : 7EF50420B2CF49E1AAFB77253686BAB6
     * order_id : 20191122113942666438
     */
    private String busi_flag;
    /**
     * refund_qty, pay_qty, order_qty and unlock_qty are Strings although the sample shows numbers
     * such as 181, so arithmetic needs parsing first; pay_qty is null in the sample, so a reader
     * must allow for null.
     */
    private String refund_qty;
    private String pay_qty;
    private String order_qty;
    private String order_desc;
    private String unlock_qty;
    /**
     * co_no, invalid_time and pay_type are primitive ints: an absent value reads as 0, which
     * cannot be told apart from a real 0 such as the sample invalid_time.
     */
    private int co_no;
    private String order_extend_info;
    private String cust_no;
    private int invalid_time;
    /**
     * uid_code, cust_name and target_uid_code do not appear in the sample above and stay null
     * unless set; the sample's remark, stat and rsp_time have no field in this class.
     */
    private String uid_code;
    private int pay_type;
    private String cust_name;
    /**
     * Stored as text even though the sample shows 0, so a check against that value is
     * base_crncy_type.equals("0"), not a numeric comparison.
     */
    private String base_crncy_type;
    private String pay_item_id;
    private String order_id;

    private String target_uid_code;

    public String getBusi_flag() {
        return busi_flag;
    }

    public void setBusi_flag(String busi_flag) {
        this.busi_flag = busi_flag;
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

    public String getOrder_qty() {
        return order_qty;
    }

    public void setOrder_qty(String order_qty) {
        this.order_qty = order_qty;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public String getUnlock_qty() {
        return unlock_qty;
    }

    public void setUnlock_qty(String unlock_qty) {
        this.unlock_qty = unlock_qty;
    }

    public int getCo_no() {
        return co_no;
    }

    public void setCo_no(int co_no) {
        this.co_no = co_no;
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

    /**
     * Returned as stored; null unless setTarget_uid_code has run or the field was filled.
     */
    public String getTarget_uid_code() {
        return target_uid_code;
    }

    public void setTarget_uid_code(String target_uid_code) {
        this.target_uid_code = target_uid_code;
    }
}
