package io.bhex.sdk.asset.bean;

/**
 * One account a transfer can go from or to: its type (ASSET_TYPE.getType()), the name shown and
 * the value the transfer request names the account by.
 */
public class AssetType {

    /**
     * Account kinds. requestParam is the account name sent to the transfer endpoints.
     */
    public enum ASSET_TYPE {
        ASSET_WALLET(1, "bh"),
        ASSET_CMB(2, "cmb"),
        ASSET_DDO(3, "ddo"),
        ASSET_OPTION(4, "option"),
        ASSET_FUTURES(5, "futures");

        private final int type;
        private final String requestParam;

        ASSET_TYPE(int type, String requestParam) {
            this.type = type;
            this.requestParam = requestParam;
        }

        public int getType() {
            return type;
        }

        public String getRequestParam() {
            return requestParam;
        }
    }

    private String assetName;
    private int assetType;
    private String requestParam;

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }
}
