/*
 * Builds the option market page. getCoinPairList loads the broker's list, makes one tab per option
 * underlying, files each option under its first-level underlying, and then subscribes to tickers
 * through the inherited getRealTimeData. It replaces the base's quote-token tabs and favourites
 * tab, so this page has no favourites tab.
 */
package io.bhex.app.market.presenter;

import java.util.List;

import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.OptionCategoryBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

/**
 * The option market: one tab per option underlying, its options below (row type 1), tickers of
 * the broker's quote socket (BaseMarketFragmentPresenter's getRealTimeData).
 */
public class OptionMarketFragmentPresenter extends BaseMarketFragmentPresenter<OptionMarketFragmentPresenter.OptionMarketFragmentUI> {

    @Override
    public void getCoinPairList() {
        SymbolDataManager.GetInstance().getNewCoinPairList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean bean) {
                super.onSuccess(bean);
                // Rebuilds only when there are no tabs yet or the option symbols differ from the
                // ones held, so a cached answer followed by an identical fresh one rebuilds once.
                // An answer without an underlying list is ignored.
                if (CodeUtils.isSuccess(bean, true) && bean.optionUnderlying != null
                        && (tabMap.isEmpty() || !getSymbolsListStr().equals(getSymbolsListStr(bean.optionSymbol)))) {
                    tabMap.clear();
                    for (OptionCategoryBean category : bean.optionUnderlying) {
                        tabMap.put(category.getId(), newTab(category.getId(), category.getName()));
                    }
                    getUI().showTabOfQuoteTokens(tabMap);
                    mCoinPairList = bean.optionSymbol;
                    handCoinPairListData(mCoinPairList);
                    // Called whether or not the page is selected, unlike the base's
                    // showCoinPairList; with the tabs now filled, it subscribes rather than
                    // loading again.
                    getRealTimeData();
                }
            }
        }));
    }

    @Override
    protected void handCoinPairListData(List<CoinPairBean> pairs) {
        if (pairs == null) {
            return;
        }
        for (CoinPairBean pair : pairs) {
            // Type 1 makes MarketMultipleAdapter bind the row with its option provider.
            pair.setItemShowType(1);
            // An option whose first-level underlying has no tab is left out of every tab.
            QuoteTokensBean.TokenItem tab = tabMap.get(pair.getFirstLevelUnderlyingId());
            if (tab != null) {
                tab.getCoinPairMap().put(pair.getSymbolId(), pair);
            }
        }
        // No favourites are filed here, since the option tabs have no favourites entry.
        notifyCoinPairListDataChange(tabMap);
    }

    public interface OptionMarketFragmentUI extends BaseMarketFragmentUI {
    }
}
