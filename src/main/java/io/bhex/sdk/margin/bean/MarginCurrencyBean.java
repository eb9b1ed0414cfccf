/*
 * Describes one currency available for margin: its limits, precision, fee rate and owner fields as
 * sent by the server. It also carries a local isChecked flag for selection state.
 */
package io.bhex.sdk.margin.bean;

import java.io.Serializable;

public class MarginCurrencyBean implements Serializable {

    private String margin_min_qty;
    private int co_no;
    private String margin_crncy;
    private String cross_acco_repay_fee_rate;
    private int margin_qty_preci;
    private String margin_min_unit;
    private String co_name;
    /**
     * Held as a double, while margin_min_qty and margin_min_unit are Strings, so the minimums need
     * different handling before they are compared.
     */
    private double min_repay_qty;

    /**
     * isChecked has no counterpart among the snake_case server fields and starts as false. It is
     * not transient, so it is serialized together with the server fields.
     */
    private boolean isChecked = false;

    /**
     * Named in the boolean bean style, so the property is "checked".
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getMargin_min_qty() {
        return margin_min_qty;
    }

    public void setMargin_min_qty(String margin_min_qty) {
        this.margin_min_qty = margin_min_qty;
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

    public String getCross_acco_repay_fee_rate() {
        return cross_acco_repay_fee_rate;
    }

    public void setCross_acco_repay_fee_rate(String cross_acco_repay_fee_rate) {
        this.cross_acco_repay_fee_rate = cross_acco_repay_fee_rate;
    }

    /**
     * An int count, unlike the String quantities.
     */
    public int getMargin_qty_preci() {
        return margin_qty_preci;
    }

    public void setMargin_qty_preci(int margin_qty_preci) {
        this.margin_qty_preci = margin_qty_preci;
    }

    public String getMargin_min_unit() {
        return margin_min_unit;
    }

    public void setMargin_min_unit(String margin_min_unit) {
        this.margin_min_unit = margin_min_unit;
    }

    public double getMin_repay_qty() {
        return min_repay_qty;
    }

    public void setMin_repay_qty(double min_repay_qty) {
        this.min_repay_qty = min_repay_qty;
    }

    public String getCo_name() {
        return co_name;
    }

    public void setCo_name(String co_name) {
        this.co_name = co_name;
    }
}
