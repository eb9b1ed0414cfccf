package io.bhex.app.trade.ui;

import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * Option trade page of the broker: the spot page for option pairs (trade type 0 with
 * baseTokenOption). The trade tab keeps a field for it but creates none yet.
 */
public class OptionTradeFragment extends BBTradeFragment {

    @Override
    protected CoinPairBean defaultPair() {
        return SymbolDataManager.GetInstance().getDefaultOptionTradeCoinPair();
    }

    @Override
    protected boolean isMatch(CoinPairBean coinPair) {
        return coinPair != null && coinPair.getTradeType() == 0 && coinPair.baseTokenOption != null;
    }
}
