/*
 * Keeps a copy of the margin symbol list, token lists, per-symbol digit counts, order rules and
 * the user's favorites, both in memory and in SharedPreferences, shared through one lazily created
 * instance. init restores the cached list, then a Timer fires every three minutes and posts to
 * mHandler, whose thread calls getNewCoinPairList. Each successful fetch replaces the cached bean,
 * persists it and rebuilds symbolMap and symbolDigitMap, and each run also requests
 * getSymbolRules. getFavorites fills favorites, re-flags the cached symbols and then calls every
 * registered LoginStatusChange. Lookups such as getSymbolInfoById and the digit getters read the
 * maps that loadSymbolsToMap builds.
 */
package io.bhex.sdk.datamanager;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.core.Preferences;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.exchange.bean.GSAllCoinListResponse;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.FavoriteListResponse;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.trade.bean.CmbSymbolRulesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GSMarginSymbolDataManager {

    /**
     * Key under which the latest symbol list is stored as JSON; init reads it and
     * saveNewSymbolsToNative writes it.
     */
    public final static String PREFERENCE_NEW_SYMBOLS = "gsMarginNewSymbols";
    /**
     * Latest symbol list, from the preference cache or the last successful fetch; until one
     * arrives the list getters return null.
     */
    private NewCoinPairListBean mNewCoinPairListBean;
    private SharedPreferences mPrefs;
    /**
     * First symbol of the current list; init sets it only while it is still null, but every
     * successful fetch with a non-empty list replaces it.
     */
    private CoinPairBean mDefaultTradeCoinPair;

    private static GSMarginSymbolDataManager mInstance;
    /**
     * Symbol id to bean, rebuilt by loadSymbolsToMap.
     */
    private HashMap<String, CoinPairBean> symbolMap = new HashMap<>();
    /**
     * Holds three key shapes: symbolId+baseTokenId for base digits, symbolId+quoteTokenId for
     * price digits, and "amount-"+symbolId+quoteTokenId for amount digits. For example, symbol
     * "BTCUSDT" with base "BTC" and quote "USDT" gives "BTCUSDTBTC", "BTCUSDTUSDT" and
     * "amount-BTCUSDTUSDT".
     */
    private HashMap<String, Integer> symbolDigitMap = new HashMap<>();
    /**
     * Keyed stockCode_priceType_orderDir; getSymbolRules fills it and getCurrentSymbolRule reads
     * it. Entries are only added or overwritten.
     */
    private HashMap<String, CmbSymbolRulesResponse.DataBean> cmbSymbolRulesMap = new HashMap<>();

    private List<LoginStatusChange> mObserverList = new ArrayList<>();

    private Timer timer;
    private TimerTask task;
    /**
     * Poll period in milliseconds: 180000 ms is three minutes.
     */
    private static final int nPeriod = 180000;

    //行情
    private static final int NEWSYMBOLS_MESSAGE = 3;
    /**
     * Stays true until the first successful fetch; while it is true, getNewCoinPairList still goes
     * to the network after answering a caller from the cache.
     */
    private boolean bCacheNewSymbols = true;
    /**
     * Keyed "exchangeId.symbolId", the same shape getSymbolsListStr produces.
     */
    public Map<String, FavoriteListResponse.FavoriteBean> favorites = new HashMap<>();
    HashMap<String, String> exploreTokenMap = new HashMap<String, String>();
    /**
     * The no-argument Handler binds to the Looper of the thread that first builds the instance, so
     * timer ticks run getNewCoinPairList on that thread instead of on the Timer thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NEWSYMBOLS_MESSAGE) {
                // sendEmptyMessage leaves obj null, so a timer tick passes a null listener. That
                // skips the cached answer and always reaches the network request.
                getNewCoinPairList((ResponseListener<NewCoinPairListBean>) msg.obj);
      }
        }
    };

    private GSMarginSymbolDataManager() {
        mPrefs = Preferences.getInstance(CApplication.getInstance()).getSharePref();
    }

    /**
     * Creates the instance lazily without locking. After release, the next call builds a fresh
     * manager, which needs init again to restore the cache and restart polling.
     */
    public static GSMarginSymbolDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new GSMarginSymbolDataManager();
        }
        return mInstance;
    }

    public void init() {
        // Malformed JSON is caught and only logged, which leaves the list null; the timer is still
        // started below.
        try {
            String symbolsStr = mPrefs.getString(PREFERENCE_NEW_SYMBOLS, "");
            if (!symbolsStr.isEmpty()) {
                Gson gson = new Gson();
                mNewCoinPairListBean = gson.fromJson(symbolsStr,
                        new TypeToken<NewCoinPairListBean>() {
                        }.getType());
                // The cached list seeds the default pair only if none has been set yet.
                if (mDefaultTradeCoinPair == null &&
                        mNewCoinPairListBean.symbol != null &&
                        mNewCoinPairListBean.symbol.size() > 0) {
                    mDefaultTradeCoinPair = mNewCoinPairListBean.symbol.get(0);
                }
                loadSymbolsToMap(mNewCoinPairListBean);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(NEWSYMBOLS_MESSAGE);
            }
        };
        // A delay of 0 makes the first tick fire at once, so a fresh list is requested at startup
        // even after the cache was read.
        timer.schedule(task,0,nPeriod);
        // Favorites are fetched only for a logged-in user; when they return, getFavorites re-flags
        // the cached symbols.
        if (UserInfo.isLogin()) {
            getInstance().getFavorites();
        }
    }

    /**
     * Nulling mInstance makes getInstance build a new manager; callers that still hold this one
     * keep its old maps.
     */
    public void release() {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            // purge drops cancelled tasks from the queue before cancel ends the timer thread.
            timer.purge();
            timer.cancel();
        }
        mInstance = null;
    }

    /**
     * Serialises the bean to JSON and commits it synchronously. A null bean writes nothing, and
     * any failure is only logged, so the previously stored value stays.
     */
    private void saveNewSymbolsToNative(final NewCoinPairListBean newCoinPairListBean) {
        if (null != newCoinPairListBean) {
            try {
                SharedPreferences.Editor editor = mPrefs.edit();
                Gson gson = new Gson();
                String symbolsStr = gson.toJson(newCoinPairListBean, new TypeToken<NewCoinPairListBean>() {
                }.getType());
                if (null != symbolsStr && !"".equals(symbolsStr)) {
                    editor.putString(PREFERENCE_NEW_SYMBOLS, symbolsStr);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setLoginChangeObserver(LoginStatusChange observer) {
        if (observer != null) {
            mObserverList.add(observer);
        }
    }


    /**
     * Returns the bean's own list, so callers see the live cached data; returns null when there is
     * no list or no field.
     */
    public List<QuoteTokensBean.TokenItem> getQuoteTokenList() {
        if (mNewCoinPairListBean != null && mNewCoinPairListBean.quoteToken != null) {
            return mNewCoinPairListBean.quoteToken;
        }
        return null;
    }

    public List<QuoteTokensBean.TokenItem> getTokenList() {
        if (mNewCoinPairListBean != null && mNewCoinPairListBean.token != null) {
            return mNewCoinPairListBean.token;
        }
        return null;
    }

    /**
     * Matches tokenId without regard to case and returns the first hit; returns null when tokenId
     * is null or nothing matches.
     */
    public QuoteTokensBean.TokenItem getToken(String tokenId) {
        if (tokenId != null && mNewCoinPairListBean != null && mNewCoinPairListBean.token != null) {
            for (QuoteTokensBean.TokenItem token : mNewCoinPairListBean.token) {
                if (token != null) {
                    if (tokenId.equalsIgnoreCase(token.getTokenId())) {
                        return token;
                    }
                }
            }
        }
        return null;
    }


    /**
     * A non-null listener is first answered from the cache. Once a fetch has succeeded, the method
     * returns right there, so later callers get only cached data while timer ticks keep refreshing
     * it. Otherwise the full list is requested, and the listener can receive onSuccess twice: once
     * with the cached list and once with the fresh one.
     */
    public void getNewCoinPairList(final ResponseListener<NewCoinPairListBean> listener) {
        if (mNewCoinPairListBean != null && listener != null) {
            listener.onSuccess(mNewCoinPairListBean);
            if (!bCacheNewSymbols) {
                return;
            }
        }

        GetParams params = BParamsBuilder.get()
                .url(GSUrls.API_MARGIN_All_CRNCY_LIST)
                .build();

        HttpUtils.getInstance().request(params,
                GSAllCoinListResponse.class,
                new SimpleResponseListener<GSAllCoinListResponse>() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }

                    @Override
                    public void onSuccess(GSAllCoinListResponse result) {
                        super.onSuccess(result);
                        // Converts the response with trade type 4, the same value that is stamped
                        // on each symbol below.
                        NewCoinPairListBean responseBean = result.getCoinPairListBean(4);
                        if (CodeUtils.isSuccess(responseBean, true)) {
                            List<CoinPairBean> symbollist = responseBean.symbol;

                            // 更新自选状态
                            if (symbollist != null && favorites.size() > 0) {
                                DebugLog.e("自选", "=============================");
                                for (CoinPairBean coinpairbean : symbollist) {
                                    coinpairbean.setTradeType(4);

                                    String key = coinpairbean.getExchangeId() + "." + coinpairbean.getSymbolId();
                                    if(favorites.containsKey(key)) {
                                        coinpairbean.setFavorite(true);
                                        DebugLog.e("自选", "== " + key);
                                    }
                                }

                            }

                            // The listener sees the new bean before it is persisted and before the
                            // maps are rebuilt, so lookups made inside its onSuccess still read
                            // the previous maps.
                            if (listener != null) {
                                listener.onSuccess(responseBean);
                            }
                            saveNewSymbolsToNative(responseBean);
                            mNewCoinPairListBean = responseBean;
                            if (mNewCoinPairListBean.symbol != null &&
                                    mNewCoinPairListBean.symbol.size() > 0) {
                                mDefaultTradeCoinPair = mNewCoinPairListBean.symbol.get(0);
                            }
                            loadSymbolsToMap(responseBean);
                            // From now on, getNewCoinPairList with a cached list stops fetching
                            // for callers that pass a listener.
                            bCacheNewSymbols = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

        // Issued right after the list request without waiting for it, so the rules refresh on
        // every call that reaches the network.
        getSymbolRules();

    }

    public void getSymbolRules() {
        GetParams params = BParamsBuilder.get()
        .url(GSUrls.API_SYMBOLS_RULES)
                .addParam("exch_no", "")
                .build();

        HttpUtils.getInstance()
                .request(params,
                        CmbSymbolRulesResponse.class,
                        new SimpleResponseListener<CmbSymbolRulesResponse>() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(CmbSymbolRulesResponse result) {
                                super.onSuccess(result);
                                if (GSCodeUtils.isSuccess(result, true)) {
                                    List<CmbSymbolRulesResponse.DataBean> responseBeans = result.getData();
                                    if (responseBeans != null && responseBeans.size() > 0) {
                                        for (CmbSymbolRulesResponse.DataBean bean : responseBeans) {
                                            // For example, code "X", price type "1" and direction
                                            // "2" give "X_1_2"; getCurrentSymbolRule must build
                                            // the key in the same format.
                                            String key = String.format("%1$s_%2$s_%3$s",
                                                    bean.getStock_code_no(),
                                                    bean.getPrice_type(),
                                                    bean.getOrder_dir());
                                            cmbSymbolRulesMap.put(key, bean);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
    }

    /**
     * Returns null when no rule is stored; null arguments are formatted as "null" in the key.
     */
    public CmbSymbolRulesResponse.DataBean getCurrentSymbolRule(String stock_code_no, String price_type, String order_dir) {
        String key = String.format("%1$s_%2$s_%3$s", stock_code_no, price_type, order_dir);
        return cmbSymbolRulesMap.get(key);
    }

    /**
     * The maps are cleared only when the new list is non-empty, so a null or empty list keeps the
     * previous entries. Each precision string is converted by NumberUtils.calNumerCount and stored
     * both on the bean and in symbolDigitMap; a blank precision is skipped, so the digit getters
     * fall back to 8 for it.
     */
    private void loadSymbolsToMap(NewCoinPairListBean newCoinPairListBean) {
        if (newCoinPairListBean != null) {
            List<CoinPairBean> responseBean = newCoinPairListBean.symbol;
            if (responseBean != null && responseBean.size() > 0) {
                symbolMap.clear();
                symbolDigitMap.clear();
                for (CoinPairBean coinPairBean : responseBean) {
                    coinPairBean.setTradeType(4);
                    String basePrecision = coinPairBean.getBasePrecision();
                    if (!TextUtils.isEmpty(basePrecision)) {
                        int baseDigit = NumberUtils.calNumerCount(null, basePrecision);
                        coinPairBean.setBaseDigit(baseDigit);
                        symbolDigitMap.put(coinPairBean.getSymbolId() + coinPairBean.getBaseTokenId(), baseDigit);
                    }
                    String quotePrecision = coinPairBean.getQuotePrecision();
                    if (!TextUtils.isEmpty(quotePrecision)) {
                        int amountDigit = NumberUtils.calNumerCount(null, quotePrecision);
                        coinPairBean.setAmountDigit(amountDigit);
                        symbolDigitMap.put("amount-" + coinPairBean.getSymbolId() + coinPairBean.getQuoteTokenId(), amountDigit);
                    }
                    String minPricePrecision = coinPairBean.getMinPricePrecision();
                    if (!TextUtils.isEmpty(minPricePrecision)) {
                        int priceDigit = NumberUtils.calNumerCount(null, minPricePrecision);
                        coinPairBean.setPriceDigit(priceDigit);
                        symbolDigitMap.put(coinPairBean.getSymbolId() + coinPairBean.getQuoteTokenId(), priceDigit);
                    }
                    String symbolId = coinPairBean.getSymbolId();
                    symbolMap.put(symbolId, coinPairBean);
                }
            }
        }
    }

    /**
     * Never returns null: an unknown id yields a new empty CoinPairBean, so callers cannot test
     * for null to detect absence.
     */
    public CoinPairBean getSymbolInfoById(String symbolId) {
        if(symbolMap.containsKey(symbolId)){
            return symbolMap.get(symbolId);
        }
        return new CoinPairBean();
    }

    public CoinPairBean getBhopSymbolInfoById(String symbolId) {
        // Prefers the general SymbolDataManager and falls back to the margin map only when that
        // returns null; returns an empty bean if neither has the id.
        CoinPairBean bhopCoinPairBean = SymbolDataManager.GetInstance().getSymbolInfoById(symbolId);
        if (bhopCoinPairBean == null) {
            bhopCoinPairBean = symbolMap.get(symbolId);
        }
        return bhopCoinPairBean == null ? new CoinPairBean() : bhopCoinPairBean;
    }

    /**
     * Makes two passes, a prefix match and then a substring match, and returns the first hit. For
     * example, "ETH" picks "ETHUSDT" over "BTCETH" in the first pass. HashMap order is
     * unspecified, so when several ids match in the same pass, which one is returned is not fixed.
     * token must be non-null.
     */
    public CoinPairBean getSymbolByToken(String token) {
        if (symbolMap != null) {
            for (Map.Entry<String, CoinPairBean> entry : symbolMap.entrySet()) {
                if (entry.getKey().startsWith(token)) {
                    return entry.getValue();
                }
            }

            for (Map.Entry<String, CoinPairBean> entry : symbolMap.entrySet()) {
                if (entry.getKey().contains(token)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * 获取数量位数
     */
    public int getAmountDigitBySymbolIdAndTokenId(String symbolId) {
        // The argument must already be the symbol id joined to the quote token id, as built in
        // loadSymbolsToMap: "BTCUSDT"+"USDT" looks up "amount-BTCUSDTUSDT". Any other value
        // returns 8.
        if (!TextUtils.isEmpty(symbolId) && symbolDigitMap.containsKey("amount-" + symbolId)) {
            return symbolDigitMap.get("amount-" + symbolId);
        }
        return 8;
    }

    /**
     * 获取价格位数
     */
    public int getTokenDigitBySymbolIdAndTokenId(String symbolId) {
        // Both digit kinds share this map without a prefix: symbolId+quoteTokenId returns price
        // digits and symbolId+baseTokenId returns base digits. Anything else returns 8.
        if (!TextUtils.isEmpty(symbolId) && symbolDigitMap.containsKey(symbolId)) {
            return symbolDigitMap.get(symbolId);
        }
        return 8;
    }

    /**
     * Called once getFavorites has refreshed favorites and the symbol flags.
     */
    public interface LoginStatusChange {
        void onFavoriteChange();
    }


    /**
     * This method itself does not check login; init calls it only for a logged-in user.
     */
    public void getFavorites() {
        PostParams params = BParamsBuilder.post()
                .url(GSUrls.API_FAVORITE_LIST_URL)
                .build();
        HttpUtils.getInstance().request(params,
                FavoriteListResponse.class,
                new SimpleResponseListener<FavoriteListResponse>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(FavoriteListResponse result) {
                        super.onSuccess(result);

                        if (CodeUtils.isSuccess(result,false)) {
                            NetWorkApiManager.getTradeInstance();
                            List<FavoriteListResponse.FavoriteBean> favoriteBeanList = result.getArray();
                            // A null array keeps the previous favorites, while a non-null one
                            // replaces them completely.
                            if (favoriteBeanList != null) {
                                favorites.clear();
                                for (FavoriteListResponse.FavoriteBean bean : favoriteBeanList) {
                                    favorites.put(bean.getExchangeId() + "." + bean.getSymbolId(),bean);
                                }
                            }
                            if (mNewCoinPairListBean != null && mNewCoinPairListBean.symbol != null) {
                                List<CoinPairBean> symbollist = mNewCoinPairListBean.symbol;
                                // 更新自选状态
                                if (symbollist != null) {
                                    DebugLog.e("ZIXUAN", "=============================");
                                    // Unlike the list fetch, this loop clears flags as well as
                                    // setting them, so symbols removed from favorites lose their
                                    // mark.
                                    for (CoinPairBean coinpairbean : symbollist) {

                                        String key = coinpairbean.getExchangeId() + "." + coinpairbean.getSymbolId();
                                        if(favorites.containsKey(key)) {
                                            coinpairbean.setFavorite(true);
                                            DebugLog.e("ZIXUAN", "== " + key);
                                        } else {
                                            coinpairbean.setFavorite(false);
                                        }
                                    }
                                }
                            }

                            // Observers are notified after every successful response, even when
                            // the array was null.
                            if (mObserverList != null && mObserverList.size() > 0) {
                                for (LoginStatusChange observer : mObserverList) {
                                    observer.onFavoriteChange();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    // 默认(统一)交易货币
    public CoinPairBean getDefaultTradeCoinPair() {
        // Null until a non-empty list has been loaded.
        return mDefaultTradeCoinPair;
    }


    public List<String> getOptionCoinToken(){
        if(mNewCoinPairListBean!=null){
            return mNewCoinPairListBean.optionCoinToken;
        }

        return null;
    }

    public List<String> getExploreToken(){
        if(mNewCoinPairListBean!=null){
            return mNewCoinPairListBean.exploreToken;
        }
        return null;
    }

    public HashMap<String, String> getExploreTokenMap() {
        return exploreTokenMap;
    }


    /**
     * A second call for the same token overwrites its icon; returns the live map, not a copy.
     */
    public HashMap<String, String> putExploreTokenIntoMap(String tokenID, String iconUrl){
        exploreTokenMap.put(tokenID,iconUrl);
        return exploreTokenMap;
    }

    /**
     * Comma-joined index tokens. Duplicates are checked against the whole entries joined so far,
     * so "AB" then "A" gives "AB,A".
     */
    public String getAllIndexToken(){
        StringBuffer sb = new StringBuffer();
        if(mNewCoinPairListBean!=null && mNewCoinPairListBean.optionSymbol !=null ){
            for ( CoinPairBean bean : mNewCoinPairListBean.optionSymbol) {

                if(bean.baseTokenOption!=null){
                    String token = bean.baseTokenOption.indexToken;
                    // A null indexToken is appended as the text "null".
                    if(!("," + sb.toString() + ",").contains("," + token + ",")){
                        if(sb.toString().length()>0){
                            sb.append("," + token);
                        }else{
                            sb.append(token);
                        }
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Joins "exchangeId.symbolId" entries with commas, the same shape as the favorites keys; for
     * example, two beans give "1.BTCUSDT,1.ETHUSDT". Returns an empty string for a null or empty
     * list.
     */
    protected String getSymbolsListStr(List<CoinPairBean> coinPairList) {
        StringBuffer strSymbols = new StringBuffer();
        if (coinPairList != null && coinPairList.size() > 0) {
            for (CoinPairBean bean : coinPairList) {
                String symbol = bean.getExchangeId()+ "." + bean.getSymbolId();
                if (strSymbols.toString().length() > 0) {
                    strSymbols.append("," + symbol);
                } else {
                    strSymbols.append(symbol);
                }
            }
        }
        return strSymbols.toString();
    }


}
