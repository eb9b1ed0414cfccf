/*
 * Serves the combined market page: its pairs come from CmbSymbolDataManager, while the tabs, the
 * favourites and the GS ticker subscription are inherited from GSMarketFragmentPresenter.
 */
package io.bhex.app.market.presenter;

import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;

/**
 * The combined market (exchange 507).
 */
public class CmbMarketFragmentPresenter extends GSMarketFragmentPresenter<CmbMarketFragmentPresenter.CombineMarketFragmentUI> {

    @Override
    protected void loadPairs(ResponseListener listener) {
        CmbSymbolDataManager.getInstance().getNewCoinPairList(listener);
    }

    public interface CombineMarketFragmentUI extends BaseMarketFragmentUI {
    }
}
