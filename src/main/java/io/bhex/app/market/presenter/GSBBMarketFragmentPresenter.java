/*
 * Serves the GS spot market page: its pairs come from GSSymbolDataManager, while tab building and
 * the GS ticker subscription are inherited from GSMarketFragmentPresenter.
 */
package io.bhex.app.market.presenter;

import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.datamanager.GSSymbolDataManager;

/**
 * The GS spot market.
 */
public class GSBBMarketFragmentPresenter extends GSMarketFragmentPresenter<GSBBMarketFragmentPresenter.MarketFragmentUI> {

    @Override
    protected void loadPairs(ResponseListener listener) {
        GSSymbolDataManager.getInstance().getNewCoinPairList(listener);
    }

    public interface MarketFragmentUI extends BaseMarketFragmentUI {
    }
}
