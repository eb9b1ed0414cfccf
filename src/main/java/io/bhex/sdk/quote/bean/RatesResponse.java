package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Prices of every token in USD, CNY and BTC (BH quote/rates). Cached as JSON by RateDataManager.
 */
public class RatesResponse extends BaseResponse {
    private List<RateBean> array;

    public List<RateBean> getArray() {
        return array;
    }

    public void setArray(List<RateBean> array) {
        this.array = array;
    }

    /**
     * The currency fields are upper case, as the JSON keys.
     */
    public static class RateBean {
        private String tokenId;
        private String USD;
        private String CNY;
        private String BTC;

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getUSD() {
            return USD;
        }

        public void setUSD(String USD) {
            this.USD = USD;
        }

        public String getCNY() {
            return CNY;
        }

        public void setCNY(String CNY) {
            this.CNY = CNY;
        }

        public String getBTC() {
            return BTC;
        }

        public void setBTC(String BTC) {
            this.BTC = BTC;
        }
    }
}
