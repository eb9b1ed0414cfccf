package io.bhex.app.trade.ui;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.bhex.app.trade.presenter.BBTradeFragmentPresenter;
import io.bhex.app.trade.presenter.GSBBTradeFragmentPresenter;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * Spot trade page of the broker account (trade type 0): the GS spot page's form, book and order
 * lists, with orders, balances and quotes through the broker's Api (BBTradeFragmentPresenter).
 */
public class BBTradeFragment extends GSBBTradeFragment {

    @Override
    protected GSBBTradeFragmentPresenter createPresenter() {
        return new BBTradeFragmentPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // the pair chosen before this page was built (a token's "Trade"), else the broker's first
        // pair, unless one was set; must come before the GS spot page's default
        if (coinPairBean == null) {
            CoinPairBean chosen = EventBus.getDefault().getStickyEvent(CoinPairBean.class);
            coinPairBean = isMatch(chosen) ? chosen : defaultPair();
        }
        super.onCreate(savedInstanceState);
    }

    protected CoinPairBean defaultPair() {
        return SymbolDataManager.GetInstance().getDefaultTradeCoinPair();
    }

    @Override
    protected void initInstanceView() {
        // broker orders carry status names, not GS codes: KlineUtils.getOrderStatus reads them
        historyOrderType = 0;
        super.initInstanceView();
        // the pair picker of the GS spot page lists GS pairs: pairs come here from the market lists
        topBar.setTitleOnClickListener(null);
    }

    @Override
    protected boolean isMatch(CoinPairBean coinPair) {
        return coinPair != null && coinPair.getTradeType() == 0 && coinPair.baseTokenOption == null;
    }

    /**
     * A pair chosen elsewhere (market lists, search, K-line's trade buttons) for this page: loads
     * it, and on a new symbol reloads all of its data.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(final CoinPairBean event) {
        if (!isMatch(event) || (!event.isNeedSwitchTradeTab() && !isFirst)) {
            return;
        }
        isFirst = false;
        String oldSymbol = symbol;
        loadDefaultConfig(event);
        if (!oldSymbol.equalsIgnoreCase(event.getSymbolId())) {
            switchBuySellTab(isBuyMode);
            updateUnit();
            getPresenter().resetAllData(event);
        }
    }
}
