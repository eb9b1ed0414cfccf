/*
 * A Serializable holder of two display strings for a futures pair. It has no logic, and both
 * fields stay null until set.
 */
package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * Futures details of a futures pair (CoinPairBean.baseTokenFutures).
 */
public class FuturensBaseToken implements Serializable {
    /**
     * Neither field falls back to the other when it is missing.
     */
    private String displayTokenId;
    private String displayIndexToken;

    public String getDisplayTokenId() {
        return displayTokenId;
    }

    public void setDisplayTokenId(String displayTokenId) {
        this.displayTokenId = displayTokenId;
    }

    public String getDisplayIndexToken() {
        return displayIndexToken;
    }

    public void setDisplayIndexToken(String displayIndexToken) {
        this.displayIndexToken = displayIndexToken;
    }
}
