/*
 * Holds an asset summary response: a list of per-account asset rows in data plus a set of
 * aggregate totals, all kept as strings with no parsing or arithmetic done here. The totals are
 * public fields that callers read and write directly. Each AssetBean row keeps its fields private
 * behind getter and setter pairs. Nothing is initialized, so every reference field, the list
 * included, stays null until assigned.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Callers must check data for null before iterating, because no empty list is created here; an
 * absent list and an empty one are different states.
 */
public class AllAssetResponse extends BaseResponse {
    public List<AssetBean> data;

    /**
     * Each total is a string, so any comparison or sum needs parsing by the caller; compared as
     * strings, "10" sorts before "9".
     */
    public String totalAsset;
    public String coinAsset;
    public String futuresCoinAsset;
    public String optionCoinAsset;
    public String optionAsset;
    public String financeAsset;
    public String cmbAsset;
    /**
     * cmbAsset, gsbbAsset, gsDdoAsset and gsMarginAsset each have a matching ...Unit field beside
     * them, while the remaining totals have only the shared unit field.
     */
    public String cmbUnit;
    public String gsbbAsset;
    public String gsbbUnit;
    public String gsDdoAsset;
    public String gsDdoUnit;
    public String gsMarginAsset;
    public String gsMarginUnit;
    public String unit;

    /**
     * One asset-account row. Quantity fields such as nav_asset_qty, rece_asset_qty,
     * payab_asset_qty and total_pandl_qty stay strings, while row_id and pass_type are primitives
     * that read 0, not null, when never set.
     */
    public static class AssetBean {
        private long row_id;
        private String co_no;
        private String pd_no;
        private String exch_group_no;
        private String asset_acco_no;
        private String asset_acco;
        private String asset_acco_name;
        private String exch_group_name;
        private String exch_group_code;
        private String nav_asset_qty;
        private String rece_asset_qty;
        private String payab_asset_qty;
        private String exch_group_status;
        private String total_pandl_qty;
        /**
         * An int, so a row with no value set cannot be told apart from one whose value is 0.
         */
        private int pass_type;
        private String co_name;
        private String crncy_type;
        private String pd_name;
        private String pd_code;

        public String getPayab_asset_qty() {
            return payab_asset_qty;
        }

        public void setPayab_asset_qty(String payab_asset_qty) {
            this.payab_asset_qty = payab_asset_qty;
        }

        public String getAsset_acco_no() {
            return asset_acco_no;
        }

        public void setAsset_acco_no(String asset_acco_no) {
            this.asset_acco_no = asset_acco_no;
        }

        public String getExch_group_status() {
            return exch_group_status;
        }

        public void setExch_group_status(String exch_group_status) {
            this.exch_group_status = exch_group_status;
        }

        public String getAsset_acco_name() {
            return asset_acco_name;
        }

        public void setAsset_acco_name(String asset_acco_name) {
            this.asset_acco_name = asset_acco_name;
        }

        public String getCo_no() {
            return co_no;
        }

        public void setCo_no(String co_no) {
            this.co_no = co_no;
        }

        public String getCrncy_type() {
            return crncy_type;
        }

        public void setCrncy_type(String crncy_type) {
            this.crncy_type = crncy_type;
        }

        public String getExch_group_code() {
            return exch_group_code;
        }

        public void setExch_group_code(String exch_group_code) {
            this.exch_group_code = exch_group_code;
        }

        public String getRece_asset_qty() {
            return rece_asset_qty;
        }

        public void setRece_asset_qty(String rece_asset_qty) {
            this.rece_asset_qty = rece_asset_qty;
        }

        public String getTotal_pandl_qty() {
            return total_pandl_qty;
        }

        public void setTotal_pandl_qty(String total_pandl_qty) {
            this.total_pandl_qty = total_pandl_qty;
        }

        public int getPass_type() {
            return pass_type;
        }

        public void setPass_type(int pass_type) {
            this.pass_type = pass_type;
        }

        public String getPd_no() {
            return pd_no;
        }

        public void setPd_no(String pd_no) {
            this.pd_no = pd_no;
        }

        public String getAsset_acco() {
            return asset_acco;
        }

        public void setAsset_acco(String asset_acco) {
            this.asset_acco = asset_acco;
        }

        public String getExch_group_name() {
            return exch_group_name;
        }

        public void setExch_group_name(String exch_group_name) {
            this.exch_group_name = exch_group_name;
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

        public String getPd_name() {
            return pd_name;
        }

        public void setPd_name(String pd_name) {
            this.pd_name = pd_name;
        }

        /**
         * Returns a long, so identifiers beyond the int range fit without overflow.
         */
        public long getRow_id() {
            return row_id;
        }

        public void setRow_id(long row_id) {
            this.row_id = row_id;
        }

        public String getCo_name() {
            return co_name;
        }

        public void setCo_name(String co_name) {
            this.co_name = co_name;
        }

        public String getPd_code() {
            return pd_code;
        }

        public void setPd_code(String pd_code) {
            this.pd_code = pd_code;
        }


    }
}
