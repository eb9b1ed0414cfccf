/*
 * Describes one margin interest rule: the currency and quantity it applies to, the number of days,
 * and two daily rates. The code only stores these values and computes nothing. Types differ from
 * the sibling beans: row_id is a String here but an int in the deposit and order rows, and
 * margin_qty is a String while both rates are doubles. The int codes margin_type and
 * settle_intrst_type are kept as sent and not interpreted here.
 */
package io.bhex.sdk.margin.bean;

import java.io.Serializable;

public class MarginInterestBean implements Serializable {

    private int update_times;
    /**
     * A String here, unlike the int row_id used by the other beans in this package.
     */
    private String row_id;
    private int co_no;
    private String margin_crncy;
    private int margin_type;
    /**
     * Kept as text, so it must be parsed before it is combined with the double rates.
     */
    private String margin_qty;
    private int margin_days;
    /**
     * Both rates are doubles, which is the form to use when multiplying by a parsed margin_qty and
     * by margin_days.
     */
    private double daily_intrst_rate;
    private double delay_daily_intrst_rate;
    /**
     * A raw int code, kept unchanged and not mapped to any name here.
     */
    private int settle_intrst_type;

    public int getUpdate_times() {
        return update_times;
    }

    public void setUpdate_times(int update_times) {
        this.update_times = update_times;
    }

    public String getRow_id() {
        return row_id;
    }

    public void setRow_id(String row_id) {
        this.row_id = row_id;
    }

    public int getCo_no() {
        return co_no;
    }

    public void setCo_no(int co_no) {
        this.co_no = co_no;
    }

    public String getMargin_crncy() {
        return margin_crncy;
    }

    public void setMargin_crncy(String margin_crncy) {
        this.margin_crncy = margin_crncy;
    }

    public int getMargin_type() {
        return margin_type;
    }

    public void setMargin_type(int margin_type) {
        this.margin_type = margin_type;
    }

    public String getMargin_qty() {
        return margin_qty;
    }

    public void setMargin_qty(String margin_qty) {
        this.margin_qty = margin_qty;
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
}
