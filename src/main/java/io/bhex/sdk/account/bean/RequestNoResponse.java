/*
 * Response whose data carries a single request_no string.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class RequestNoResponse extends BaseResponse  {
    private RequestNoBean data;

    public RequestNoBean getData() {
        return data;
    }

    public void setData(RequestNoBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating a RequestNoBean requires an enclosing RequestNoResponse
     * instance.
     */
    public class RequestNoBean{
        private String request_no;

        public String getRequest_no() {
            return request_no;
        }

        public void setRequest_no(String request_no) {
            this.request_no = request_no;
        }
    }
}
