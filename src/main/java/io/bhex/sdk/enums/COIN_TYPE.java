package io.bhex.sdk.enums;

/**
 * Kind of a trading pair, stored in CoinPairBean.coinType.
 */
public enum COIN_TYPE {
    COIN_TYPE_BB(1),
    COIN_TYPE_OPTION(2),
    COIN_TYPE_PERPETUAL_CONTRACT(3),
    COIN_TYPE_CMB(4);

    private final int coinType;

    COIN_TYPE(int coinType) {
        this.coinType = coinType;
    }

    public int getCoinType() {
        return coinType;
    }
}
