package io.bhex.sdk.trade.bean;

/**
 * Order form: pair, buy or sell, limit or market, price (limit only) and amount.
 */
public class CreateOrderRequest {
    public String exchangeId;
    public String symbol;
    public boolean isBuyMode;
    public boolean isLimitedPrice;
    public String price;
    public String amount;
}
