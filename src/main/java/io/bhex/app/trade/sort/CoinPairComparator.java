package io.bhex.app.trade.sort;

import java.util.Comparator;

import io.bhex.app.utils.KlineUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * Orders pairs by their quote. Type SORT_CHANGE (1): by the change from open to close in percent,
 * largest first (the top gainers). Pairs without a quote go last.
 */
public class CoinPairComparator implements Comparator<CoinPairBean> {
    public static final int SORT_CHANGE = 1;

    private final int type;

    public CoinPairComparator(int type) {
        this.type = type;
    }

    @Override
    public int compare(CoinPairBean a, CoinPairBean b) {
        if (type != SORT_CHANGE) {
            return 0;
        }
        return Float.compare(change(b), change(a));
    }

    private static float change(CoinPairBean pair) {
        if (pair.getQuote() == null) {
            return -Float.MAX_VALUE;
        }
        String ratio = KlineUtils.calRiseFallRatio(pair.getQuote().getClose(), pair.getQuote().getOpen());
        return Float.parseFloat(ratio.replace("%", ""));
    }
}
