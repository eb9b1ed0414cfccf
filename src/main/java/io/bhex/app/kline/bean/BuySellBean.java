/*
 * Holds one buy/sell pair: prices as strings, amounts and progress values as floats. The
 * exchBuy/exchSell and dealBuy/dealSell fields are set by neither constructor and must be assigned
 * directly.
 */
package io.bhex.app.kline.bean;

import io.bhex.baselib.network.response.BaseResponse;

public class BuySellBean extends BaseResponse {
    public String buyPrice;
    public String sellPrice;
    public float buyAmount;
    public float sellAmount;
    public float progressBuy;
    public float progressSell;
    public String exchBuy, exchSell;
    public float dealBuy, dealSell;

    /**
     * Argument order alternates price and amount per side, unlike the field order.
     */
    public BuySellBean(String buyPrice, float buyAmount, String sellPrice, float sellAmount, float progressBuy, float progressSell) {
        this.buyPrice = buyPrice;
        this.buyAmount = buyAmount;

        this.sellPrice = sellPrice;
        this.sellAmount = sellAmount;

        this.progressBuy = progressBuy;
        this.progressSell = progressSell;
    }

    public BuySellBean() {
    }

}
