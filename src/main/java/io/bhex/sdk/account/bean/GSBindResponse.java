/*
 * Response whose data holds the mobile, email and GA binding flags as booleans, plus request_no
 * and uid_code strings. Every member is a plain getter and setter pair, filled by whatever code
 * deserializes the response.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class GSBindResponse extends BaseResponse {

    private BindInfo data;

    public BindInfo getData() {
        return data;
    }

    public void setData(BindInfo data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer GSBindResponse instance, unlike
     * RequestNoBean in RequestNoResponse.
     */
    public static class BindInfo {
        private boolean bindMobile;
        private boolean bindEmail;
        private boolean bindGA;
        private String request_no;
        private String uid_code;

        public boolean isBindMobile() {
            return bindMobile;
        }

        public void setBindMobile(boolean bindMobile) {
            this.bindMobile = bindMobile;
        }

        public boolean isBindEmail() {
            return bindEmail;
        }

        public void setBindEmail(boolean bindEmail) {
            this.bindEmail = bindEmail;
        }

        public boolean isBindGA() {
            return bindGA;
        }

        public void setBindGA(boolean bindGA) {
            this.bindGA = bindGA;
        }

        public String getRequest_no() {
            return request_no;
        }

        public void setRequest_no(String request_no) {
            this.request_no = request_no;
        }

        public String getUid_code() {
            return uid_code;
        }

        public void setUid_code(String uid_code) {
            this.uid_code = uid_code;
        }
    }
}
