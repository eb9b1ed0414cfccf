/*
 * Login response extending GSResponse, whose data bean carries the user's binding state,
 * identifiers and contact details. Its binding flags are ints, unlike the booleans in
 * GSBindResponse. UserInfo.saveUserInfo(GSLoginResponse) reads only uid_code from it.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.GSResponse;

public class GSLoginResponse extends GSResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing GSLoginResponse instance.
     */
    public static class DataBean {
        /**
         * The three bind fields are raw ints; this class maps none of them to a boolean and
         * accepts any int value.
         */
        private int bindEmail;
        private int bindMobile;
        private int bindGA;
        private String national_code;
        /**
         * Held as a long, while UserInfo stores the default account id as a String, so any copy
         * between the two needs a conversion.
         */
        private long out_default_account_no;
        /**
         * The only field that UserInfo.saveUserInfo(GSLoginResponse) persists, stored under
         * USER_INFO_ID.
         */
        private String uid_code;
        private String phone_number;
        /**
         * Plain int; this class defines no named values for it.
         */
        private int out_kyc_status;
        private String ga_cust_name;
        private String email;

        public int getBindEmail() {
            return bindEmail;
        }

        public void setBindEmail(int bindEmail) {
            this.bindEmail = bindEmail;
        }

        public int getBindMobile() {
            return bindMobile;
        }

        public void setBindMobile(int bindMobile) {
            this.bindMobile = bindMobile;
        }

        public int getBindGA() {
            return bindGA;
        }

        public void setBindGA(int bindGA) {
            this.bindGA = bindGA;
        }

        public String getNational_code() {
            return national_code;
        }

        public void setNational_code(String national_code) {
            this.national_code = national_code;
        }

        public long getOut_default_account_no() {
            return out_default_account_no;
        }

        public void setOut_default_account_no(long out_default_account_no) {
            this.out_default_account_no = out_default_account_no;
        }

        public String getUid_code() {
            return uid_code;
        }

        public void setUid_code(String uid_code) {
            this.uid_code = uid_code;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public int getOut_kyc_status() {
            return out_kyc_status;
        }

        public void setOut_kyc_status(int out_kyc_status) {
            this.out_kyc_status = out_kyc_status;
        }

        public String getGa_cust_name() {
            return ga_cust_name;
        }

        public void setGa_cust_name(String ga_cust_name) {
            this.ga_cust_name = ga_cust_name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
