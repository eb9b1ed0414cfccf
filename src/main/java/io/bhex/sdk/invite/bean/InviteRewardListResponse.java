/*
 * Read-only list response: the parser fills array with RewardBean rows, each a read-only record of
 * id, token name, amount and statistics time.
 */
package io.bhex.sdk.invite.bean;

import java.util.List;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Rewards earned by inviting (invite/rewards), paged by beforeId (the last row's id).
 */
public class InviteRewardListResponse extends BaseResponse {
    /**
     * Null when the body has no array, so test it before iterating; an empty list has no rows.
     */
    private List<RewardBean> array;

    public List<RewardBean> getArray() {
        return array;
    }

    public static class RewardBean {
        private String id;
        private String tokenName;
        private String amount;
        /**
         * Epoch milliseconds.
         */
        private String statisticsTime;

        public String getId() {
            return id;
        }

        public String getTokenName() {
            return tokenName;
        }

        /**
         * Text; the caller parses it before doing any arithmetic.
         */
        public String getAmount() {
            return amount;
        }

        public String getStatisticsTime() {
            return statisticsTime;
        }
    }
}
