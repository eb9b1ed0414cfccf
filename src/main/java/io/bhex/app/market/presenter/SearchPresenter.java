/*
 * Drives the market search screen. Empty input shows the saved search history with favourite flags
 * refreshed, and other input filters the cached pair list by base or quote token name. The first
 * search with no cached list fetches the pairs, caches them in coinPairList, starts live ticker
 * subscriptions and then filters. Ticker pushes update the quotes of matching cached pairs in
 * place and redraw the current results; this works because filterList holds the same CoinPairBean
 * objects as coinPairList. getCMBCoinPairList and getGSBBCoinPairList fill the same cache from
 * other data managers and subscribe per exchange instead.
 */
package io.bhex.app.market.presenter;

import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.app.market.bean.FavoriteRecordBean;
import io.bhex.app.market.bean.SearchRecordBean;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.GSSymbolDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.quote.gsbean.GSTickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchPresenter extends BasePresenter<SearchPresenter.SearchUI> {
    private String from;
    /**
     * Full list of pairs to search; it is null until a fetch succeeds and is replaced on each
     * success.
     */
    private List<CoinPairBean> coinPairList;
    /**
     * The same list is reused for every search and handed to the UI as is, so ticker updates can
     * redraw it without filtering again.
     */
    private List<CoinPairBean> filterList = new ArrayList<>();

    public void search(String searchTxt) {

        // Both null and zero-length text go back to the history.
        if (TextUtils.isEmpty(searchTxt)) {
            showHistory();
        } else {
            filterSearchList(searchTxt);
        }
    }

    private void filterSearchList(String searchTxt) {
        // Without a cached list the fetch filters in its callback, so results appear only after
        // the response arrives.
        if (coinPairList == null || coinPairList.isEmpty()) {
            getCoinPairList(searchTxt, true);
        } else {
            startFilter(coinPairList, searchTxt);
        }
    }

    private void startFilter(List<CoinPairBean> coinPairBeans, String searchTxt) {
        // An empty source list returns before clearing, so the previous results stay on screen.
        if (coinPairBeans == null || coinPairBeans.isEmpty()) {
            return;
        }
        filterList.clear();
        for (CoinPairBean coinPair : coinPairBeans) {
            if (isMatch(searchTxt, coinPair)) {
                filterList.add(coinPair);
            }
        }

        getUI().showMarket(filterList, false);
    }

    /**
     * Case-insensitive substring match against the base name first, then the quote name. For
     * example "btc" becomes "BTC" and matches BTC/USDT through its base and ETH/BTC through its
     * quote. A pair with both names empty never matches.
     */
    private boolean isMatch(String searchTxt, CoinPairBean coinPair) {

        final String quoteTokenName = coinPair.getQuoteTokenName();
        final String baseTokenName = coinPair.getBaseTokenName();

        if (!TextUtils.isEmpty(searchTxt)) {
            searchTxt = searchTxt.toUpperCase();
        }

        if (!TextUtils.isEmpty(baseTokenName)) {
            if (baseTokenName.toUpperCase().contains(searchTxt)) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(quoteTokenName)) {
            if (quoteTokenName.toUpperCase().contains(searchTxt)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, SearchUI ui) {
        super.onUIReady(activity, ui);
        // History is shown as soon as the UI is attached, before any search text or pair list
        // exists.
        showHistory();
    }

    public void getCoinPairList(String searchTxt, boolean isSearch) {

        SymbolDataManager.GetInstance().getNewCoinPairList(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(NewCoinPairListBean listBean) {
                super.onSuccess(listBean);
                if (CodeUtils.isSuccess(listBean, true)) {
                    // The cache is set before filtering, so the pairs in the results are the same
                    // objects that later ticker updates change.
                    coinPairList = listBean.symbol;
                    // Each successful fetch starts a new ticker subscription covering the whole
                    // cached list.
                    getRealTimeData();
                    // With isSearch false the call only loads the cache and subscribes, leaving
                    // the shown results alone.
                    if (isSearch) {
                        startFilter(listBean.symbol, searchTxt);
                    }
                }
            }
        });
    }

    /**
     * Same flow against CmbSymbolDataManager, but live prices arrive per exchange through
     * getCmbRealTimeData.
     */
    public void getCMBCoinPairList(String searchTxt, boolean isSearch) {

        CmbSymbolDataManager.getInstance().getNewCoinPairList(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(NewCoinPairListBean listBean) {
                super.onSuccess(listBean);
                if (CodeUtils.isSuccess(listBean, true)) {
                    coinPairList = listBean.symbol;
                    getCmbRealTimeData();
                    if (isSearch) {
                        startFilter(listBean.symbol, searchTxt);
                    }
                }
            }
        });
    }

    /**
     * Same flow against GSSymbolDataManager, also using the per-exchange getCmbRealTimeData
     * subscription.
     */
    public void getGSBBCoinPairList(String searchTxt, boolean isSearch) {

        GSSymbolDataManager.getInstance().getNewCoinPairList(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(NewCoinPairListBean listBean) {
                super.onSuccess(listBean);
                if (CodeUtils.isSuccess(listBean, true)) {
                    coinPairList = listBean.symbol;
                    getCmbRealTimeData();
                    if (isSearch) {
                        startFilter(listBean.symbol, searchTxt);
                    }
                }
            }
        });
    }

    /**
     * Each history entry's favourite flag is first cleared and then copied from any favourites
     * entry with the same symbol id, so pairs dropped from favourites show as not favourite. If
     * several favourites match, the last one wins. Without a favourites record the stored flags
     * are left as they are. With no search record or list, the UI gets null.
     */
    public void showHistory() {
        SearchRecordBean recordBean = KlineUtils.getSearchRecord();
        if (recordBean != null) {
            List<CoinPairBean> searchList = recordBean.getData();
            if (searchList != null) {
                FavoriteRecordBean favoriteRecoredBean = KlineUtils.getFavorite();
                if (favoriteRecoredBean != null) {
                    List<CoinPairBean> collectedList = favoriteRecoredBean.getData();
                    if (collectedList != null) {
                        for (CoinPairBean coinPair : searchList) {
                            coinPair.setFavorite(false);
                            final String symbolId = coinPair.getSymbolId();
                            for (CoinPairBean collectedPair : collectedList) {
                                if (symbolId.equals(collectedPair.getSymbolId())) {
                                    coinPair.setFavorite(collectedPair.isFavorite());
                                }
                            }
                        }
                    }
                }

                getUI().showHistory(searchList);
                return;
            }
        }
        getUI().showHistory(null);
    }

    /**
     * Distinct exchange ids of the cached pairs; the set is empty when nothing is cached, and then
     * getCmbRealTimeData subscribes to nothing.
     */
    private Set<String> getExchanges() {
        Set<String> exchangeIds = new HashSet<>();
        if (coinPairList != null) {
            for (CoinPairBean coinPair : coinPairList) {
                exchangeIds.add(coinPair.getExchangeId());
            }
        }
        return exchangeIds;
    }

    public void getCmbRealTimeData() {
        // One subscription per exchange, each delivering that exchange's tickers through
        // getTickBeans.
        Set<String> exchanges = getExchanges();
        for (String exchangeId : exchanges) {
            GSQuoteApi.SubTickers(exchangeId, new NetWorkObserver<GSTickerListBean>() {
                @Override
                public void onShowUI(GSTickerListBean marketItems) {

                    if (getUI() == null || !getUI().isAlive() || marketItems == null) {
                        return;
                    }

                    List<TickerBean> tickerBeans = marketItems.getTickBeans();
                    if (tickerBeans != null) {
                        for (TickerBean tickerBean : tickerBeans) {
                            handleSocketMarketList(tickerBean);
                        }
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * Joins each cached pair as exchangeId.symbolId, separated by commas. For example, pairs (ex1,
     * BTCUSDT) and (ex1, ETHUSDT) give "ex1.BTCUSDT,ex1.ETHUSDT", and no cache gives an empty
     * string.
     */
    private String getSymbolsListStr() {
        StringBuffer sb = new StringBuffer();
        if (coinPairList != null) {
            for (CoinPairBean coinPairBean : coinPairList) {
                String symbol = coinPairBean.getExchangeId() + "." + coinPairBean.getSymbolId();
                if (sb.toString().length() > 0) {
                    sb.append("," + symbol);
                } else {
                    sb.append(symbol);
                }
            }
        }
        return sb.toString();
    }

    public void getRealTimeData() {
        QuoteApi.SubTickers(getSymbolsListStr(), new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean marketItems) {
                // Pushes that arrive after the UI has gone, or with no payload, are dropped;
                // errors are ignored.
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

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Copies one ticker's volume, low, high, open, close and time into every cached pair whose
     * symbol id equals the ticker's symbol, ignoring case, so one symbol listed on several
     * exchanges is updated together. A missing QuoteBean is created first. Both callers check that
     * the UI is alive before calling, since the redraw below uses getUI() without a check.
     */
    private void handleSocketMarketList(TickerBean bean) {
        String symbolId = bean.getS();
        if (coinPairList != null) {
            for (CoinPairBean coinPair : coinPairList) {
                if (coinPair.getSymbolId().equalsIgnoreCase(symbolId)) {
                    QuoteBean quote = coinPair.getQuote();
                    if (quote == null) {
                        quote = new QuoteBean();
                        coinPair.setQuote(quote);
                    }
                    quote.setVolume(bean.getV());
                    quote.setLow(bean.getL());
                    quote.setHigh(bean.getH());
                    quote.setOpen(bean.getO());
                    quote.setClose(bean.getC());
                    quote.setTime(bean.getT());
                }
            }
        }

        // The current results are redrawn after every single ticker, and only when a search has
        // left at least one match.
        if (filterList != null && filterList.size() > 0) {
            getUI().showMarket(filterList, false);
        }

    }

    /**
     * showHistory receives null when there is no history; every showMarket call here passes false
     * for isFavourite.
     */
    public interface SearchUI extends AppUI {
        void showHistory(List<CoinPairBean> pairBeans);

        void showMarket(List<CoinPairBean> pairBeans, boolean isFavourite);
    }
}
