/*
 * Holds one asset row of a margin account, with one currency string and four quantity strings plus
 * an int update_times. It implements Serializable, so whole instances can be serialized with their
 * fields. The quantities are Strings, so callers parse them before doing any arithmetic.
 */
package io.bhex.sdk.margin.bean;

import java.io.Serializable;

public class MarginAccountAssetBean implements Serializable {

    private String base_crncy_type;
    private String avail_qty;
    private String posi_qty;
    private String rece_qty;
    private String payab_qty;
    private int update_times;

    public String getBase_crncy_type() {
        return base_crncy_type;
    }

    public void setBase_crncy_type(String base_crncy_type) {
        this.base_crncy_type = base_crncy_type;
    }

    public String getAvail_qty() {
        return avail_qty;
    }

    public void setAvail_qty(String avail_qty) {
        this.avail_qty = avail_qty;
    }

    public String getPosi_qty() {
        return posi_qty;
    }

    public void setPosi_qty(String posi_qty) {
        this.posi_qty = posi_qty;
    }

    public String getRece_qty() {
        return rece_qty;
    }

    public void setRece_qty(String rece_qty) {
        this.rece_qty = rece_qty;
    }

    public String getPayab_qty() {
        return payab_qty;
    }

    public void setPayab_qty(String payab_qty) {
        this.payab_qty = payab_qty;
    }

    public int getUpdate_times() {
        return update_times;
    }

    public void setUpdate_times(int update_times) {
        this.update_times = update_times;
    }
}
