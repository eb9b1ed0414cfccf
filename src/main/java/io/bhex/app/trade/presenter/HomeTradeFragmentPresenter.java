package io.bhex.app.trade.presenter;

import android.os.Bundle;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.GSSymbolDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;

/**
 * Presenter of the trade tab. The pages load their own data; the tab only makes sure the pair
 * lists are loaded, since each page opens on the first pair of its list (getDefaultTradeCoinPair).
 */
public class HomeTradeFragmentPresenter extends BaseFragmentPresenter<HomeTradeFragmentPresenter.HomeTradeUI> {

    public interface HomeTradeUI extends AppUI {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SymbolDataManager.GetInstance().getNewCoinPairList(null);
        CmbSymbolDataManager.getInstance().getNewCoinPairList(null);
        GSSymbolDataManager.getInstance().getNewCoinPairList(null);
    }
}
