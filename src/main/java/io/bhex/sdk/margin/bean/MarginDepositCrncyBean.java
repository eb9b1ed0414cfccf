/*
 * One accepted deposit currency row with its conversion rate. The rate is a double, while co_no
 * and row_id are ints.
 */
package io.bhex.sdk.margin.bean;

import java.io.Serializable;

public class MarginDepositCrncyBean implements Serializable {
    private int co_no;
    private String deposi_crncy;
    private double conver_rate;
    private int row_id;

    public int getCo_no() {
        return co_no;
    }

    public void setCo_no(int co_no) {
        this.co_no = co_no;
    }

    public String getDeposi_crncy() {
        return deposi_crncy;
    }

    public void setDeposi_crncy(String deposi_crncy) {
        this.deposi_crncy = deposi_crncy;
    }

    public double getConver_rate() {
        return conver_rate;
    }

    public void setConver_rate(double conver_rate) {
        this.conver_rate = conver_rate;
    }

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }
}
