/*
 * A GSResponse whose only payload is array, a list of pairs each named by exchange id plus symbol
 * id. It is a plain holder with no logic. Nothing checks the list or its entries, so array stays
 * null until it is set.
 */
package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.GSResponse;

import java.util.List;

/**
 * Favorite pairs of the user (BH user/favorites, GS query_symbol and the answer of add_symbol / delete_symbol).
 */
public class FavoriteListResponse extends GSResponse {
    /**
     * May be null as well as empty, so callers must check it before iterating.
     */
    private List<FavoriteBean> array;

    public List<FavoriteBean> getArray() {
        return array;
    }

    public void setArray(List<FavoriteBean> array) {
        this.array = array;
    }

    /**
     * A pair is identified only by exchangeId and symbolId together. Both are kept as received.
     */
    public static class FavoriteBean {
        private String exchangeId;
        private String symbolId;

        public String getExchangeId() {
            return exchangeId;
        }

        public void setExchangeId(String exchangeId) {
            this.exchangeId = exchangeId;
        }

        public String getSymbolId() {
            return symbolId;
        }

        public void setSymbolId(String symbolId) {
            this.symbolId = symbolId;
        }
    }
}
