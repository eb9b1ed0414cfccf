package io.bhex.sdk.quote.gsbean;

import io.bhex.sdk.socket.GSWebSocketBaseBean;

import java.util.List;

/**
 * GS latest trades push ("quote.trade" / "quote.cmbtrade").
 */
public class DealPriceSocketResponse extends GSWebSocketBaseBean {
    public List<Detail> data;

    /**
     * One trade: direction 1 = buy, price, qty, ts (ms), exch_name of the exchange.
     */
    public static class Detail {
        public int direction;
        public String exch_name;
        private String price;
        private String qty;
        private String ts;

        public String getPrice() {
            return price;
        }

        public String getQty() {
            return qty;
        }

        public String getTs() {
            return ts;
        }
    }
}
