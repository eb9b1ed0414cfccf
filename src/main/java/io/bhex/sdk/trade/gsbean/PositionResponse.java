/*
 * Turns the inherited content text into a PositionData record in the same way as OrderResponse:
 * getPosition passes content to fastjson on every call, which builds a new object through the
 * setters. Nothing is cached and parse errors reach the caller.
 */
package io.bhex.sdk.trade.gsbean;

import com.alibaba.fastjson.JSON;

import io.bhex.sdk.socket.GSWebSocketBaseBean;

public class PositionResponse extends GSWebSocketBaseBean {
    /**
     * Keys absent from content leave 0 in the numeric fields and null in the String ones, and keys
     * with no matching setter are ignored by fastjson's default settings.
     */
    public PositionData getPosition() {
        return JSON.parseObject(content, PositionData.class);
    }

    /**
     * Static so fastjson can create it with the implicit no-argument constructor, without an
     * enclosing PositionResponse.
     */
    public static class PositionData {

        /**
         * Most quantities are int and hold whole numbers only. exgp_trade_capt_qty, a double, and
         * exgp_avail_qty, a String, are the two that can carry a fractional part, and the double
         * can lose decimal precision that the String keeps.
         */
        private int type;
        private int exgp_posi_id;
        private int exgp_strike_releas_qty;
        private int exgp_posi_qty;
        private int exgp_curr_qty;
        private int exgp_rece_qty;
        private int exgp_out_trd_capt_qty;
        private int exch_group_begin_qty;
        /**
         * asset_acco_no and pd_no are long and co_no is int here, but all three are String in
         * OrderResponse.OrderData, so values matched across the two records need conversion.
         */
        private long asset_acco_no;

        private int exgp_unfroz_qty;
        private int co_no;
        private long pd_no;
        private int exgp_strike_capt_qty;
        private int exch_no;
        private String exgp_avail_qty;
        private String exch_group_no;
        private String uid_code;
        private int exgp_trade_releas_qty;
        private int exgp_frozen_qty;
        private double exgp_trade_capt_qty;
        private int update_times;
        private String base_crncy_type;
        private int exgp_payab_qty;
        /**
         * The only camelCase property: setFunctionId gives the property name functionId, so the
         * payload key must be exactly functionId, while every other key takes the underscore form
         * such as exgp_posi_qty via setExgp_posi_qty.
         */
        private String functionId;


        public int getExgp_posi_id() {
            return exgp_posi_id;
        }

        public void setExgp_posi_id(int exgp_posi_id) {
            this.exgp_posi_id = exgp_posi_id;
        }

        public int getExgp_strike_releas_qty() {
            return exgp_strike_releas_qty;
        }

        public void setExgp_strike_releas_qty(int exgp_strike_releas_qty) {
            this.exgp_strike_releas_qty = exgp_strike_releas_qty;
        }

        public int getExgp_posi_qty() {
            return exgp_posi_qty;
        }

        public void setExgp_posi_qty(int exgp_posi_qty) {
            this.exgp_posi_qty = exgp_posi_qty;
        }

        public int getExgp_curr_qty() {
            return exgp_curr_qty;
        }

        public void setExgp_curr_qty(int exgp_curr_qty) {
            this.exgp_curr_qty = exgp_curr_qty;
        }

        public int getExgp_rece_qty() {
            return exgp_rece_qty;
        }

        public void setExgp_rece_qty(int exgp_rece_qty) {
            this.exgp_rece_qty = exgp_rece_qty;
        }

        public int getExgp_out_trd_capt_qty() {
            return exgp_out_trd_capt_qty;
        }

        public void setExgp_out_trd_capt_qty(int exgp_out_trd_capt_qty) {
            this.exgp_out_trd_capt_qty = exgp_out_trd_capt_qty;
        }

        public int getExch_group_begin_qty() {
            return exch_group_begin_qty;
        }

        public void setExch_group_begin_qty(int exch_group_begin_qty) {
            this.exch_group_begin_qty = exch_group_begin_qty;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getAsset_acco_no() {
            return asset_acco_no;
        }

        public void setAsset_acco_no(long asset_acco_no) {
            this.asset_acco_no = asset_acco_no;
        }

        public int getExgp_unfroz_qty() {
            return exgp_unfroz_qty;
        }

        public void setExgp_unfroz_qty(int exgp_unfroz_qty) {
            this.exgp_unfroz_qty = exgp_unfroz_qty;
        }

        public int getCo_no() {
            return co_no;
        }

        public void setCo_no(int co_no) {
            this.co_no = co_no;
        }

        public String getFunctionId() {
            return functionId;
        }

        public void setFunctionId(String functionId) {
            this.functionId = functionId;
        }

        public long getPd_no() {
            return pd_no;
        }

        public void setPd_no(long pd_no) {
            this.pd_no = pd_no;
        }

        public int getExgp_strike_capt_qty() {
            return exgp_strike_capt_qty;
        }

        public void setExgp_strike_capt_qty(int exgp_strike_capt_qty) {
            this.exgp_strike_capt_qty = exgp_strike_capt_qty;
        }

        public int getExch_no() {
            return exch_no;
        }

        public void setExch_no(int exch_no) {
            this.exch_no = exch_no;
        }

        /**
         * Returned as text, so it is null when the key was absent, unlike the int quantities,
         * which fall back to 0.
         */
        public String getExgp_avail_qty() {
            return exgp_avail_qty;
        }

        public void setExgp_avail_qty(String exgp_avail_qty) {
            this.exgp_avail_qty = exgp_avail_qty;
        }

        public String getExch_group_no() {
            return exch_group_no;
        }

        public void setExch_group_no(String exch_group_no) {
            this.exch_group_no = exch_group_no;
        }

        public String getUid_code() {
            return uid_code;
        }

        public void setUid_code(String uid_code) {
            this.uid_code = uid_code;
        }

        public int getExgp_trade_releas_qty() {
            return exgp_trade_releas_qty;
        }

        public void setExgp_trade_releas_qty(int exgp_trade_releas_qty) {
            this.exgp_trade_releas_qty = exgp_trade_releas_qty;
        }

        public int getExgp_frozen_qty() {
            return exgp_frozen_qty;
        }

        public void setExgp_frozen_qty(int exgp_frozen_qty) {
            this.exgp_frozen_qty = exgp_frozen_qty;
        }

        /**
         * Returns a double, so adding it to any of the int quantities promotes the sum to double.
         */
        public double getExgp_trade_capt_qty() {
            return exgp_trade_capt_qty;
        }

        public void setExgp_trade_capt_qty(double exgp_trade_capt_qty) {
            this.exgp_trade_capt_qty = exgp_trade_capt_qty;
        }

        public int getUpdate_times() {
            return update_times;
        }

        public void setUpdate_times(int update_times) {
            this.update_times = update_times;
        }

        public String getBase_crncy_type() {
            return base_crncy_type;
        }

        public void setBase_crncy_type(String base_crncy_type) {
            this.base_crncy_type = base_crncy_type;
        }

        /**
         * Like every accessor in PositionData, stores and returns the value unchecked; zero or
         * negative quantities pass through as given.
         */
        public int getExgp_payab_qty() {
            return exgp_payab_qty;
        }

        public void setExgp_payab_qty(int exgp_payab_qty) {
            this.exgp_payab_qty = exgp_payab_qty;
        }

    }

}
