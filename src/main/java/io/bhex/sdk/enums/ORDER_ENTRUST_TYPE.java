package io.bhex.sdk.enums;

/**
 * Kind of a futures order list: plain limit orders or stop (trigger) orders. The value is the
 * order type the server uses.
 */
public enum ORDER_ENTRUST_TYPE {
    LIMIT("LIMIT"),
    STOP("STOP");

    private final String entrustType;

    ORDER_ENTRUST_TYPE(String entrustType) {
        this.entrustType = entrustType;
    }

    public String getEntrustType() {
        return entrustType;
    }
}
