/*
 * Keeps the perpetual-contract market tabs and their symbols in step with the futures symbol list
 * from SymbolDataManager. onCreate registers an observer, so a change in futures symbols refetches
 * the list. getCoinPairList rebuilds the tabs only when the symbol set differs from the cached
 * mCoinPairList. It then files each pair under its underlying tab and subscribes to tickers.
 * createTabMapOfFutures must run before handCoinPairListData, because pairs are placed by looking
 * up tabMap, which it refills.
 */
package io.bhex.app.market.presenter;

import android.os.Bundle;

import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.OptionCategoryBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

import java.util.LinkedHashMap;
import java.util.List;

public class PerpetualMarketFragmentPresenter extends BaseMarketFragmentPresenter<PerpetualMarketFragmentPresenter.PerpetualMarketFragmentUI> {
    private static final String LOGTAG = "FuturesMarketFragmentPresent";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer only triggers a refetch; whether the tabs are rebuilt is decided by the
        // comparison in getCoinPairList.
        SymbolDataManager.GetInstance().setFuturesSymbolsChangeObserver(new SymbolDataManager.FuturesSymbolsChange() {
            @Override
            public void onFuturesSymbolsChange() {
                getCoinPairList();
            }
        });
    }

    @Override
    public void getCoinPairList() {
        SymbolDataManager.GetInstance().getNewCoinPairList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean bean) {
                super.onSuccess(bean);
                if (CodeUtils.isSuccess(bean, true)) {
                    // The tabs are rebuilt only when underlyings are present and the joined symbol
                    // strings differ, ignoring case. An identical list leaves the tabs, the cached
                    // list and the subscription as they are, so repeated observer calls do not
                    // resubscribe.
                    if (bean.futuresUnderlying != null
                            && !getSymbolsListStr(mCoinPairList).equalsIgnoreCase(getSymbolsListStr(bean.futuresSymbol))) {
                        // The tab map is refilled before pairs are distributed, since
                        // handCoinPairListData finds each pair's tab by id in tabMap.
                        LinkedHashMap<String, QuoteTokensBean.TokenItem> map = createTabMapOfFutures(bean.futuresUnderlying);
                        getUI().showTabOfQuoteTokens(map);

                        mCoinPairList = bean.futuresSymbol;
                        handCoinPairListData(mCoinPairList);
                        getRealTimeData();
                    }
                }
            }
        }));
    }

    @Override
    protected void handCoinPairListData(List<CoinPairBean> coinPairBeans) {
        if (coinPairBeans != null && !coinPairBeans.isEmpty()) {
            for (CoinPairBean coinPair : coinPairBeans) {
                coinPair.setItemShowType(4);

                String underlyingId = coinPair.getFirstLevelUnderlyingId();
                if (tabMap.containsKey(underlyingId)) {
                    QuoteTokensBean.TokenItem tab = tabMap.get(underlyingId);
                    if (tab != null) {
                        tab.getCoinPairMap().put(coinPair.getBaseTokenId(), coinPair);
                    }
                } else {
                    DebugLog.w("market", underlyingId + " tab is null");
                }
            }
            // One notification is sent after all pairs are placed, and it carries the whole tabMap
            // rather than the list passed in.
            notifyCoinPairListDataChange(tabMap);
        }
    }

    @Override
    public void getRealTimeData() {
        // With no tabs there is nothing to subscribe for, so the symbol list is fetched instead;
        // that path calls back here once tabs exist and the list has changed.
        if (tabMap == null || tabMap.size() == 0) {
            getCoinPairList();
            return;
        }

        QuoteApi.SubTickers(getSymbolsListStr(), new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean marketItems) {

                // Pushes that arrive after the UI is gone, or with no payload, are dropped; each
                // ticker is handed to handleSocketMarketList.
                if (getUI() == null || !getUI().isAlive() || marketItems == null) {
                    return;
                }

                List<TickerBean> tickerBeans = marketItems.getData();
                if (tickerBeans != null) {
                    for (TickerBean tickerBean : tickerBeans) {
                        handleSocketMarketList(tickerBean);
                    }
                }
            }

            // Subscription errors are ignored, so quotes keep their last values.
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Turns each futures underlying into a tab whose token id is the category id and whose tab,
     * short and full names are all the category name. The shared tabMap is cleared, refilled in
     * place and returned itself, so the tabs keep the server's order. A repeated id replaces the
     * earlier value but keeps its first position. A null list returns the current tabMap
     * untouched.
     */
    protected LinkedHashMap<String, QuoteTokensBean.TokenItem> createTabMapOfFutures(List<OptionCategoryBean> categoryBeans) {
        if (categoryBeans != null) {
            tabMap.clear();
            for (OptionCategoryBean categoryBean : categoryBeans) {
                DebugLog.e("MAP", categoryBean.getId() + categoryBean.getName());
                QuoteTokensBean.TokenItem tabItem = new QuoteTokensBean.TokenItem();
                tabItem.setTokenId(categoryBean.getId());
                tabItem.setTabName(categoryBean.getName());
                tabItem.setTokenName(categoryBean.getName());
                tabItem.setTokenFullName(categoryBean.getName());
                tabMap.put(tabItem.getTokenId(), tabItem);
            }
        }
        return tabMap;
    }

    @Override
    protected LinkedHashMap<String, QuoteTokensBean.TokenItem> createTabMap(List<QuoteTokensBean.TokenItem> coinPairBeans) {
        return null;
    }

    public interface PerpetualMarketFragmentUI extends BaseMarketFragmentUI {

    }
}
