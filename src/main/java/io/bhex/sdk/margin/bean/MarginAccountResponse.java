/*
 * Reply whose data is a single margin account record holding four identifier strings.
 * CancelOrderResponse reuses its nested DataBean type for its own payload.
 */
package io.bhex.sdk.margin.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class MarginAccountResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is a String, including exch_no, which the order list rows hold as an int. Code
     * that compares the two must convert one of them first.
     */
    public static class DataBean {
        private String exch_group_no;
        private String sub_fund_no;
        private String asset_acco_no;
        private String exch_no;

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

        public String getAsset_acco_no() {
            return asset_acco_no;
        }

        public void setAsset_acco_no(String asset_acco_no) {
            this.asset_acco_no = asset_acco_no;
        }

        public String getExch_no() {
            return exch_no;
        }

        public void setExch_no(String exch_no) {
            this.exch_no = exch_no;
        }
    }
}
