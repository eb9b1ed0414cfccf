package io.bhex.sdk.config.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Which product families the broker hides. Each flag is true when that family is switched OFF
 * (hidden); all false shows everything.
 */
public class BasicFunctionsConfig extends BaseResponse {
    private boolean exchange;
    private boolean cmb;
    private boolean ddo;
    private boolean option;
    private boolean future;
    private boolean gsExchange;
    private boolean gsMargin;
    private boolean bonus;
    private boolean otc;

    public boolean isExchange() {
        return exchange;
    }

    public boolean isCmb() {
        return cmb;
    }

    public boolean isDdo() {
        return ddo;
    }

    public boolean isOption() {
        return option;
    }

    public boolean isFuture() {
        return future;
    }

    public boolean isGSExchange() {
        return gsExchange;
    }

    public boolean isGS_Margin() {
        return gsMargin;
    }

    public boolean isBonus() {
        return bonus;
    }

    public boolean isOtc() {
        return otc;
    }
}
