/*
 * Holds a response that carries two independent lists: array, a per-token balance list, and data,
 * a per-account holdings list with a detailed breakdown of quantities. Both lists are private,
 * reached through getters and setters, and stay null until set. No code here relates one list to
 * the other or computes any value. Every quantity in both row types is kept as a string, so
 * parsing and arithmetic belong to the caller.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

public class AssetDataResponse extends BaseResponse {

    /**
     * Neither list has an initializer, so getArray and getData return null when nothing was
     * assigned; check before iterating.
     */
    private List<ArrayBean> array;
    private List<DataBean> data;

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it are seen
     * by every later getData call.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<ArrayBean> getArray() {
        return array;
    }

    /**
     * Stores the list reference as given, so a later change to the caller's list shows through
     * getArray.
     */
    public void setArray(List<ArrayBean> array) {
        this.array = array;
    }

    /**
     * One holdings row whose identifying strings (co_no, pd_no, exch_group_no, asset_acco_no) come
     * first, followed by names and then a run of quantity strings from curr_qty to posi_qty. No
     * method here checks that these quantities agree with each other, for example that one balance
     * equals the sum of others.
     */
    public static class DataBean {
        private String co_no;
        private String pd_no;
        private String exch_group_no;
        private String asset_acco_no;
        private String pd_name;
        private String asset_acco_name;
        private String exch_group_name;
        /**
         * exch_group_type and exch_no are ints and read 0 when never set, so 0 cannot signal a
         * missing value apart from a real 0.
         */
        private int exch_group_type;
        private int exch_no;
        private String base_crncy_type;
        /**
         * Kept as strings, so a value such as "0.00000001" survives exactly as received. A double
         * cannot hold 0.1 exactly, so sums done after converting to double can drift; BigDecimal
         * keeps them exact.
         */
        private String curr_qty;
        private String frozen_qty;
        private String unfroz_qty;
        private String trade_capt_qty;
        private String trade_releas_qty;
        private String strike_capt_qty;
        private String strike_releas_qty;
        private String out_trade_capt_qty;
        private String rece_qty;
        private String payab_qty;
        /**
         * avail_qty is stored on its own rather than derived from curr_qty and the other fields;
         * this class never recomputes it.
         */
        private String avail_qty;
        private String posi_qty;

        public String getCo_no() {
            return co_no;
        }

        public void setCo_no(String co_no) {
            this.co_no = co_no;
        }

        public String getPd_no() {
            return pd_no;
        }

        public void setPd_no(String pd_no) {
            this.pd_no = pd_no;
        }

        public String getExch_group_no() {
            return exch_group_no;
        }

        public void setExch_group_no(String exch_group_no) {
            this.exch_group_no = exch_group_no;
        }

        public String getAsset_acco_no() {
            return asset_acco_no;
        }

        public void setAsset_acco_no(String asset_acco_no) {
            this.asset_acco_no = asset_acco_no;
        }

        public String getPd_name() {
            return pd_name;
        }

        public void setPd_name(String pd_name) {
            this.pd_name = pd_name;
        }

        public String getAsset_acco_name() {
            return asset_acco_name;
        }

        public void setAsset_acco_name(String asset_acco_name) {
            this.asset_acco_name = asset_acco_name;
        }

        public String getExch_group_name() {
            return exch_group_name;
        }

        public void setExch_group_name(String exch_group_name) {
            this.exch_group_name = exch_group_name;
        }

        public int getExch_group_type() {
            return exch_group_type;
        }

        public void setExch_group_type(int exch_group_type) {
            this.exch_group_type = exch_group_type;
        }

        public int getExch_no() {
            return exch_no;
        }

        public void setExch_no(int exch_no) {
            this.exch_no = exch_no;
        }

        public String getBase_crncy_type() {
            return base_crncy_type;
        }

        public void setBase_crncy_type(String base_crncy_type) {
            this.base_crncy_type = base_crncy_type;
        }

        public String getCurr_qty() {
            return curr_qty;
        }

        public void setCurr_qty(String curr_qty) {
            this.curr_qty = curr_qty;
        }

        public String getFrozen_qty() {
            return frozen_qty;
        }

        public void setFrozen_qty(String frozen_qty) {
            this.frozen_qty = frozen_qty;
        }

        public String getUnfroz_qty() {
            return unfroz_qty;
        }

        public void setUnfroz_qty(String unfroz_qty) {
            this.unfroz_qty = unfroz_qty;
        }

        public String getTrade_capt_qty() {
            return trade_capt_qty;
        }

        public void setTrade_capt_qty(String trade_capt_qty) {
            this.trade_capt_qty = trade_capt_qty;
        }

        public String getTrade_releas_qty() {
            return trade_releas_qty;
        }

        public void setTrade_releas_qty(String trade_releas_qty) {
            this.trade_releas_qty = trade_releas_qty;
        }

        public String getStrike_capt_qty() {
            return strike_capt_qty;
        }

        public void setStrike_capt_qty(String strike_capt_qty) {
            this.strike_capt_qty = strike_capt_qty;
        }

        public String getStrike_releas_qty() {
            return strike_releas_qty;
        }

        public void setStrike_releas_qty(String strike_releas_qty) {
            this.strike_releas_qty = strike_releas_qty;
        }

        public String getOut_trade_capt_qty() {
            return out_trade_capt_qty;
        }

        public void setOut_trade_capt_qty(String out_trade_capt_qty) {
            this.out_trade_capt_qty = out_trade_capt_qty;
        }

        public String getRece_qty() {
            return rece_qty;
        }

        public void setRece_qty(String rece_qty) {
            this.rece_qty = rece_qty;
        }

        public String getPayab_qty() {
            return payab_qty;
        }

        public void setPayab_qty(String payab_qty) {
            this.payab_qty = payab_qty;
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

    /**
     * One token balance row: tokenId, tokenName and tokenFullName, then the total, free, locked
     * and btcValue amounts as strings. Nothing here makes total equal free plus locked. A caller
     * that needs that relation must check it itself, for example total "5", free "3", locked "2".
     */
    public static class ArrayBean {
        private String tokenId;
        private String tokenName;
        private String tokenFullName;
        private String total;
        private String free;
        private String locked;
        private String btcValue;

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getTokenName() {
            return tokenName;
        }

        public void setTokenName(String tokenName) {
            this.tokenName = tokenName;
        }

        public String getTokenFullName() {
            return tokenFullName;
        }

        public void setTokenFullName(String tokenFullName) {
            this.tokenFullName = tokenFullName;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getFree() {
            return free;
        }

        public void setFree(String free) {
            this.free = free;
        }

        public String getLocked() {
            return locked;
        }

        public void setLocked(String locked) {
            this.locked = locked;
        }

        /**
         * Returned exactly as stored, like the other amounts, with no conversion or rounding in
         * this class.
         */
        public String getBtcValue() {
            return btcValue;
        }

        public void setBtcValue(String btcValue) {
            this.btcValue = btcValue;
        }


    }
}
