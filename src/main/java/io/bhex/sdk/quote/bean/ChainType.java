package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * One chain a token can be moved on (e.g. "ERC20"), with whether withdrawal is allowed there.
 */
public class ChainType implements Serializable {
    private String chainType;
    private boolean allowWithdraw;
    /**
     * Client side: chosen in the chain selector.
     */
    private boolean select;

    public String getChainType() {
        return chainType;
    }

    public void setChainType(String chainType) {
        this.chainType = chainType;
    }

    public boolean isAllowWithdraw() {
        return allowWithdraw;
    }

    public void setAllowWithdraw(boolean allowWithdraw) {
        this.allowWithdraw = allowWithdraw;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
