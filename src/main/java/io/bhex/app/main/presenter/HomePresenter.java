/*
 * Runs a home screen. When the UI is ready it shows cached banner and module-entry data first,
 * then asks the server for recommended pairs. Each resume fetches banners, announcements and
 * modules again. Visibility controls the live data. When the screen is shown, the presenter loads
 * the pair list for the branch the basic-functions config selects, subscribes to tickers, and
 * starts a single daemon thread that polls recommended-pair tickers every 3000 ms. When it is
 * hidden, it unsubscribes and cancels the poll. Ticker pushes update quotes on the pairs in
 * symbolMap, which are then sorted and passed to showUpOrDownSymbol, at most ten at a time.
 */
package io.bhex.app.main.presenter;

import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.app.market.api.MarketApi;
import io.bhex.app.trade.sort.CoinPairComparator;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.app.utils.CommonUtil;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.JsonConvertor;
import io.bhex.sdk.config.ConfigApi;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.config.bean.IndexModuleItem;
import io.bhex.sdk.config.bean.IndexMudulesResponse;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.ExchangeDataManager;
import io.bhex.sdk.datamanager.GSSymbolDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.enums.COIN_TYPE;
import io.bhex.sdk.point.PointCardApi;
import io.bhex.sdk.point.bean.AdvertisementListResponse;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.CoinPairListBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.quote.gsbean.GSTickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.utils.CacheUtils;
import io.bhex.sdk.utils.UtilsApi;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;
import io.bhex.sdk.utils.bean.BannerResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.greenrobot.eventbus.EventBus;

public class HomePresenter extends BaseFragmentPresenter<HomePresenter.HomeUI>{
    /**
     * The pair list taken last. It starts empty, so the first comparison in getCoinPairList is
     * against "". Its joined string is also the argument to QuoteApi.SubTickers.
     */
    private List<CoinPairBean> coinPairList = new ArrayList<>();
    /**
     * The last value passed to onVisibleChanged. A pair-list answer checks it before subscribing,
     * because the answer can arrive after the page was hidden.
     */
    private boolean visible;
    /**
     * Pairs keyed by symbol id. LinkedHashMap keeps insertion order, so the list built before
     * sorting follows the order the pairs were put in. Ticker lookups use getS().toUpperCase(), so
     * a key only matches when the stored id is upper-case.
     */
    private LinkedHashMap<String,CoinPairBean> symbolMap = new LinkedHashMap<>();
    /**
     * Set once by notifyTradeCoinPair, so the default pair is posted at most once for the life of
     * this presenter.
     */
    private boolean isSendDefaultCoinPair = false;
    /**
     * Time of the previous ticker push in getBhopRealTimeData. Because it starts at 0, the first
     * push always passes the 300 ms check.
     */
    private long lastTime = 0;

    /**
     * Stays null until getRecommendSymbols succeeds. The poll task skips its request while the
     * field is null.
     */
    private List<CoinPairBean> recommendSymbolsList;

    /**
     * Handle of the scheduled poll. It is null when no poll is running, which stopTimer relies on.
     */
    private ScheduledFuture<?> timer;
    /**
     * A single thread, so poll runs never overlap. It is a daemon thread, so it does not keep the
     * process alive.
     */
    private ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(1,
            new BasicThreadFactory.Builder().namingPattern("timer-%d").daemon(true).build());
    @Override
    public void onUIReady(BaseCoreActivity activity, HomeUI ui) {
        super.onUIReady(activity, ui);
        // Cached data is shown before the network calls below, so the screen has content before
        // any answer arrives.
        loadBannerCache();
        loadConfigCache();
        getAdsList();
        getRecommendSymbols();
    }

    private void loadBannerCache() {
        // Holds the JSON of the last BannerResponse shown, written by requestBanners. The ""
        // default means nothing is cached, and parsing is skipped.
        String bannerStr = SPEx.get("banner","");
        if (!TextUtils.isEmpty(bannerStr)) {
            BannerResponse bannerResponse = JsonConvertor.getInstance().fromJson(bannerStr, BannerResponse.class);
            if (bannerResponse != null) {
                List<BannerResponse.BannerBean> array = bannerResponse.getArray();
                if (array != null) {
                    getUI().showBanner(array);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume requests banners, announcements and modules again. Tickers are not started
        // here but in onVisibleChanged.
        Refresh();
    }

    public void Refresh(){
        requestBanners();
        requestAnnounce();
        getIndexModules();
    }


    private void getIndexModules() {
        // The mode flag is 0 in black mode and 1 otherwise. Only type1 of the answer is used. The
        // cache key includes the mode, so each theme keeps its own copy, which loadConfigCache
        // reads back.
        ConfigApi.getIndexModules("1,2,4",CommonUtil.isBlackMode()?0:1, new SimpleResponseListener<IndexMudulesResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(IndexMudulesResponse indexMudulesResponse) {
                super.onSuccess(indexMudulesResponse);
                if (CodeUtils.isSuccess(indexMudulesResponse, true)) {
                    CacheUtils.saveCache("indexMoudles_"+CommonUtil.isBlackMode(),indexMudulesResponse);
                    ArrayList<IndexModuleItem> homeModuleBeanList = indexMudulesResponse.getType1();
                    getUI().showNineEntry(homeModuleBeanList);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void getRecommendSymbols() {
        MarketApi.getRecommendSymbols(new SimpleResponseListener<CoinPairListBean>() {
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(CoinPairListBean coinPairListBean) {
                super.onSuccess(coinPairListBean);
                if (CodeUtils.isSuccess(coinPairListBean,true)) {
                    List<CoinPairBean> array = coinPairListBean.getArray();
                    // Kept for the 3-second poll in startTimer. Each success replaces the whole
                    // list, so later polls ask for the new pairs.
                    recommendSymbolsList = array;
                    getUI().showSymbolVp(array);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    private void loadConfigCache(){
        // Uses the same key shape as the save in getIndexModules. A copy cached under the other
        // theme is not read.
        IndexMudulesResponse indexMudulesResponse = CacheUtils.getCacheObject("indexMoudles_"+CommonUtil.isBlackMode(),IndexMudulesResponse.class);
        if(indexMudulesResponse != null){
            ArrayList<IndexModuleItem> homeModuleBeanList = indexMudulesResponse.getType1();
            getUI().showNineEntry(homeModuleBeanList);
        }
    }

    public void requestAnnounce(){
        UtilsApi.RequestAnnouncements(new SimpleResponseListener<AnnouncementsResponse>() {
            @Override
            public void onSuccess(AnnouncementsResponse announcementsResponse) {
                super.onSuccess(announcementsResponse);
                if(CodeUtils.isSuccess(announcementsResponse)){
                    List<AnnouncementsResponse.AnnounceBean> array = announcementsResponse.getArray();
                    // A null array leaves the announcements already on screen as they are.
                    if(array != null){
                        getUI().showAnnounces(array);
                    }
                }
            }
        });
    }

    public void requestPointCard(){
        PointCardApi.requestAdvertisementList(new SimpleResponseListener<AdvertisementListResponse>() {
            @Override
            public void onSuccess(AdvertisementListResponse response) {
                super.onSuccess(response);
                if(CodeUtils.isSuccess(response)){
                    if(response.getData() != null && response.getData().getAdvertisementList() != null && response.getData().getAdvertisementList().size() > 0){
                        response.getData().getAdvertisementList().get(0);
                    }
                }
            }
        });
    }

    public void requestBanners(){
        UtilsApi.RequestBanners(new SimpleResponseListener<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse baseResponse) {
                super.onSuccess(baseResponse);
                if(CodeUtils.isSuccess(baseResponse)){
                    List<BannerResponse.BannerBean> array = baseResponse.getArray();
                    if(array != null){
                     // The fresh response is serialised and compared with the cached JSON. When
                     // they match, the method returns without redrawing, since loadBannerCache has
                     // already shown that content. When either string is empty, as on a first run
                     // where the cache is "", the banners are shown and stored.
                     String json = JsonConvertor.getInstance().toJson(baseResponse);
                      String cache = SPEx.get("banner","");

                      if(!TextUtils.isEmpty(json) && !TextUtils.isEmpty(cache)){
                          if(cache.equals(json)){
                              return;
                          }
                      }

                        getUI().showBanner(array);
                        SPEx.set("banner",json);
                    }
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Stored before loading starts, so a late asynchronous answer sees the current value.
        visible = isVisible;
        if (isVisible) {
            getCoinPairList();
            startTimer();
        } else {
            // Both ticker channels are dropped whichever branch opened one.
            GSQuoteApi.UnSubMarketTickers();
            QuoteApi.UnSubTickers();
            stopTimer();
        }
    }


    private void stopTimer(){
        // The null check means a second call does nothing.
        if (timer != null) {
            // cancel(true) may interrupt a poll that is in progress.
            timer.cancel(true);
            timer = null;
        }
    }

    private void startTimer(){
        // The initial delay of 0 runs the first poll at once, then every 3000 ms. Under
        // ScheduledExecutorService rules, an exception escaping run stops all later runs of this
        // task.
        timer = executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if(recommendSymbolsList != null){
                    requestRecommendSysmbolsTicker(recommendSymbolsList);
                }
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    private void requestRecommendSysmbolsTicker(List<CoinPairBean> coinPairBeans) {
        // Each poll is one request covering every recommended pair. The returned tickers go to
        // changeSymbolVpData as they are.
        QuoteApi.RequestTickers(coinPairBeans, new SimpleResponseListener<TickerListBean>() {
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(TickerListBean tickerListBean) {
                super.onSuccess(tickerListBean);
                if (CodeUtils.isSuccess(tickerListBean)) {
                    List<TickerBean> datas = tickerListBean.getData();
                    if(datas != null){
                        getUI().changeSymbolVpData(datas);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void getCoinPairList() {
        // The branch is chosen in a fixed order. If isExchange() is false, the first manager is
        // used. Otherwise, if isCmb() is false, the second is used. Otherwise, if isGSExchange()
        // is false, the third is used. With all three flags true, or a null config, no list is
        // loaded.
        BasicFunctionsConfig basicFunctionsConfig = BasicFunctionsUtil.getBasicFunctionsConfig();
        if (basicFunctionsConfig != null) {
            if (!basicFunctionsConfig.isExchange()) {
                SymbolDataManager.GetInstance().getNewCoinPairList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<NewCoinPairListBean>() {
                    @Override
                    public void onSuccess(NewCoinPairListBean newCoinPairListBean) {
                        super.onSuccess(newCoinPairListBean);
                        if (CodeUtils.isSuccess(newCoinPairListBean, true) && newCoinPairListBean.symbol != null) {
                            // The new list is taken only when its joined "exchangeId.symbolId"
                            // string differs, ignoring case, so returning to the page with the
                            // same pairs keeps the current map. The subscription, dropped while
                            // the page was hidden, is opened again either way, but only while the
                            // page shows (an answer can land after it was hidden).
                            if (!getSymbolsListStr(coinPairList).equalsIgnoreCase(getSymbolsListStr(newCoinPairListBean.symbol))) {
                                coinPairList = newCoinPairListBean.symbol;
                                symbolMap.clear();
                                for (CoinPairBean coinPairBean : newCoinPairListBean.symbol) {
                                    // Every pair in this branch is tagged with the BB coin type
                                    // before it is stored.
                                    coinPairBean.setCoinType(COIN_TYPE.COIN_TYPE_BB.getCoinType());
                                    symbolMap.put(coinPairBean.getSymbolId(), coinPairBean);
                                }
                            }
                            if (visible) {
                                getBhopRealTimeData();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
            } else if (!basicFunctionsConfig.isCmb()) {
                CmbSymbolDataManager.getInstance().getNewCoinPairList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<NewCoinPairListBean>() {
                    @Override
                    public void onSuccess(NewCoinPairListBean newCoinPairListBean) {
                        super.onSuccess(newCoinPairListBean);
                        // Only quoteToken is checked before the symbol list is stored. The
                        // subscription with the fixed exchange string "507" is opened even when
                        // quoteToken is null.
                        if (newCoinPairListBean.quoteToken != null) {
                            handCoinPairListData(newCoinPairListBean.symbol);
                        }
                        getGSRealTimeData("507");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                }));
            } else if (!basicFunctionsConfig.isGSExchange()) {
                GSSymbolDataManager.getInstance().getNewCoinPairList(UISafeKeeper.guard(getUI(), new SimpleResponseListener<NewCoinPairListBean>() {
                    @Override
                    public void onSuccess(NewCoinPairListBean newCoinPairListBean) {
                        super.onSuccess(newCoinPairListBean);
                        if (newCoinPairListBean.quoteToken != null) {
                            handCoinPairListData(newCoinPairListBean.symbol);
                        }
                        // Same as the branch above, but it subscribes with an empty exchange
                        // string.
                        getGSRealTimeData("");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
            }
        }
    }


    public void getBhopRealTimeData() {
        // The argument is the joined list of coinPairList, for example "301.BTCUSDT,301.ETHUSDT".
        QuoteApi.SubTickers(getSymbolsListStr(coinPairList), new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean data) {
                if (getUI() == null || !getUI().isAlive())
                    return;
                if (data == null)
                    return;
                List<TickerBean> datas = data.getData();
                if (datas != null) {
                    List<CoinPairBean> symbolList = new LinkedList<>();
                    for (TickerBean tickerBean : datas) {
                        // Tickers whose symbol has no upper-case key in symbolMap are ignored.
                        CoinPairBean currentCoinPairBean = symbolMap.get(tickerBean.getS().toUpperCase());
                        if (currentCoinPairBean != null) {
                            // A new QuoteBean replaces the previous quote, so no earlier field
                            // carries over into it.
                            QuoteBean quoteBean = new QuoteBean();
                            quoteBean.setHigh(tickerBean.getH());
                            quoteBean.setOpen(tickerBean.getO());
                            quoteBean.setLow(tickerBean.getL());
                            quoteBean.setClose(tickerBean.getC());
                            quoteBean.setVolume(tickerBean.getV());
                            currentCoinPairBean.setQuote(quoteBean);
                        }
                    }

                    // lastTime is reset on every push, drawn or not, so each gap counts from the
                    // previous push. With pushes at t, t+200 and t+550 ms, the first is drawn
                    // because lastTime starts at 0, the second is skipped with a 200 ms gap, and
                    // the third is drawn with a 350 ms gap.
                    long thisTime = System.currentTimeMillis();
                    long duration = thisTime - lastTime;
                    lastTime = System.currentTimeMillis();
                    //限制刷新频率
                    if (duration >= 300) {
                        symbolList.clear();
                        for (String key : symbolMap.keySet()) {
                            symbolList.add(symbolMap.get(key));
                        }
                        sortByComparator(symbolList, 1);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    public void getGSRealTimeData(final String exchange) {
        // The ticker subscription opens only after the exchange-list request succeeds. The object
        // that request returns is not read.
        ExchangeDataManager.getInstance().getExchangeList(new SimpleResponseListener() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                GSQuoteApi.SubTickers(exchange, new NetWorkObserver<GSTickerListBean>() {
                    @Override
                    public void onShowUI(GSTickerListBean data) {
                        if (getUI() == null || !getUI().isAlive())
                            return;
                        if (data == null)
                            return;
                        List<TickerBean> datas = data.getTickBeans();
                        if (datas != null) {
                            List<CoinPairBean> symbolList = new LinkedList<>();
                            for (TickerBean tickerBean : datas) {
                                CoinPairBean currentCoinPairBean = symbolMap.get(tickerBean.getS().toUpperCase());
                                if (currentCoinPairBean != null) {
                                    QuoteBean quoteBean = new QuoteBean();
                                    quoteBean.setHigh(tickerBean.getH());
                                    quoteBean.setOpen(tickerBean.getO());
                                    quoteBean.setLow(tickerBean.getL());
                                    quoteBean.setClose(tickerBean.getC());
                                    quoteBean.setVolume(tickerBean.getV());
                                    currentCoinPairBean.setQuote(quoteBean);
                                }
                            }
                            // This path has no time limit. Every push with data rebuilds the list
                            // from the whole map.
                            for (String key : symbolMap.keySet()) {
                                symbolList.add(symbolMap.get(key));
                            }

                            // An empty map skips the call, so the UI keeps its last list.
                            if (symbolList.size() > 0) {
                                sortByComparator(symbolList, 1);
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        });
    }

    private void sortByComparator(List<CoinPairBean> symbolList, int type) {
        try {
            // The type is passed as given. Sorting works in place on symbolList.
            Collections.sort(symbolList, new CoinPairComparator(type));
        } catch (Exception e) {
            // a failed sort still shows the list unsorted
        }
        if (symbolList != null && symbolList.size() > 10) {
            // subList is a view over the sorted list. With 25 pairs, the UI gets the first 10 in
            // comparator order.
            List<CoinPairBean> coinPairBeanList = symbolList.subList(0, 10);
            getUI().showUpOrDownSymbol(coinPairBeanList);
        } else {
            getUI().showUpOrDownSymbol(symbolList);
        }

    }

    private void handCoinPairListData(List<CoinPairBean> coinPairList) {
        // Keys are added or overwritten but the map is never cleared, unlike the first branch of
        // getCoinPairList. Pairs from earlier lists stay in symbolMap and still appear in the
        // sorted output. These pairs get no coin type set here.
        for (CoinPairBean coinPairBean : coinPairList) {
            symbolMap.put(coinPairBean.getSymbolId(), coinPairBean);
        }
        this.coinPairList = coinPairList;
    }

    protected String getSymbolsListStr(List<CoinPairBean> newCoinPairListBean) {
        // A null or empty list gives "". Two pairs with exchange id 301 and symbol ids BTCUSDT and
        // ETHUSDT give "301.BTCUSDT,301.ETHUSDT".
        StringBuffer symboListStr = new StringBuffer();

        if (newCoinPairListBean != null && newCoinPairListBean.size() > 0) {
            for (CoinPairBean coinPairBean : newCoinPairListBean) {
                String code = coinPairBean.getExchangeId() + "." + coinPairBean.getSymbolId();
                if (symboListStr.toString().length() > 0) {
                    symboListStr.append("," + code);
                } else {
                    symboListStr.append(code);
                }
            }
        }
        return symboListStr.toString();
    }




    private void notifyTradeCoinPair(NewCoinPairListBean newCoinPairListBean) {
        // After a default pair has been posted once, later calls return at once.
        if (isSendDefaultCoinPair)
            return;

        if (newCoinPairListBean.symbol != null && newCoinPairListBean.symbol.size() > 0) {
            CoinPairBean coinPairBean = newCoinPairListBean.symbol.get(0);
            coinPairBean.setNeedSwitchTradeTab(false);
            // A sticky post is kept by EventBus, so subscribers that register later still receive
            // the pair.
            EventBus.getDefault().postSticky(coinPairBean);

            isSendDefaultCoinPair = true;
        }

        // The option list is checked separately, so one call can post both the first spot pair and
        // the first option pair.
        if (newCoinPairListBean.optionSymbol != null && newCoinPairListBean.optionSymbol.size() > 0) {
            CoinPairBean coinPairBean = newCoinPairListBean.optionSymbol.get(0);
            coinPairBean.setNeedSwitchTradeTab(false);
            EventBus.getDefault().postSticky(coinPairBean);

            isSendDefaultCoinPair = true;
        }

    }

    private void getAdsList() {
    }


    /**
     * Screen callbacks that the presenter drives. isAlive(), inherited from AppUI, is checked
     * before ticker pushes update anything.
     */
    public interface HomeUI extends AppUI {

        void showBanner(List<BannerResponse.BannerBean> bannerBeans);

        void showAnnounces(List<AnnouncementsResponse.AnnounceBean> announces);

        /**
         * Receives at most ten pairs, already in comparator order.
         */
        void showUpOrDownSymbol(List<CoinPairBean> coinPairBeanList);

        void showNineEntry(ArrayList<IndexModuleItem> nineList);

        void showSymbolVp(List<CoinPairBean> coinPairBeans);

        /**
         * Called by the 3-second poll with the raw ticker list for the recommended pairs.
         */
        void changeSymbolVpData(List<TickerBean> data);

    }
}
