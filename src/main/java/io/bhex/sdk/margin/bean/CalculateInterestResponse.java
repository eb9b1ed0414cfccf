/*
 * The result sits in a nested data object, so a caller reads getData().getRepay_intrst_qty() after
 * checking getData() for null.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.GSResponse;

/**
 * Interest due when repaying part of a loan now (repay_currency_interest).
 */
public class CalculateInterestResponse extends GSResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A primitive double, so a missing key reads as 0.0 rather than null.
         */
        private double repay_intrst_qty;

        public double getRepay_intrst_qty() {
            return repay_intrst_qty;
        }

        public void setRepay_intrst_qty(double repay_intrst_qty) {
            this.repay_intrst_qty = repay_intrst_qty;
        }
    }
}
