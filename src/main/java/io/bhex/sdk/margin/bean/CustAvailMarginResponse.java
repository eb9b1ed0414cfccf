/*
 * The result sits in a nested data object, so a caller reads getData().getAvail_margin_qty() after
 * checking getData() for null.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.GSResponse;

/**
 * How much of a currency the user may still borrow (query_margin_avail).
 */
public class CustAvailMarginResponse extends GSResponse {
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
        private String avail_margin_qty;

        public String getAvail_margin_qty() {
            return avail_margin_qty;
        }

        public void setAvail_margin_qty(String avail_margin_qty) {
            this.avail_margin_qty = avail_margin_qty;
        }
    }
}
