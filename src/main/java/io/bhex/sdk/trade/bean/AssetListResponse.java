package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Broker wallet balances. The HTTP list answers carry them in array; pushes of the trade socket
 * (topic "balance") carry them in data.
 */
public class AssetListResponse extends BaseResponse {
    private List<BalanceBean> array;
    private List<BalanceBean> data;

    public List<BalanceBean> getArray() {
        return array;
    }

    public List<BalanceBean> getData() {
        return data;
    }

    /**
     * Balance of one token. Amounts are decimal strings; btcValue is the total's worth in BTC.
     * Serializable: passed to the asset detail screens as an intent extra.
     */
    public static class BalanceBean implements Serializable {
        private String tokenId;
        private String tokenName;
        private String tokenFullName;
        private String iconUrl;
        private String total;
        private String free;
        private String locked;
        private String btcValue;
        private boolean allowDeposit;
        private boolean allowWithdraw;
        private boolean needAddressTag;

        public BalanceBean() {
        }

        /**
         * A row of a GS account (CMB, GS spot, margin, DDO) in the broker's balance form.
         */
        public BalanceBean(String tokenId, String total, String free, String locked) {
            this.tokenId = tokenId;
            this.tokenName = tokenId;
            this.tokenFullName = tokenId;
            this.total = total;
            this.free = free;
            this.locked = locked;
        }

        public String getTokenId() {
            return tokenId;
        }

        public String getTokenName() {
            return tokenName;
        }

        public String getTokenFullName() {
            return tokenFullName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getTotal() {
            return total;
        }

        public String getFree() {
            return free;
        }

        public String getLocked() {
            return locked;
        }

        public String getBtcValue() {
            return btcValue;
        }

        public boolean isAllowDeposit() {
            return allowDeposit;
        }

        public boolean isAllowWithdraw() {
            return allowWithdraw;
        }

        public boolean isNeedAddressTag() {
            return needAddressTag;
        }
    }
}
