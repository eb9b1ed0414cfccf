/*
 * Adds to GSResponse a list named array of DataBean records, each holding three String fields with
 * plain accessors. getArray returns the stored list itself, which is null until set.
 */
package io.bhex.sdk.trade.gsbean;

import io.bhex.baselib.network.response.GSResponse;

import java.io.Serializable;
import java.util.List;

public class CustExgpAssetListResponse extends GSResponse {
    private List<DataBean> array;

    public List<DataBean> getArray() {
        return array;
    }

    public void setArray(List<DataBean> array) {
        this.array = array;
    }

    public static class DataBean implements Serializable {
        private String crncy_type;
        private String exch_group_no;
        /**
         * This is kept as text like the other two fields, so callers must parse it before
         * arithmetic and expect null when the value was never set.
         */
        private String nav_asset_qty;

        public String getCrncy_type() {
            return crncy_type;
        }

        public void setCrncy_type(String crncy_type) {
            this.crncy_type = crncy_type;
        }

        public String getExch_group_no() {
            return exch_group_no;
        }

        public void setExch_group_no(String exch_group_no) {
            this.exch_group_no = exch_group_no;
        }

        public String getNav_asset_qty() {
            return nav_asset_qty;
        }

        public void setNav_asset_qty(String nav_asset_qty) {
            this.nav_asset_qty = nav_asset_qty;
        }
    }
}
