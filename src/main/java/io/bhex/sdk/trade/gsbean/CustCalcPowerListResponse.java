/*
 * Adds to GSResponse a list named array of DataBean records, each a flat bean of twelve fields
 * with a getter and setter apiece and no other logic. Unlike the sibling list responses, most
 * values here are primitives. A record whose setters never ran therefore reports 0 rather than
 * null, and a missing value cannot be told apart from a real zero.
 */
package io.bhex.sdk.trade.gsbean;

import io.bhex.baselib.network.response.GSResponse;

import java.io.Serializable;
import java.util.List;

public class CustCalcPowerListResponse extends GSResponse {
    private List<DataBean> array;

    public List<DataBean> getArray() {
        return array;
    }

    public void setArray(List<DataBean> array) {
        this.array = array;
    }

    public static class DataBean implements Serializable {
        private int co_no;
        /**
         * This is a long, so it holds values up to 9223372036854775807; DdoPurchaseResponse types
         * a field of the same name as String.
         */
        private long cust_no;
        private String uid_code;
        private String cust_name;
        private String co_name;
        /**
         * The quantities are double, so decimal text is rounded to the nearest binary value. For
         * example, 0.1 + 0.2 evaluates to 0.30000000000000004, so sums or equality checks on these
         * fields need a tolerance or a BigDecimal conversion.
         */
        private double posi_power_qty;
        private String base_crncy_type;
        private double invite_power_qty;
        private double team_power_qty;
        /**
         * Unlike the neighbouring quantities, this one is a String, so it is null until set and
         * must be parsed before any arithmetic.
         */
        private String team_archive_qty;
        private double total_power_qty;
        /**
         * This is an int here, so it stays 0 until set and holds at most 2147483647;
         * CoCalcPowerListResponse keeps init_date as a String.
         */
        private int init_date;

        public int getInit_date() {
            return init_date;
        }

        public void setInit_date(int init_date) {
            this.init_date = init_date;
        }

        public int getCo_no() {
            return co_no;
        }

        public void setCo_no(int co_no) {
            this.co_no = co_no;
        }

        public double getInvite_power_qty() {
            return invite_power_qty;
        }

        public void setInvite_power_qty(double invite_power_qty) {
            this.invite_power_qty = invite_power_qty;
        }

        public long getCust_no() {
            return cust_no;
        }

        public void setCust_no(long cust_no) {
            this.cust_no = cust_no;
        }

        public double getTotal_power_qty() {
            return total_power_qty;
        }

        public void setTotal_power_qty(double total_power_qty) {
            this.total_power_qty = total_power_qty;
        }

        public String getUid_code() {
            return uid_code;
        }

        public void setUid_code(String uid_code) {
            this.uid_code = uid_code;
        }

        public String getCust_name() {
            return cust_name;
        }

        public void setCust_name(String cust_name) {
            this.cust_name = cust_name;
        }

        public double getPosi_power_qty() {
            return posi_power_qty;
        }

        public void setPosi_power_qty(double posi_power_qty) {
            this.posi_power_qty = posi_power_qty;
        }

        public String getBase_crncy_type() {
            return base_crncy_type;
        }

        public void setBase_crncy_type(String base_crncy_type) {
            this.base_crncy_type = base_crncy_type;
        }

        public double getTeam_power_qty() {
            return team_power_qty;
        }

        public void setTeam_power_qty(double team_power_qty) {
            this.team_power_qty = team_power_qty;
        }

        public String getCo_name() {
            return co_name;
        }

        public void setCo_name(String co_name) {
            this.co_name = co_name;
        }

        public String getTeam_archive_qty() {
            return team_archive_qty;
        }

        public void setTeam_archive_qty(String team_archive_qty) {
            this.team_archive_qty = team_archive_qty;
        }
    }
}
