package io.bhex.app.event;

/**
 * EventBus event: the filter of an order list. An empty field does not filter.
 */
public class OrderFilterEvent {
    public String baseToken = "";
    public String quoteToken = "";
    /**
     * Side: "BUY", "SELL" or "" for both.
     */
    public String orderStatus = "";
    /**
     * "LIMIT", "MARKET" or "" for both.
     */
    public String priceMode = "";
}
