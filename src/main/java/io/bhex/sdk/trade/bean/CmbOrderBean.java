/*
 * Represents one order record with private fields exposed through accessors. Several getters are
 * renamed: getTime, getSide, getOrderId, getOrigQty, getStatus and getType read order_date,
 * order_dir, order_id, order_qty, order_status and price_type. Prices and quantities are doubles
 * and the other numeric fields are ints, each 0 when unset.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.GSResponse;

public class CmbOrderBean extends GSResponse {
    private int compli_trig_id;
    private String exch_name;
    private int exch_no;
    private int order_date;
    private int order_dir;
    private int order_id;
    private double order_price;
    private double order_qty;
    private String order_status;
    private int order_time;
    private String out_acco;
    private String pass_name;
    private int pass_no;
    private int pass_type;
    private int price_type;
    private String stock_code;

    public int getCompli_trig_id() {
        return compli_trig_id;
    }

    public void setCompli_trig_id(int compli_trig_id) {
        this.compli_trig_id = compli_trig_id;
    }

    public String getExch_name() {
        return exch_name;
    }

    public void setExch_name(String exch_name) {
        this.exch_name = exch_name;
    }

    public int getExch_no() {
        return exch_no;
    }

    public void setExch_no(int exch_no) {
        this.exch_no = exch_no;
    }

    /**
     * Returns order_date, not order_time; the time of day is read only through getOrder_time.
     * Because the getter and setter names differ, JavaBeans-style introspection sees getTime as a
     * read-only time property and setOrder_date as a separate write-only property.
     */
    public int getTime() {
        return order_date;
    }

    public void setOrder_date(int order_date) {
        this.order_date = order_date;
    }

    /**
     * Returns the raw order_dir int with no mapping to text; callers decide what each value means.
     */
    public int getSide() {
        return order_dir;
    }

    public void setOrder_dir(int order_dir) {
        this.order_dir = order_dir;
    }

    /**
     * order_id is an int, so an identifier above 2147483647 cannot be stored in it.
     */
    public int getOrderId() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    /**
     * order_price and order_qty are doubles, so decimal inputs such as 0.1 are held only
     * approximately.
     */
    public double getOrder_price() {
        return order_price;
    }

    public void setOrder_price(double order_price) {
        this.order_price = order_price;
    }

    public double getOrigQty() {
        return order_qty;
    }

    public void setOrder_qty(double order_qty) {
        this.order_qty = order_qty;
    }

    public String getStatus() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public int getOrder_time() {
        return order_time;
    }

    public void setOrder_time(int order_time) {
        this.order_time = order_time;
    }

    public String getOut_acco() {
        return out_acco;
    }

    public void setOut_acco(String out_acco) {
        this.out_acco = out_acco;
    }

    public String getPass_name() {
        return pass_name;
    }

    public void setPass_name(String pass_name) {
        this.pass_name = pass_name;
    }

    public int getPass_no() {
        return pass_no;
    }

    public void setPass_no(int pass_no) {
        this.pass_no = pass_no;
    }

    public int getPass_type() {
        return pass_type;
    }

    public void setPass_type(int pass_type) {
        this.pass_type = pass_type;
    }

    public int getType() {
        return price_type;
    }

    public void setPrice_type(int price_type) {
        this.price_type = price_type;
    }

    public String getStock_code() {
        return stock_code;
    }

    public void setStock_code(String stock_code) {
        this.stock_code = stock_code;
    }
}
