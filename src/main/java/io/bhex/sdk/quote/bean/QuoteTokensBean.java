/*
 * Groups TokenItem, a Serializable token entry that combines fields from the response with
 * client-side tab data. The pair map is transient, so Java serialization skips it and, by default,
 * so does Gson. A restored item therefore starts without pairs, and getCoinPairMap creates an
 * empty map on first access.
 */
package io.bhex.sdk.quote.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Token entries of the symbol lists (NewCoinPairListBean.token / quoteToken).
 */
public class QuoteTokensBean {

    public static class TokenItem implements Serializable {
        private String tokenId;
        private String tokenName;
        private String tokenFullName;
        /**
         * May be null when the response has no chain types.
         */
        private List<ChainType> chainTypes;

        // Client side: tab title and the pairs listed under this (quote) token.
        private String tabName;
        /**
         * LinkedHashMap keeps the pairs in the order callers insert them. Being transient, the map
         * is lost on any serialize and restore round trip.
         */
        private transient LinkedHashMap<String, CoinPairBean> coinPairMap;

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getTokenName() {
            return tokenName;
        }

        public void setTokenName(String tokenName) {
            this.tokenName = tokenName;
        }

        public String getTokenFullName() {
            return tokenFullName;
        }

        public void setTokenFullName(String tokenFullName) {
            this.tokenFullName = tokenFullName;
        }

        public List<ChainType> getChainTypes() {
            return chainTypes;
        }

        public void setChainTypes(List<ChainType> chainTypes) {
            this.chainTypes = chainTypes;
        }

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        /**
         * Never null; the live map, so callers fill it in place.
         */
        public LinkedHashMap<String, CoinPairBean> getCoinPairMap() {
            // Lazy creation replaces the null left after deserialization, so every call after the
            // first returns the same map instance.
            if (coinPairMap == null) {
                coinPairMap = new LinkedHashMap<>();
            }
            return coinPairMap;
        }
    }
}
