package io.bhex.app.event;

import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * EventBus event: a pair was added to or removed from the favourites (its isFavorite() tells
 * which).
 */
public class FavoriteChangeEvent {
    private final CoinPairBean coin;

    public FavoriteChangeEvent(CoinPairBean coin) {
        this.coin = coin;
    }

    public CoinPairBean getCoin() {
        return coin;
    }
}
