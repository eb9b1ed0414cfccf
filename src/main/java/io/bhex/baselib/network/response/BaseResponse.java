package io.bhex.baselib.network.response;

import java.io.Serializable;

/**
 * Root of every answer of the server: code "0" (or none) is success, msg tells the error.
 */
public class BaseResponse implements Serializable {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
