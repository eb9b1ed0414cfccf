/*
 * The result sits in a nested data object, so a caller reads getData().getAvail_withdraw_qty()
 * after checking getData() for null.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.GSResponse;

/**
 * How much of a currency may leave the margin account (query_deposit_qty).
 */
public class MarginWithdrawableResponse extends GSResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A string, so a missing key gives null, not zero; parse it before comparing amounts.
         */
        private String avail_withdraw_qty;

        public String getAvail_withdraw_qty() {
            return avail_withdraw_qty;
        }

        public void setAvail_withdraw_qty(String avail_withdraw_qty) {
            this.avail_withdraw_qty = avail_withdraw_qty;
        }
    }
}
