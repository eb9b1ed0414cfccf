package io.bhex.app.market.presenter;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedHashMap;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.event.FavoriteChangeEvent;
import io.bhex.app.utils.KlineUtils;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

/**
 * A market page: its pairs filed into tabs (tabMap, keyed by token id; the favourites tab first
 * where the page has one), the page on screen (changePage, by tab name) and the live quotes.
 * By default the pairs and tickers are the broker's; subclasses override loadPairs, getCoinPairList or
 * getRealTimeData for other markets.
 */
public abstract class BaseMarketFragmentPresenter<V extends BaseMarketFragmentPresenter.BaseMarketFragmentUI> extends BaseFragmentPresenter<V> {
    protected static final String KEY_FAVORITE = "KEY_FAVORITE";

    protected List<CoinPairBean> mCoinPairList;
    protected LinkedHashMap<String, QuoteTokensBean.TokenItem> tabMap = new LinkedHashMap<>();
    private String currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, V ui) {
        super.onUIReady(activity, ui);
        // Only the page on screen loads; the markets tab asks the others when they are selected.
        if (ui.isSelected()) {
            getRealTimeData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the page's pair list into the listener: the broker's (SymbolDataManager) by default.
     */
    protected void loadPairs(ResponseListener listener) {
        SymbolDataManager.GetInstance().getNewCoinPairList(listener);
    }

    /**
     * Loads the pairs (loadPairs) and shows them with their quote-token tabs.
     */
    public void getCoinPairList() {
        loadPairs(UISafeKeeper.guard(getUI(), new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean bean) {
                super.onSuccess(bean);
                if (CodeUtils.isSuccess(bean, true)) {
                    showCoinPairList(bean.quoteToken, bean.symbol);
                }
            }
        }));
    }

    /**
     * Follows the tickers of the page's pairs on the broker's quote socket; with no tabs yet the
     * pairs are loaded first.
     */
    public void getRealTimeData() {
        if (tabMap.isEmpty()) {
            getCoinPairList();
            return;
        }
        QuoteApi.SubTickers(getSymbolsListStr(), new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean response) {
                if (getUI() == null || !getUI().isAlive() || response == null || response.getData() == null) {
                    return;
                }
                for (TickerBean ticker : response.getData()) {
                    handleSocketMarketList(ticker);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Shows a loaded list: tabs of the quote tokens, the pairs filed under them, then the tickers
     * of the page on screen. The same list again (the managers answer from cache, then fresh)
     * changes nothing.
     */
    protected void showCoinPairList(List<QuoteTokensBean.TokenItem> quoteTokens, List<CoinPairBean> pairs) {
        if (!tabMap.isEmpty() && getSymbolsListStr(mCoinPairList).equals(getSymbolsListStr(pairs))) {
            return;
        }
        getUI().showTabOfQuoteTokens(createTabMap(quoteTokens));
        mCoinPairList = pairs;
        handCoinPairListData(pairs);
        if (getUI().isSelected()) {
            getRealTimeData();
        }
    }

    /**
     * The favourites tab, then one tab per quote token (new items: the managers' cached tokens
     * stay untouched).
     */
    protected LinkedHashMap<String, QuoteTokensBean.TokenItem> createTabMap(List<QuoteTokensBean.TokenItem> quoteTokens) {
        tabMap.clear();
        String favorite = getString(R.string.string_favorite);
        tabMap.put(KEY_FAVORITE, newTab(KEY_FAVORITE, favorite));
        if (quoteTokens != null) {
            for (QuoteTokensBean.TokenItem token : quoteTokens) {
                tabMap.put(token.getTokenId(), newTab(token.getTokenId(), token.getTokenName()));
            }
        }
        return tabMap;
    }

    protected static QuoteTokensBean.TokenItem newTab(String id, String name) {
        QuoteTokensBean.TokenItem item = new QuoteTokensBean.TokenItem();
        item.setTokenId(id);
        item.setTokenName(name);
        item.setTokenFullName(name);
        item.setTabName(name);
        return item;
    }

    /**
     * Files each pair under the tab of its quote token, and the favourites under the favourites tab.
     */
    protected void handCoinPairListData(List<CoinPairBean> coinPairBeans) {
        if (coinPairBeans == null) {
            return;
        }
        for (CoinPairBean pair : coinPairBeans) {
            pair.setItemShowType(0);
            QuoteTokensBean.TokenItem tab = tabMap.get(pair.getQuoteTokenId());
            if (tab != null) {
                tab.getCoinPairMap().put(pair.getSymbolId(), pair);
            }
        }
        fileFavorites();
        notifyCoinPairListDataChange(tabMap);
    }

    private void fileFavorites() {
        QuoteTokensBean.TokenItem favorites = tabMap.get(KEY_FAVORITE);
        if (favorites == null || mCoinPairList == null) {
            return;
        }
        favorites.getCoinPairMap().clear();
        for (CoinPairBean pair : mCoinPairList) {
            if (KlineUtils.isFavorite(pair)) {
                favorites.getCoinPairMap().put(pair.getSymbolId(), pair);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteChange(FavoriteChangeEvent event) {
        if (getUI() == null || !getUI().isAlive()) {
            return;
        }
        fileFavorites();
        notifyCoinPairListDataChange(tabMap);
    }

    /**
     * "exchangeId.symbolId" of each pair, comma separated.
     */
    protected String getSymbolsListStr(List<CoinPairBean> pairs) {
        StringBuilder sb = new StringBuilder();
        if (pairs != null) {
            for (CoinPairBean pair : pairs) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(pair.getExchangeId()).append('.').append(pair.getSymbolId());
            }
        }
        return sb.toString();
    }

    protected String getSymbolsListStr() {
        return getSymbolsListStr(mCoinPairList);
    }

    /**
     * Hands the tab on screen (the first tab until a page was selected) to the page.
     */
    protected void notifyCoinPairListDataChange(LinkedHashMap<String, QuoteTokensBean.TokenItem> map) {
        if (getUI() == null || !getUI().isAlive() || map == null || map.isEmpty()) {
            return;
        }
        QuoteTokensBean.TokenItem shown = map.values().iterator().next();
        for (QuoteTokensBean.TokenItem item : map.values()) {
            if (item.getTabName() != null && item.getTabName().equals(currentTab)) {
                shown = item;
            }
        }
        getUI().notifyDataChange(shown);
    }

    /**
     * A ticker: the quote of its pairs, then the page on screen.
     */
    protected void handleSocketMarketList(TickerBean ticker) {
        if (mCoinPairList == null || ticker == null || ticker.getS() == null) {
            return;
        }
        for (CoinPairBean pair : mCoinPairList) {
            if (ticker.getS().equalsIgnoreCase(pair.getSymbolId())) {
                QuoteBean quote = pair.getQuote();
                if (quote == null) {
                    quote = new QuoteBean();
                    pair.setQuote(quote);
                }
                quote.setVolume(ticker.getV());
                quote.setLow(ticker.getL());
                quote.setHigh(ticker.getH());
                quote.setOpen(ticker.getO());
                quote.setClose(ticker.getC());
                quote.setTime(ticker.getT());
            }
        }
        notifyCoinPairListDataChange(tabMap);
    }

    /**
     * The page with this tab name is on screen.
     */
    public void changePage(String tabName) {
        currentTab = tabName;
        notifyCoinPairListDataChange(tabMap);
    }

    public interface BaseMarketFragmentUI extends AppUI {
        void notifyDataChange(QuoteTokensBean.TokenItem tokenItem);

        boolean isSelected();

        void showTabOfQuoteTokens(LinkedHashMap<String, QuoteTokensBean.TokenItem> tokens);
    }
}
