/*
 * Adds to GSResponse three String identifiers, each with a plain getter and setter. Nothing is
 * validated or converted, so an identifier that was never set reads as null, and callers receive
 * the values exactly as stored.
 */
package io.bhex.sdk.trade.gsbean;

import io.bhex.baselib.network.response.GSResponse;

public class BusiAccountResponse extends GSResponse {
    private String exch_group_no;       // 常规账户
    private String sub_fund_no;         // 资金账户
    private String exch_no;             // 交易所帐号

    public String getExch_group_no() {
        return exch_group_no;
    }

    public void setExch_group_no(String exch_group_no) {
        this.exch_group_no = exch_group_no;
    }

    public String getSub_fund_no() {
        return sub_fund_no;
    }

    public void setSub_fund_no(String sub_fund_no) {
        this.sub_fund_no = sub_fund_no;
    }

    public String getExch_no() {
        return exch_no;
    }

    public void setExch_no(String exch_no) {
        this.exch_no = exch_no;
    }
}
