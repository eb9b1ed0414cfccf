/*
 * Server answer that adds a success flag to code and msg; the flag is false unless set.
 */
package io.bhex.baselib.network.response;

public class ResultResponse extends BaseResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
