/*
 * Holds a list of exchange group rows, each with a group type, a default flag, exch_no, exch_name
 * and two Long numbers, asset_acco_no and exch_group_no. The outer class only carries the list,
 * and the getters return values exactly as stored.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

public class ExchGroupResponse extends BaseResponse {

    /**
     * Returned by reference and null until set, so callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * All numeric fields are boxed, so a missing value stays null; int t =
         * getExch_group_type() on such a row throws a NullPointerException, while
         * Integer.valueOf(1).equals(getDefault_group_flag()) returns false instead.
         */
        private Integer exch_group_type; //0=现货和杠杆；1=币本位合约；2=u本位合约
        private Integer default_group_flag; //1=默认group, 0=非默认group
        private Integer exch_no;
        private String exch_name;
        private Long asset_acco_no;
        private Long exch_group_no;

        public Integer getExch_group_type() {
            return exch_group_type;
        }

        public void setExch_group_type(Integer exch_group_type) {
            this.exch_group_type = exch_group_type;
        }

        public Integer getDefault_group_flag() {
            return default_group_flag;
        }

        public void setDefault_group_flag(Integer default_group_flag) {
            this.default_group_flag = default_group_flag;
        }

        public Integer getExch_no() {
            return exch_no;
        }

        public void setExch_no(Integer exch_no) {
            this.exch_no = exch_no;
        }

        public String getExch_name() {
            return exch_name;
        }

        public void setExch_name(String exch_name) {
            this.exch_name = exch_name;
        }

        public Long getAsset_acco_no() {
            return asset_acco_no;
        }

        public void setAsset_acco_no(Long asset_acco_no) {
            this.asset_acco_no = asset_acco_no;
        }

        public Long getExch_group_no() {
            return exch_group_no;
        }

        public void setExch_group_no(Long exch_group_no) {
            this.exch_group_no = exch_group_no;
        }
    }
}
