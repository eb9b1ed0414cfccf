package io.bhex.sdk.account.bean.enums;

/**
 * Error codes of the GS (webapi.) host that the client reacts to.
 */
public enum GS_ERROR_CODE {
    /**
     * Session missing or expired: the client logs out.
     */
    NO_LOGIN("10401");

    private final String code;

    GS_ERROR_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
