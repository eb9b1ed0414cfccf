/*
 * Parsed answer listing one order's fills, where each row holds a trade id, price, quantity, fee
 * with its token name and time, all as strings. The rows have only getters, so they are filled by
 * parsing the server answer. The outer list can be set directly, and it stays null when the answer
 * carries no array.
 */
package io.bhex.sdk.trade.bean;

import java.util.List;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Fills of one order (order/match_info): array[] of DealBean.
 */
public class OrderDealDetailResponse extends BaseResponse {
    private List<DealBean> array;

    public List<DealBean> getArray() {
        return array;
    }

    public void setArray(List<DealBean> array) {
        this.array = array;
    }

    public static class DealBean {
        private String tradeId;
        private String price;
        private String quantity;
        private String fee;
        private String feeTokenName;
        /** Milliseconds. */
        private String time;

        public String getTradeId() {
            return tradeId;
        }

        public String getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getFee() {
            return fee;
        }

        public String getFeeTokenName() {
            return feeTokenName;
        }

        public String getTime() {
            return time;
        }
    }
}
