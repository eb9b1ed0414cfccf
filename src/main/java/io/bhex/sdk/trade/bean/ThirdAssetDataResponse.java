/*
 * Carries a response whose data is a list of per-currency balance rows, each holding the currency
 * code and its frozen, available and position quantities as strings.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

public class ThirdAssetDataResponse extends BaseResponse {

    /**
     * One row per currency in the order received; this class neither sorts nor checks the rows.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String base_crncy_type;
        /**
         * The quantities are kept as text and never parsed here, so any number format in the
         * response passes through unchanged.
         */
        private String frozen_qty;
        private String avail_qty;
        private String posi_qty;

        public String getBase_crncy_type() {
            return base_crncy_type;
        }

        public void setBase_crncy_type(String base_crncy_type) {
            this.base_crncy_type = base_crncy_type;
        }

        public String getFrozen_qty() {
            return frozen_qty;
        }

        public void setFrozen_qty(String frozen_qty) {
            this.frozen_qty = frozen_qty;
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
    }
}
