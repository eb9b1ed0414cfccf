/*
 * Holds one margin-management selection as a serializable value object: a select type, a loan id,
 * a currency string and three integer codes for margin type, interest settlement type and loan
 * status. Each field has a plain getter and setter with no checks, so the ints read 0 and the
 * strings null until they are set.
 */
package io.bhex.app.margin.bean;

import java.io.Serializable;

public class MarginManageBean implements Serializable {
    private int selectType;
    private String loanId;
    private String currency;
    private int marginType;
    private int settleInterestType;
    private int marginLoanStatus;

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getMarginType() {
        return marginType;
    }

    public void setMarginType(int marginType) {
        this.marginType = marginType;
    }

    public int getSettleInterestType() {
        return settleInterestType;
    }

    public void setSettleInterestType(int settleInterestType) {
        this.settleInterestType = settleInterestType;
    }

    public int getMarginLoanStatus() {
        return marginLoanStatus;
    }

    public void setMarginLoanStatus(int marginLoanStatus) {
        this.marginLoanStatus = marginLoanStatus;
    }
}
