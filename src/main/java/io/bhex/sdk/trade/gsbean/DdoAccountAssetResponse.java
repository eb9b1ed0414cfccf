/*
 * Adds to GSResponse a list named array of DataBean records of three String values, with accessors
 * that store and return values unchanged. Both quantity fields are text, so callers must parse
 * them, for example with BigDecimal, and handle null before any arithmetic.
 */
package io.bhex.sdk.trade.gsbean;

import io.bhex.baselib.network.response.GSResponse;

import java.io.Serializable;
import java.util.List;

public class DdoAccountAssetResponse extends GSResponse {

    private List<DataBean> array;

    public List<DataBean> getArray() {
        return array;
    }

    public void setArray(List<DataBean> array) {
        this.array = array;
    }

    /**
     * Implements Serializable so a record can pass through Java serialization; every field it
     * holds is a String.
     */
    public static class DataBean implements Serializable {
        private String posi_qty;
        private String base_crncy_type;
        private String avail_qty;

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
    }
}
