package io.bhex.sdk.exchange.bean;

import io.bhex.baselib.network.response.GSResponse;

import java.util.List;

/**
 * Exchanges known to the GS side (query_exchange_info). Cached as JSON by ExchangeDataManager.
 */
public class ExchListResponse extends GSResponse {
    private List<ExchangeInfo> array;

    public List<ExchangeInfo> getArray() {
        return array;
    }

    public void setArray(List<ExchangeInfo> array) {
        this.array = array;
    }

    public static class ExchangeInfo {
        /**
         * Exchange number as text; "" is the GS spot exchange, "507" the combined (CMB) one.
         */
        private String exch_no;
        /**
         * Short name, first part of every GS quote topic.
         */
        private String exch_abb;
        /**
         * 1 spot, 3 combined (CMB), 4 other single exchange.
         */
        private int exch_type;
        /**
         * 2 = a market buy is given as an amount of the quote token.
         */
        private int market_trade_config;

        public String getExch_no() {
            return exch_no;
        }

        public void setExch_no(String exch_no) {
            this.exch_no = exch_no;
        }

        public String getExch_abb() {
            return exch_abb;
        }

        public void setExch_abb(String exch_abb) {
            this.exch_abb = exch_abb;
        }

        public int getExch_type() {
            return exch_type;
        }

        public void setExch_type(int exch_type) {
            this.exch_type = exch_type;
        }

        public int getMarket_trade_config() {
            return market_trade_config;
        }

        public void setMarket_trade_config(int market_trade_config) {
            this.market_trade_config = market_trade_config;
        }
    }
}
