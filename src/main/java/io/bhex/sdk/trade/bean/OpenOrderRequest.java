package io.bhex.sdk.trade.bean;

/**
 * Filter of an order list: side ("BUY", "SELL", anything else = both), tokens, and the id of the
 * last order shown for paging.
 */
public class OpenOrderRequest {
    public String orderStatus;
    public String orderPageId;
    public String baseToken;
    public String quoteToken;
    /**
     * Page size of the history query; null = all.
     */
    public String rowCount;
}
