/*
 * Adds to GSResponse a list named array whose items are DataBean records of three String fields.
 * getArray hands back the stored list itself, not a copy, so changes made through it show in this
 * response. The list is null until setArray runs.
 */
package io.bhex.sdk.trade.gsbean;

import io.bhex.baselib.network.response.GSResponse;

import java.io.Serializable;
import java.util.List;

public class CoCalcPowerListResponse extends GSResponse {
    private List<DataBean> array;

    public List<DataBean> getArray() {
        return array;
    }

    public void setArray(List<DataBean> array) {
        this.array = array;
    }

    /**
     * All three values stay as text. Here init_date is a String, while CustCalcPowerListResponse
     * types its init_date as int.
     */
    public static class DataBean implements Serializable {
        private String total_power_qty;
        private String base_crncy_type;
        private String init_date;

        public String getTotal_power_qty() {
            return total_power_qty;
        }

        public void setTotal_power_qty(String total_power_qty) {
            this.total_power_qty = total_power_qty;
        }

        public String getBase_crncy_type() {
            return base_crncy_type;
        }

        public void setBase_crncy_type(String base_crncy_type) {
            this.base_crncy_type = base_crncy_type;
        }

        public String getInit_date() {
            return init_date;
        }

        public void setInit_date(String init_date) {
            this.init_date = init_date;
        }
    }
}
