package io.bhex.sdk.trade.futures.bean;

/**
 * One futures order of the history lists (the broker's order fields; time in ms).
 */
public class FuturesOrderResponse {
    public String orderId;
    public String symbolName;
    public String side;
    public String type;
    public String price;
    public String origQty;
    public String executedQty;
    public String status;
    public String time;
}
