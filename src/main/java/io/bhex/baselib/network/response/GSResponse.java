package io.bhex.baselib.network.response;

/**
 * Answer of the webapi host: besides code/msg it may carry error_code and error_info.
 */
public class GSResponse extends BaseResponse {
    private String error_code;
    private String error_info;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }
}
