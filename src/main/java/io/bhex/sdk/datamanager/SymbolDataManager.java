/*
 * Keeps the app's catalogue of trading pairs and tokens: spot, option and futures pairs, quote and
 * base tokens, option underlyings and the user's favorites. Init loads the last saved catalogue
 * from SharedPreferences and starts a timer whose ticks reach the Handler, which calls
 * getNewCoinPairList. A successful fetch marks favorites and type on each pair, picks default
 * pairs and tells option or futures observers when those lists changed. It then saves the JSON,
 * replaces the held catalogue and rebuilds the id and precision maps that the getters read.
 * getFavorites fills the favorites map and flags matching spot pairs.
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
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.enums.COIN_TYPE;
import io.bhex.sdk.quote.bean.ChainType;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.FavoriteListResponse;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.OptionCategoryBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SymbolDataManager {

    public static final String PREFERENCE_SYMBOLS = "symbols";
    public static final String PREFERENCE_QUOTETOKENS = "quoteTokens";
    public static final String PREFERENCE_NEW_SYMBOLS = "newSymbols";

    /**
     * Spot pairs keyed by symbol id. Only loadSymbolsToMap fills it, so it stays empty until the
     * first successful network fetch.
     */
    private HashMap<String, CoinPairBean> symbolMap = new HashMap<>();
    private HashMap<String, QuoteTokensBean.TokenItem> tokenMap = new HashMap<>();
    /**
     * Spot precision digits under three key forms: symbolId+baseTokenId for the base digit,
     * symbolId+quoteTokenId for the price digit, and "amount-"+symbolId+quoteTokenId for the
     * amount digit.
     */
    private HashMap<String, Integer> symbolDigitMap = new HashMap<>();

    private HashMap<String, CoinPairBean> optionSymbolMap = new HashMap<>();
    private HashMap<String, CoinPairBean> futuresSymbolMap = new HashMap<>();
    private HashMap<String, Integer> optionSymbolDigitMap = new HashMap<>();
    private HashMap<String, Integer> futuresSymbolDigitMap = new HashMap<>();

    /**
     * Option underlyings keyed by their getId value, rebuilt from optionUnderlying on each
     * successful fetch that has a non-empty list.
     */
    private HashMap<String, OptionCategoryBean> optionCategoryMap = new HashMap<>();

    private SharedPreferences mPrefs;
    /**
     * Observers told through onFavoriteChange after getFavorites has applied a new favorites list.
     */
    private List<LoginStatusChange> mObserverList = new ArrayList<>();//刷新自选的观察者
    private List<OptionSymbolsChange> mOptionSymbolsChangeList = new ArrayList<>();//期权数据改变的观察者
    private List<FuturesSymbolsChange> mFuturesSymbolsChangeList = new ArrayList<>();//合约数据改变的观察者
    private CoinPairBean mDefaultTradeCoinPair;
    private CoinPairBean mDefaultOptionTradeCoinPair;
    private CoinPairBean mDefaultFuturesTradeCoinPair;
    /**
     * Stays true until the first successful fetch. While it is true, a caller that already got the
     * cached catalogue still triggers a network request.
     */
    private boolean bCacheNewSymbols = true;
    /**
     * Favorites keyed as exchangeId + "." + symbolId, the same form used to flag pairs in
     * getNewCoinPairList and getFavorites.
     */
    public Map<String, FavoriteListResponse.FavoriteBean> favorites = new HashMap<>();
    /**
     * Filled only through putExploreTokenIntoMap; no fetch clears or refills it.
     */
    HashMap<String, String> exploreTokenMap = new HashMap<>();

    private Handler mHandler;
    private static final int SYMBOLS_MESSAGE = 0x001;
    private static final int QUOTETOKENS_MESSAGE = 0x002;
    private static final int NEWSYMBOLS_MESSAGE = 0x003;

    private static SymbolDataManager mInstance;
    /**
     * 30 * 6000 = 180000 ms, which is the three minutes between timer-driven refreshes.
     */
    private static final int nPeriod = 30 * 6000;//3分钟/次
    private ScheduledExecutorService timer;

    /**
     * Most recent catalogue, either parsed from the preference cache in Init or taken from the
     * last successful response.
     */
    private NewCoinPairListBean mNewCoinPairListBean;

    private SymbolDataManager() {
        // Created without a Looper argument, so it binds to the looper of the thread that first
        // calls GetInstance. Requests posted from the timer thread and retries after errors
        // therefore run on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NEWSYMBOLS_MESSAGE:
                        // Timer ticks send no obj, so the request runs with a null listener. Only
                        // retries from onError carry the original listener.
                        getNewCoinPairList((ResponseListener) msg.obj);
                        break;
                }
            }
        };

        mPrefs = Preferences.getInstance(CApplication.getInstance()).getSharePref();
    }

    /**
     * Builds the instance lazily on first call. After release sets it to null, the next call
     * builds a fresh manager with empty maps.
     */
    public static SymbolDataManager GetInstance() {
        if (mInstance == null) {
            mInstance = new SymbolDataManager();
        }
        return mInstance;
    }

    /**
     * Call once after GetInstance. Each call starts a new executor and does not stop an earlier
     * one.
     */
    public void Init() {
        //读取缓存的交易对
        try {
            String cacheStr = mPrefs.getString(PREFERENCE_NEW_SYMBOLS, "");
            // Only the catalogue and default pairs come from the cache. The id and precision maps
            // remain empty until a network response passes through loadSymbolsToMap.
            if (!cacheStr.isEmpty()) {
                Gson gson = new Gson();
                mNewCoinPairListBean = gson.fromJson(cacheStr, new TypeToken<NewCoinPairListBean>() {
                }.getType());
                if (mDefaultTradeCoinPair == null && mNewCoinPairListBean.symbol != null && mNewCoinPairListBean.symbol.size() > 0) {
                    mDefaultTradeCoinPair = mNewCoinPairListBean.symbol.get(0);
                }
                if (mDefaultOptionTradeCoinPair == null && mNewCoinPairListBean.optionSymbol != null && mNewCoinPairListBean.optionSymbol.size() > 0) {
                    mDefaultOptionTradeCoinPair = mNewCoinPairListBean.optionSymbol.get(0);
                }
            }
        } catch (JsonSyntaxException e) {
            // Corrupt cached JSON is only logged, leaving the catalogue null; the first timer tick
            // then fetches it from the network.
            e.printStackTrace();
        }

        timer = Executors.newSingleThreadScheduledExecutor();
        // The initial delay of 0 makes the first fetch start at once, followed by one every
        // nPeriod ms.
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(NEWSYMBOLS_MESSAGE);
            }
        }, 0, nPeriod, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops the timer and drops the singleton. Messages already queued on the Handler are not
     * removed here.
     */
    public void release() {
        if (timer != null) {
            timer.shutdown();
        }
        mInstance = null;
    }

    /**
     * Serialises the whole response as JSON under PREFERENCE_NEW_SYMBOLS so the next Init can
     * restore it. commit writes synchronously on the calling thread.
     */
    private void saveNewSymbolsToNative(NewCoinPairListBean bean) {
        if (null == bean) return;
        try {
            SharedPreferences.Editor prefs = this.mPrefs.edit();
            Gson gson = new Gson();
            String jsonStr = gson.toJson(bean, new TypeToken<NewCoinPairListBean>() {
            }.getType());
            if (jsonStr != null && !"".equals(jsonStr)) {
                prefs.putString(PREFERENCE_NEW_SYMBOLS, jsonStr);
                prefs.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null observers are ignored. The same observer added twice is kept twice and notified twice.
     */
    public void setLoginChangeObserver(LoginStatusChange observer) {
        if (observer != null) {
            mObserverList.add(observer);
        }
    }

    public void setOptionSymbolsChangeObserver(OptionSymbolsChange observer) {
        if (observer != null) {
            mOptionSymbolsChangeList.add(observer);
        }
    }

    public void setFuturesSymbolsChangeObserver(FuturesSymbolsChange observer) {
        if (observer != null) {
            mFuturesSymbolsChangeList.add(observer);
        }
    }

    /**
     * 获取盘口列表
     */
    public List<String> getQuoteCoinList() {
        List<String> list = new ArrayList<>();
        List<QuoteTokensBean.TokenItem> tokenItems = getQuoteTokenList();
        if (tokenItems != null) {
            for (QuoteTokensBean.TokenItem tokenItem : tokenItems) {
                if (tokenItem != null) {
                    String itemData = tokenItem.getTokenId();
                    if (!TextUtils.isEmpty(itemData))
                        list.add(itemData);
                }
            }
        }
        return list;
    }

    /**
     * 获取币币列表
     */
    public List<String> getBBTokensList() {
        List<String> list = new ArrayList<>();
        List<QuoteTokensBean.TokenItem> tokenItems = getTokenList();
        if (tokenItems != null) {
            for (QuoteTokensBean.TokenItem tokenItem : tokenItems) {
                if (tokenItem != null) {
                    String itemData = tokenItem.getTokenId();
                    if (!TextUtils.isEmpty(itemData))
                        list.add(itemData);
                }
            }
        }
        return list;
    }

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
     * Scans the catalogue token list case-insensitively, unlike getTokenItemByTokenId, which needs
     * an exact-case key in tokenMap.
     */
    public QuoteTokensBean.TokenItem getToken(String tokenId) {
        List<QuoteTokensBean.TokenItem> tokens;
        if (null == tokenId) return null;
        if (mNewCoinPairListBean != null && mNewCoinPairListBean.token != null) {
            tokens = mNewCoinPairListBean.token;
            for (QuoteTokensBean.TokenItem token : tokens) {
                if (token != null && tokenId.equalsIgnoreCase(token.getTokenId())) {
                    return token;
                }
            }
        }
        return null;
    }

    /**
     * May return null both when no catalogue is loaded and when the catalogue has no
     * optionUnderlying.
     */
    public List<OptionCategoryBean> getOptionCategoryList() {
        if (mNewCoinPairListBean != null) {
            return mNewCoinPairListBean.optionUnderlying;
        }
        return null;
    }

    public HashMap<String, OptionCategoryBean> getOptionCategoryMap() {
        return optionCategoryMap;
    }

    public OptionCategoryBean getOptionCategoryMap(String symbolId) {
        return optionCategoryMap.get(symbolId);
    }

    /**
     * 获取交易对
     */
    public void getNewCoinPairList(final ResponseListener listener) {
        if (mNewCoinPairListBean != null && listener != null) {
            listener.onSuccess(mNewCoinPairListBean);
            if (!bCacheNewSymbols) return;
        }
        GetParams params = ((GetParams.Builder) BParamsBuilder.get()
                .url(Urls.API_NEW_SYMBOLS))
                .addParam("type", "all")
                .addParam("without_country", "true")
                .build();
        HttpUtils.getInstance().request(params, NewCoinPairListBean.class, new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onFinish() {
                super.onFinish();

                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(NewCoinPairListBean response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {

                    List<CoinPairBean> list = response.symbol;
                    // Pairs are flagged only when favorites is non-empty. Otherwise, on this path,
                    // they keep whatever flag the parsed response gave them.
                    if (list != null && favorites.size() > 0) {
                        DebugLog.e("自选", "=============================");
                        for (CoinPairBean pair : list) {
                            pair.setCoinType(COIN_TYPE.COIN_TYPE_BB.getCoinType());
                            pair.setTradeType(0);
                            String combinationId = pair.getExchangeId() + "." + pair.getSymbolId();
                            if (favorites.containsKey(combinationId)) {
                                pair.setFavorite(true);
                                DebugLog.e("自选", "== " + combinationId);
                            }
                        }
                    }
                    // Defaults are chosen only once. A later fetch never replaces a default
                    // already set, even if that pair has disappeared.
                    if (mDefaultTradeCoinPair == null && response.symbol != null && response.symbol.size() > 0) {
                        for (CoinPairBean pair : response.symbol)
                            pair.setCoinType(COIN_TYPE.COIN_TYPE_BB.getCoinType());
                        mDefaultTradeCoinPair = response.symbol.get(0);
                    }
                    if (mDefaultOptionTradeCoinPair == null && response.optionSymbol != null && response.optionSymbol.size() > 0) {
                        for (CoinPairBean pair : response.optionSymbol)
                            pair.setCoinType(COIN_TYPE.COIN_TYPE_OPTION.getCoinType());
                        mDefaultOptionTradeCoinPair = response.optionSymbol.get(0);
                    }
                    if (mDefaultFuturesTradeCoinPair == null && response.futuresSymbol != null && response.futuresSymbol.size() > 0) {
                        for (CoinPairBean pair : response.futuresSymbol)
                            pair.setCoinType(COIN_TYPE.COIN_TYPE_PERPETUAL_CONTRACT.getCoinType());
                        mDefaultFuturesTradeCoinPair = response.futuresSymbol.get(0);
                    }

                    // The listener sees the response before it is saved and before the maps are
                    // rebuilt. Code in its onSuccess that reads the maps still finds the previous
                    // data.
                    if (listener != null)
                        listener.onSuccess(response);
                    //保存到本地
                    saveNewSymbolsToNative(response);
                    //当期权交易对变化的时候，通知调用处更新期权详情
                    if (mNewCoinPairListBean != null && mNewCoinPairListBean.optionSymbol != null) {
                        // Compares the exchangeId.symbolId strings while ignoring case. A pure
                        // reorder of the same pairs also counts as a change.
                        String optionListStr = getSymbolsListStr(mNewCoinPairListBean.optionSymbol);
                        String newOptionListStr = getSymbolsListStr(response.optionSymbol);
                        if (!optionListStr.equalsIgnoreCase(newOptionListStr) && mOptionSymbolsChangeList != null && mOptionSymbolsChangeList.size() > 0) {
                            for (OptionSymbolsChange observer : mOptionSymbolsChangeList) {
                                observer.onOptionSymbolsChange();
                            }
                        }
                    }

                    //当合约交易对变化的时候，通知调用处更新合约Symbol详情
                    if (mNewCoinPairListBean != null && mNewCoinPairListBean.futuresSymbol!=null){
                        String futuresListStr=getSymbolsListStr(mNewCoinPairListBean.futuresSymbol);
                        String newFuturesListStr=getSymbolsListStr(response.futuresSymbol);
                        if (!futuresListStr.equalsIgnoreCase(newFuturesListStr)&&mFuturesSymbolsChangeList!=null&&
                                mFuturesSymbolsChangeList.size()>0){
                            for (FuturesSymbolsChange observer:mFuturesSymbolsChangeList){
                                observer.onFuturesSymbolsChange();
                            }
                        }
                    }

                    mNewCoinPairListBean = response;

                    // Catches cases the earlier checks skip, for example a default set by Init
                    // from the cache when the response lacks the list.
                    if (mDefaultTradeCoinPair == null && mNewCoinPairListBean.symbol != null && mNewCoinPairListBean.symbol.size() > 0) {
                        mDefaultTradeCoinPair = mNewCoinPairListBean.symbol.get(0);
                    }
                    if (mDefaultOptionTradeCoinPair == null && mNewCoinPairListBean.optionSymbol != null && mNewCoinPairListBean.optionSymbol.size() > 0) {
                        mDefaultOptionTradeCoinPair = mNewCoinPairListBean.optionSymbol.get(0);
                    }

                    // Rebuilds the symbol and precision maps and adds tokens. This must come after
                    // the lines that set coin types, since loadSymbolsToMap sets types again on
                    // the same objects.
                    loadSymbolsToMap(response);
                    loadTokenItemToMap(response);

                    // From here on, calls that find a catalogue return the cached data without a
                    // network request; timer ticks still refetch because they pass no listener.
                    bCacheNewSymbols = false;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Any failure schedules the same request again 3000 ms later through the Handler,
                // with the same listener. There is no cap on retries, so an unreachable server is
                // retried every three seconds.
                Message msg = new Message();
                msg.what = NEWSYMBOLS_MESSAGE;
                msg.obj = listener;
                mHandler.sendMessageDelayed(msg, 3000);
            }

        });
    }

    /**
     * tokenMap is never cleared. Tokens from earlier fetches remain, and a token with the same id
     * is replaced by the newer item.
     */
    private void loadTokenItemToMap(NewCoinPairListBean response) {
        if (response != null) {
            List<QuoteTokensBean.TokenItem> tokens = response.token;
            if (tokens == null) return;
            for (QuoteTokensBean.TokenItem tokenItem : tokens) {
                tokenMap.put(tokenItem.getTokenId(), tokenItem);
            }
        }
    }

    public QuoteTokensBean.TokenItem getTokenItemByTokenId(String tokenId) {
        return tokenMap.get(tokenId);
    }

    /**
     * Returns null when the token id is unknown, and also when the item itself has no chain types.
     */
    public List<ChainType> getTokenChainTypesByTokenId(String tokenId) {
        QuoteTokensBean.TokenItem tokenItem = getTokenItemByTokenId(tokenId);
        if (null != tokenItem) {
            return tokenItem.getChainTypes();
        }
        return null;
    }

    /**
     * Each category's maps are cleared only when the new list for that category is non-empty. A
     * missing or empty list keeps the entries from the previous fetch.
     */
    private void loadSymbolsToMap(NewCoinPairListBean response) {
        String value;
        String symbolId;
        int digit;
        if (response != null) {
            List<CoinPairBean> coinPairBeans = response.symbol;
            if (coinPairBeans != null && coinPairBeans.size() > 0) {
                symbolMap.clear();
                symbolDigitMap.clear();
                for (CoinPairBean coinPairBean : coinPairBeans) {
                    coinPairBean.setCoinType(COIN_TYPE.COIN_TYPE_BB.getCoinType());
                    coinPairBean.setTradeType(0);

                    // Example with symbol BTCUSDT, base BTC and quote USDT: base digits go under
                    // BTCUSDTBTC, amount digits under amount-BTCUSDTUSDT, and price digits under
                    // BTCUSDTUSDT. The amount key shares its token with the price key, and only
                    // the prefix keeps the two apart.
                    value = coinPairBean.getBasePrecision();
                    if (!TextUtils.isEmpty(value)) {
                        // The digit count comes from NumberUtils.calNumerCount on the precision
                        // string. An empty precision leaves the bean's digit field and the map
                        // entry unset.
                        digit = NumberUtils.calNumerCount(null, value);
                        coinPairBean.setBaseDigit(digit);
                        //交易币的精度
                        symbolDigitMap.put(coinPairBean.getSymbolId() + coinPairBean.getBaseTokenId(), digit);
                    }

                    value = coinPairBean.getQuotePrecision();
                    if (!TextUtils.isEmpty(value)) {
                        digit = NumberUtils.calNumerCount(null, value);
                        coinPairBean.setAmountDigit(digit);
                        //数量的精度
                        symbolDigitMap.put("amount-" + coinPairBean.getSymbolId() + coinPairBean.getQuoteTokenId(), digit);
                    }

                    value = coinPairBean.getMinPricePrecision();
                    if (!TextUtils.isEmpty(value)) {
                        digit = NumberUtils.calNumerCount(null, value);
                        coinPairBean.setPriceDigit(digit);
                        //计价币的精度
                        symbolDigitMap.put(coinPairBean.getSymbolId() + coinPairBean.getQuoteTokenId(), digit);
                    }

                    symbolId = coinPairBean.getSymbolId();
                    symbolMap.put(symbolId, coinPairBean);
                }
            }

            // Futures pairs go through the same three precision keys, stored in their own maps so
            // they cannot overwrite spot entries with the same id.
            List<CoinPairBean> futuresPairBeans = response.futuresSymbol;
            if (futuresPairBeans != null&&futuresPairBeans.size() > 0) {
                futuresSymbolMap.clear();
                futuresSymbolDigitMap.clear();
                for (CoinPairBean coinPairBean : futuresPairBeans) {
                    coinPairBean.setCoinType(COIN_TYPE.COIN_TYPE_PERPETUAL_CONTRACT.getCoinType());

                    value = coinPairBean.getBasePrecision();
                    if (!TextUtils.isEmpty(value)) {
                        digit = NumberUtils.calNumerCount(null, value);
                        coinPairBean.setBaseDigit(digit);
                        futuresSymbolDigitMap.put(coinPairBean.getSymbolId() + coinPairBean.getBaseTokenId(), digit);
                    }

                    value = coinPairBean.getQuotePrecision();
                    if (!TextUtils.isEmpty(value)) {
                        digit = NumberUtils.calNumerCount(null, value);
                        coinPairBean.setAmountDigit(digit);
                        futuresSymbolDigitMap.put("amount-" + coinPairBean.getSymbolId() + coinPairBean.getQuoteTokenId(), digit);
                    }

                    value = coinPairBean.getMinPricePrecision();
                    if (!TextUtils.isEmpty(value)) {
                        digit = NumberUtils.calNumerCount(null, value);
                        coinPairBean.setPriceDigit(digit);
                        futuresSymbolDigitMap.put(coinPairBean.getSymbolId() + coinPairBean.getQuoteTokenId(), digit);
                    }

                    symbolId = coinPairBean.getSymbolId();
                    futuresSymbolMap.put(symbolId, coinPairBean);
                }
            }

            List<OptionCategoryBean> optionCategorys = response.optionUnderlying;
            if (optionCategorys != null && optionCategorys.size() > 0) {
                optionCategoryMap.clear();
                for (OptionCategoryBean optionCategoryBean : optionCategorys) {
                    optionCategoryMap.put(optionCategoryBean.getId(), optionCategoryBean);
                }
            }

            // Option pairs are handled like spot and futures pairs, but into option maps. The
            // option type set here overrides anything set earlier on these objects.
            List<CoinPairBean> optionsPairBeans = response.optionSymbol;
            if (optionsPairBeans != null && optionsPairBeans.size() > 0) {
                optionSymbolMap.clear();
                optionSymbolDigitMap.clear();
                for (CoinPairBean coinPairBean : optionsPairBeans) {
                    coinPairBean.setCoinType(COIN_TYPE.COIN_TYPE_OPTION.getCoinType());

                    value = coinPairBean.getBasePrecision();
                    if (!TextUtils.isEmpty(value)) {
                        digit = NumberUtils.calNumerCount(null, value);
                        coinPairBean.setBaseDigit(digit);
                        optionSymbolDigitMap.put(coinPairBean.getSymbolId() + coinPairBean.getBaseTokenId(), digit);
                    }

                    value = coinPairBean.getQuotePrecision();
                    if (!TextUtils.isEmpty(value)) {
                        digit = NumberUtils.calNumerCount(null, value);
                        coinPairBean.setAmountDigit(digit);
                        optionSymbolDigitMap.put("amount-" + coinPairBean.getSymbolId() + coinPairBean.getQuoteTokenId(), digit);
                    }

                    value = coinPairBean.getMinPricePrecision();
                    if (!TextUtils.isEmpty(value)) {
                        digit = NumberUtils.calNumerCount(null, value);
                        coinPairBean.setPriceDigit(digit);
                        optionSymbolDigitMap.put(coinPairBean.getSymbolId() + coinPairBean.getQuoteTokenId(), digit);
                    }

                    symbolId = coinPairBean.getSymbolId();
                    optionSymbolMap.put(symbolId, coinPairBean);
                }
            }
        }
    }

    /**
     * Looks up spot first, then options, then futures, so an id present in more than one map
     * resolves to the spot pair. An unknown id gives a new empty bean, never null.
     */
    public CoinPairBean getSymbolInfoById(String symbolId) {
        if (symbolMap.containsKey(symbolId))
            return symbolMap.get(symbolId);
        if (optionSymbolMap.containsKey(symbolId))
            return optionSymbolMap.get(symbolId);
        if (futuresSymbolMap.containsKey(symbolId))
            return futuresSymbolMap.get(symbolId);
        return new CoinPairBean();
    }

    public CoinPairBean getFuturesSymbolInfoById(String symbolId) {
        if (futuresSymbolMap.containsKey(symbolId))
            return futuresSymbolMap.get(symbolId);
        return new CoinPairBean();
    }

    /**
     * First looks for a spot symbol id that starts with the given text, then for one that contains
     * it anywhere. HashMap order decides which pair is returned when several match. Returns null
     * when nothing matches.
     */
    public CoinPairBean getSymbolByToken(String baseSymbol) {
        if (symbolMap != null) {
            for (Map.Entry<String, CoinPairBean> entry : symbolMap.entrySet()) {
                if (entry.getKey().startsWith(baseSymbol)) {
                    return entry.getValue();
                }
            }
            for (Map.Entry<String, CoinPairBean> entry : symbolMap.entrySet()) {
                if (entry.getKey().contains(baseSymbol)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * 根据交易币id和数量Token获取交易对精度
     */
    public int getAmountDigitBySymbolIdAndTokenId(String symbolId) {
        if (!TextUtils.isEmpty(symbolId) && symbolDigitMap.containsKey("amount-" + symbolId)) {
            return symbolDigitMap.get("amount-" + symbolId);
        }

        if (!TextUtils.isEmpty(symbolId) && optionSymbolDigitMap.containsKey("amount-" + symbolId)) {
            return optionSymbolDigitMap.get("amount-" + symbolId);
        }

        if (!TextUtils.isEmpty(symbolId) && futuresSymbolDigitMap.containsKey("amount-" + symbolId)) {
            return futuresSymbolDigitMap.get("amount-" + symbolId);
        }
        return 8;
    }

    /**
     * 根据交易币id和计价Token获取交易对精度
     */
    public int getTokenDigitBySymbolIdAndTokenId(String symbolId) {
        if (!TextUtils.isEmpty(symbolId) && symbolDigitMap.containsKey(symbolId)) {
            return symbolDigitMap.get(symbolId);
        }

        if (!TextUtils.isEmpty(symbolId) && optionSymbolDigitMap.containsKey(symbolId)) {
            return optionSymbolDigitMap.get(symbolId);
        }

        if (!TextUtils.isEmpty(symbolId) && futuresSymbolDigitMap.containsKey(symbolId)) {
            return futuresSymbolDigitMap.get(symbolId);
        }

        return 8;
    }


    /**
     * 获取自选列表
     */
    public void getFavorites() {
        // Does nothing for a logged-out user, so favorites keeps the entries from the last
        // logged-in fetch.
        if (!UserInfo.isLogin()) return;

        PostParams favorite_list_params = ((PostParams.Builder) BParamsBuilder.post()
                .url(Urls.API_FAVORITE_LIST_URL))
                .build();

        HttpUtils.getInstance().request(favorite_list_params, FavoriteListResponse.class, new SimpleResponseListener<FavoriteListResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(FavoriteListResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, false)) {
                    NetWorkApiManager.getTradeInstance();
                    List<FavoriteListResponse.FavoriteBean> favoriteBeans = response.getArray();
                    // The map is replaced only when the response carries an array. A null array
                    // leaves the old favorites but still reflags pairs and notifies observers.
                    if (favoriteBeans != null) {
                        favorites.clear();
                        for (FavoriteListResponse.FavoriteBean favoriteBean : favoriteBeans) {
                            favorites.put(favoriteBean.getExchangeId() + "." + favoriteBean.getSymbolId(), favoriteBean);
                        }
                    }

                    // Only spot pairs in the held catalogue are reflagged; option and futures
                    // pairs are left untouched.
                    if (mNewCoinPairListBean != null && mNewCoinPairListBean.symbol != null) {

                        List<CoinPairBean> list = mNewCoinPairListBean.symbol;
                        if (list != null) {
                            DebugLog.e("ZIXUAN", "=============================");
                            for (CoinPairBean pair : list) {
                                String combinationId = pair.getExchangeId() + "." + pair.getSymbolId();
                                // Each flag is set from the current favorites, so a pair removed
                                // from favorites loses its earlier flag.
                                pair.setFavorite(favorites.containsKey(combinationId));
                                if (favorites.containsKey(combinationId)) {
                                    DebugLog.e("ZIXUAN", "== " + combinationId);
                                }
                            }
                        }
                    }

                    // Observers run after the flags are updated, so they can read current favorite
                    // state from the catalogue.
                    if (mObserverList != null && mObserverList.size() > 0) {
                        for (LoginStatusChange observer : mObserverList) {
                            observer.onFavoriteChange();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Null until a cached or fetched catalogue provides a non-empty spot list.
     */
    public CoinPairBean getDefaultTradeCoinPair() {
        return mDefaultTradeCoinPair;
    }

    public CoinPairBean getDefaultOptionTradeCoinPair() {
        return mDefaultOptionTradeCoinPair;
    }

    /**
     * Set only by a network fetch, never from the Init cache, so it stays null until the first
     * successful response with futures pairs.
     */
    public CoinPairBean getDefaultFuturesTradeCoinPair() {return mDefaultFuturesTradeCoinPair;}

    public List<String> getFuturesCoinToken() {
        if (mNewCoinPairListBean != null) {
            return mNewCoinPairListBean.futuresCoinToken;
        }
        return null;
    }

    public List<String> getOptionCoinToken() {
        if (mNewCoinPairListBean != null) {
            return mNewCoinPairListBean.optionCoinToken;
        }
        return null;
    }

    public List<String> getExploreToken() {
        if (mNewCoinPairListBean != null) {
            return mNewCoinPairListBean.exploreToken;
        }
        return null;
    }

    public HashMap<String, String> getExploreTokenMap() {
        return exploreTokenMap;
    }

    /**
     * Stores or overwrites the interval for the symbol and returns the same live map, not a copy.
     */
    public HashMap<String, String> putExploreTokenIntoMap(String symbolId, String defaultInterval) {
        exploreTokenMap.put(symbolId, defaultInterval);
        return exploreTokenMap;
    }

    /**
     * 获取期权所包含的所有的指数币种
     */
    public String getAllIndexTokensOfOptions() {
        // For index tokens BTC, ETH, BTC the result is "BTC,ETH". The comma wrapping stops BTC
        // from being treated as present just because WBTC is already in the string.
        StringBuffer sb = new StringBuffer();
        if (mNewCoinPairListBean != null && mNewCoinPairListBean.optionSymbol != null) {
            List<CoinPairBean> list = mNewCoinPairListBean.optionSymbol;
            for (CoinPairBean coinPairBean : list) {
                if (coinPairBean.baseTokenOption != null) {
                    String indexToken = coinPairBean.baseTokenOption.indexToken;
                    // The duplicate check compares whole entries of the joined string. The
                    // result is comma-separated in list order, and empty when nothing applies.
                    if (!("," + sb.toString() + ",").contains("," + indexToken + ",")) {
                        if (sb.toString().length() > 0) {
                            sb.append("," + indexToken);
                        } else {
                            sb.append(indexToken);
                        }
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * 获取期货所包含的所有的指数币种
     */
    public String getAllIndexTokensOfFutures() {
        // The futures token comes from getDisplayIndexToken. Pairs without baseTokenFutures add
        // nothing, and no catalogue gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (mNewCoinPairListBean != null && mNewCoinPairListBean.futuresSymbol != null) {
            List<CoinPairBean> list = mNewCoinPairListBean.futuresSymbol;
            for (CoinPairBean coinPairBean : list) {
                if (coinPairBean.baseTokenFutures != null) {
                    String indexToken = coinPairBean.baseTokenFutures.getDisplayIndexToken();
                    // Same whole-entry de-duplication and comma joining as for options.
                    if (!("," + sb.toString() + ",").contains("," + indexToken + ",")) {
                        if (sb.toString().length() > 0) {
                            sb.append("," + indexToken);
                        } else {
                            sb.append(indexToken);
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Joins exchangeId.symbolId for each pair with commas in list order. For example, exchange 1
     * with BTCUSDT and ETHUSDT gives "1.BTCUSDT,1.ETHUSDT". A null or empty list gives an empty
     * string.
     */
    protected String getSymbolsListStr(List<CoinPairBean> list) {
        StringBuffer sb = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (CoinPairBean coinPairBean : list) {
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

    /**
     * Despite the name, it is only called from getFavorites after the favorites list has been
     * applied.
     */
    public interface LoginStatusChange {
        void onFavoriteChange();
    }

    /**
     * Fired after a fetch whose option pair list differs from the previously held one, before the
     * new catalogue replaces it.
     */
    public interface OptionSymbolsChange {
        void onOptionSymbolsChange();
    }

    /**
     * Fired under the same rule as OptionSymbolsChange, for the futures pair list.
     */
    public interface FuturesSymbolsChange{
        void onFuturesSymbolsChange();
    }

}
