package io.bhex.sdk.account.bean.enums;

/**
 * Error codes of the BH (app.) host that the client reacts to.
 */
public enum ERROR_CODE {
    /**
     * Session missing or expired: the client logs out.
     */
    NO_LOGIN("30000");

    private final String code;

    ERROR_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
