package io.bhex.baselib.network.exception;

/**
 * A request that the server answered with an error status: code is the status, msg the text to show.
 */
public class NetException extends Exception {
    private final String code;
    private final String showMessage;

    public NetException(String code, String msg) {
        super(code + " " + msg);
        this.code = code;
        this.showMessage = msg;
    }

    public String getCode() {
        return code;
    }

    public String getShowMessage() {
        return showMessage;
    }
}
