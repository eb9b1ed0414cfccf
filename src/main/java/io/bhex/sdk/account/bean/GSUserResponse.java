/*
 * Response whose data bean describes a user's account: KYC and registration state, ids, GA, mobile
 * and email binding, anti-phishing settings and contact details. Every field has a plain getter
 * and setter and no logic of its own, so all interpretation of the values happens in callers.
 * Flags are stored as ints and the open_future and open_option fields as strings, so callers must
 * convert them themselves.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class GSUserResponse extends BaseResponse {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }


    /**
     * Shares its simple name with io.bhex.sdk.account.UserInfo. Inside this file the name UserInfo
     * means this nested type, so code here that needs the storage class must use its full name. It
     * is static, so it needs no enclosing GSUserResponse.
     */
    public static class UserInfo {
        /**
         * Int flag with no mapping to boolean here.
         */
        private int cash_pwd_set;
        private int kyc_status;
        private String national_code;

        private int register_type;
        private String opor_name;
        /**
         * open_future and open_option are strings rather than booleans, so any yes/no test on them
         * is a string comparison in the caller.
         */
        private String open_future;
        private String open_option;
        private String co_no;
        private int user_type;
        /**
         * A long, whereas UserInfo.getUserId returns a stored String, so comparing the two needs a
         * conversion.
         */
        private long user_id;
        private String ga_name;
        /**
         * bind_ga, bind_mobile and bind_email are raw ints, like the flags in GSLoginResponse and
         * unlike the booleans in GSBindResponse.
         */
        private int bind_ga;
        /**
         * cust_no is a long, separate from user_id and from the string uid_code; this class does
         * not relate the three.
         */
        private long cust_no;
        private String uid_code;

        private int bind_mobile;

        private int bind_email;

        /**
         * This int flag and the anti_phishing_code string are independent fields, and nothing here
         * keeps them consistent with each other.
         */
        private int is_set_anti_phishing_code;

        private String anti_phishing_code;
        private String email;
        private String mobile;

        public int getKyc_status() {
            return kyc_status;
        }

        public void setKyc_status(int kyc_status) {
            this.kyc_status = kyc_status;
        }

        public String getNational_code() {
            return national_code;
        }

        public void setNational_code(String national_code) {
            this.national_code = national_code;
        }

        public String getGa_name() {
            return ga_name;
        }

        public void setGa_name(String ga_name) {
            this.ga_name = ga_name;
        }

        public int getBind_mobile() {
            return bind_mobile;
        }

        public void setBind_mobile(int bind_mobile) {
            this.bind_mobile = bind_mobile;
        }

        public int getBind_email() {
            return bind_email;
        }

        public void setBind_email(int bind_email) {
            this.bind_email = bind_email;
        }

        public String getAnti_phishing_code() {
            return anti_phishing_code;
        }

        public void setAnti_phishing_code(String anti_phishing_code) {
            this.anti_phishing_code = anti_phishing_code;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getOpen_future() {
            return open_future;
        }

        public void setOpen_future(String open_future) {
            this.open_future = open_future;
        }

        public String getOpen_option() {
            return open_option;
        }

        public void setOpen_option(String open_option) {
            this.open_option = open_option;
        }

        public int getBind_ga() {
            return bind_ga;
        }

        public void setBind_ga(int bind_ga) {
            this.bind_ga = bind_ga;
        }

        public int getRegister_type() {
            return register_type;
        }

        public void setRegister_type(int register_type) {
            this.register_type = register_type;
        }

        public String getCo_no() {
            return co_no;
        }

        public void setCo_no(String co_no) {
            this.co_no = co_no;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public long getCust_no() {
            return cust_no;
        }

        public void setCust_no(long cust_no) {
            this.cust_no = cust_no;
        }

        public int getCash_pwd_set() {
            return cash_pwd_set;
        }

        public void setCash_pwd_set(int cash_pwd_set) {
            this.cash_pwd_set = cash_pwd_set;
        }

        public String getUid_code() {
            return uid_code;
        }

        public void setUid_code(String uid_code) {
            this.uid_code = uid_code;
        }

        public String getOpor_name() {
            return opor_name;
        }

        public void setOpor_name(String opor_name) {
            this.opor_name = opor_name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getIs_set_anti_phishing_code() {
            return is_set_anti_phishing_code;
        }

        public void setIs_set_anti_phishing_code(int is_set_anti_phishing_code) {
            this.is_set_anti_phishing_code = is_set_anti_phishing_code;
        }
    }
}
