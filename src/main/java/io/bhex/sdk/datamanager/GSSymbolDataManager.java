/*
 * Keeps one shared cache of the coin-pair list, tokens, symbol rules and the user's favorites.
 * init restores the last list saved as JSON in SharedPreferences, then starts a timer. The timer
 * fires at once and then every three minutes, posting a message to a Handler that calls
 * getNewCoinPairList. A successful fetch flags favorites, persists the list, swaps it in, picks
 * its first symbol as the default pair and rebuilds the id and digit maps that the lookup methods
 * read. getFavorites loads favorites separately and notifies registered observers; release stops
 * the timer and drops the singleton.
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

/*
 * 新币币对元数据管理类
 */
public class GSSymbolDataManager {
    /**
     * Key under which saveNewSymbolsToNative stores the list's JSON and init reads it back.
     */
    public static final String PREFERENCE_NEW_SYMBOLS = "gsNewSymbols";
    private static final int NEWSYMBOLS_MESSAGE = 3;
    /**
     * Refresh period in milliseconds: 3 * 60 * 1000 = 180000, so three minutes between timer runs.
     */
    private static final int nPeriod = 3 * 60 * 1000;
    // 支持新币币对列表
    private NewCoinPairListBean mNewCoinPairListBean;
    // 默认的交易币对
    private CoinPairBean mDefaultTradeCoinPair;
    /**
     * Coin pairs by symbol id, rebuilt by loadSymbolsToMap from each successful list; a repeated
     * symbol id keeps the last pair seen.
     */
    private HashMap<String, CoinPairBean> symbolMap = new HashMap<>();
    /**
     * Digit counts keyed by concatenated ids: symbolId+baseTokenId for base precision,
     * symbolId+quoteTokenId for price precision, and "amount-"+symbolId+quoteTokenId for quote
     * precision.
     */
    private HashMap<String, Integer> symbolDigitMap = new HashMap<>();
    /**
     * Trading rules keyed "stockCodeNo_priceType_orderDir"; filled by getSymbolRules and never
     * cleared, so a refresh only adds or overwrites entries.
     */
    private HashMap<String, CmbSymbolRulesResponse.DataBean> cmbSymbolRulesMap = new HashMap<>();
    private List<LoginStatusChange> mObserverList = new ArrayList<>();
    private static GSSymbolDataManager mInstance;
    private SharedPreferences mPrefs;
    /**
     * While true, a caller with a listener still triggers a server request after being handed the
     * cached list; it becomes false after the first successful fetch, so later such calls get only
     * the cache.
     */
    private boolean bCacheNewSymbols = true; // 第一次从服务端接收标志
    private Timer timer;
    private TimerTask task;
    /**
     * Favorites keyed "exchangeId.symbolId", the same form used when flagging coin pairs; replaced
     * by getFavorites and read by getNewCoinPairList.
     */
    public Map<String, FavoriteListResponse.FavoriteBean> favorites = new HashMap<>();
    HashMap<String, String> exploreTokenMap = new HashMap<>();

    /**
     * Lazily creates the single instance; after release clears it, the next call builds a new
     * manager with an empty in-memory cache.
     */
    public static GSSymbolDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new GSSymbolDataManager();
        }
        return mInstance;
    }

    private GSSymbolDataManager() {
        mPrefs = Preferences.getInstance(CApplication.getInstance()).getSharePref();
    }

    public void init() {
        // 尝试从本地数据初始化信息
        try {
            // An empty default means nothing was saved yet, so the list stays null and the getters
            // return null until the first fetch succeeds.
            String strSymbols = mPrefs.getString(PREFERENCE_NEW_SYMBOLS, "");
            if (!strSymbols.isEmpty()) {
                mNewCoinPairListBean =
                        new Gson().fromJson(strSymbols, new TypeToken<NewCoinPairListBean>() {
                        }.getType());
                // 判断是否设置了默认币对
                if (mDefaultTradeCoinPair == null && mNewCoinPairListBean.symbol != null
                        && mNewCoinPairListBean.symbol.size() > 0) {
                    mDefaultTradeCoinPair = mNewCoinPairListBean.symbol.get(0);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        timer = new Timer();
        // The timer thread does not call getNewCoinPairList itself; it posts to mHandler so the
        // request starts on the Handler's thread.
        task = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(NEWSYMBOLS_MESSAGE);
            }
        };

        // Zero delay runs the first refresh right away, then one every nPeriod.
        timer.schedule(task, 0, nPeriod);

        // Favorites are requested only for a logged-in user; if they arrive after the list,
        // getFavorites flags the cached pairs itself.
        if (UserInfo.isLogin()) {
            GSSymbolDataManager.getInstance().getFavorites();
        }

    }

    /**
     * Cancels the scheduled refresh and clears the singleton, so getInstance afterwards creates a
     * new manager that does not share this one's maps.
     */
    public void release() {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        mInstance = null;
    }

    /**
     * Built with the no-argument constructor, so it dispatches on the Looper of the thread that
     * constructs the manager. msg.obj is cast to the listener, and it is null for the timer's
     * empty messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEWSYMBOLS_MESSAGE:
                    getNewCoinPairList((ResponseListener) msg.obj);
                    break;
            }
        }
    };

    /**
     * Serializes the list with Gson and writes it synchronously with commit; a null list or empty
     * JSON writes nothing, and any exception is only logged.
     */
    private void saveNewSymbolsToNative(NewCoinPairListBean newSymbols1) {
        if (newSymbols1 != null) {
            try {
                SharedPreferences.Editor edit1 = mPrefs.edit();
                String newSymbols = new Gson().toJson(newSymbols1,
                        new TypeToken<NewCoinPairListBean>() {
                        }.getType());
                if (newSymbols != null && !"".equals(newSymbols)) {
                    edit1.putString(GSSymbolDataManager.PREFERENCE_NEW_SYMBOLS, newSymbols);
                    edit1.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Observers are appended with no duplicate check, so one registered twice gets
     * onFavoriteChange twice; none are removed here.
     */
    public void setLoginChangeObserver(LoginStatusChange loginStatusChange) {
        if (loginStatusChange != null) {
            mObserverList.add(loginStatusChange);
        }
    }

    /**
     * 获取所有币种信息
     *
     * @return
     */
    public List<QuoteTokensBean.TokenItem> getQuoteTokenList() {
        // Returns the cached bean's own list, null before any list is loaded.
        if (mNewCoinPairListBean != null && mNewCoinPairListBean.quoteToken != null) {
            return mNewCoinPairListBean.quoteToken;
        }
        return null;
    }

    /**
     * 产品组下的所有token
     *
     * @return
     */
    public List<QuoteTokensBean.TokenItem> getTokenList() {
        if (mNewCoinPairListBean != null && mNewCoinPairListBean.token != null) {
            return mNewCoinPairListBean.token;
        }

        return null;
    }

    /**
     * Linear, case-insensitive match on token id returning the first hit; null for a null id, no
     * list, or no match.
     */
    public QuoteTokensBean.TokenItem getToken(String tokenId) {
        if (tokenId != null && mNewCoinPairListBean != null && mNewCoinPairListBean.token != null) {
            for (QuoteTokensBean.TokenItem tokenItem : mNewCoinPairListBean.token) {
                if (tokenItem != null && tokenId.equalsIgnoreCase(tokenItem.getTokenId())) {
                    return tokenItem;
                }
            }
        }

        return null;
    }


    /**
     * With a listener and a cached list, the listener gets the cache at once and, once
     * bCacheNewSymbols is false, nothing more; before that it also gets the fresh list, so
     * onSuccess can fire twice. A null listener, as from the timer, always requests. The rules
     * request at the end is sent right after this one without waiting for its response.
     */
    public void getNewCoinPairList(final ResponseListener listener) {
        // 判断是否之前已经请求过了。
        if (mNewCoinPairListBean != null && listener != null) {
            listener.onSuccess(mNewCoinPairListBean);
            if (!bCacheNewSymbols) {
                return;
            }
        }
        GetParams params = ((GetParams.Builder) BParamsBuilder.get()
                .url(GSUrls.API_ALL_TOKEN_LIST_URL))
                .addParam("exch_no", "")
                .build();

        HttpUtils.getInstance().request(params, GSAllCoinListResponse.class,
                new SimpleResponseListener<GSAllCoinListResponse>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }

                    @Override
                    public void onSuccess(GSAllCoinListResponse entity) {
                        super.onSuccess(entity);
                        NewCoinPairListBean newCoinPairListBean = entity
                                .getCoinPairListBean(3);
                        if (CodeUtils.isSuccess(newCoinPairListBean, true)) {
                            List<CoinPairBean> symbol = newCoinPairListBean.symbol;
                            // Marks matches true only, and only when favorites is non-empty; trade
                            // type is set here only in that case, but loadSymbolsToMap sets it on
                            // every pair anyway.
                            if (symbol != null && favorites.size() > 0) {
                                DebugLog.e("自选", "=============================");
                                for (CoinPairBean item : symbol) {
                                    item.setTradeType(3);
                                    String symbolNo = item.getExchangeId() + "." + item
                                            .getSymbolId();
                                    if (favorites.containsKey(symbolNo)) {
                                        item.setFavorite(true);
                                        DebugLog.e("自选", "== " + symbolNo);
                                    }
                                }
                            }
                            // The listener runs before the new list is saved or assigned, so
                            // getters called from inside it still see the previous list.
                            if (listener != null) {
                                listener.onSuccess(newCoinPairListBean);
                            }
                            saveNewSymbolsToNative(newCoinPairListBean);
                            mNewCoinPairListBean = newCoinPairListBean;
                            // 判断是否设置了默认币对
                            if (mNewCoinPairListBean.symbol != null
                                    && mNewCoinPairListBean.symbol.size() > 0) {
                                mDefaultTradeCoinPair = mNewCoinPairListBean.symbol.get(0);
                            }
                            loadSymbolsToMap(newCoinPairListBean);
                            // From here on, calls with a listener are served from cache only;
                            // fresh data comes from the timer's refreshes.
                            bCacheNewSymbols = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

        getSymbolRules();

    }

    /**
     * Stores each rule under the same key format getCurrentSymbolRule builds; a failed or empty
     * response leaves the map unchanged.
     */
    public void getSymbolRules() {
        GetParams params = ((GetParams.Builder) BParamsBuilder.get()
                .url(GSUrls.API_SYMBOLS_RULES))
                .addParam("exch_no", "")
                .build();
        HttpUtils.getInstance().request(params, CmbSymbolRulesResponse.class,
                new SimpleResponseListener<CmbSymbolRulesResponse>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(CmbSymbolRulesResponse entity) {
                        super.onSuccess(entity);
                        if (GSCodeUtils.isSuccess(entity, true)) {
                            List<CmbSymbolRulesResponse.DataBean> data = entity.getData();
                            if (data != null && data.size() > 0) {
                                for (CmbSymbolRulesResponse.DataBean dataBean : data) {
                                    cmbSymbolRulesMap
                                            .put(String.format("%1$s_%2$s_%3$s",
                                                    dataBean
                                                            .getStock_code_no(),
                                                    dataBean
                                                            .getPrice_type(),
                                                    dataBean
                                                            .getOrder_dir()),
                                                    dataBean);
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

    public CmbSymbolRulesResponse.DataBean getCurrentSymbolRule(String stockCodeNo,
                                                                String price_type,
                                                                String order_dir) {
        // Example: stockCodeNo "X", price_type "1", order_dir "2" give key "X_1_2"; null when no
        // rule with that exact key has been loaded.
        String keyName = String.format("%1$s_%2$s_%3$s", stockCodeNo, price_type, order_dir);
        return cmbSymbolRulesMap.get(keyName);
    }

    /**
     * Clears and refills both maps only when the list has entries; a null or empty list leaves the
     * old maps in place.
     */
    private void loadSymbolsToMap(NewCoinPairListBean newCoinPairListBean) {
        if (newCoinPairListBean != null) {
            List<CoinPairBean> symbolList = newCoinPairListBean.symbol;
            if (symbolList != null && symbolList.size() > 0) {
                symbolMap.clear();
                symbolDigitMap.clear();
                for (CoinPairBean item : symbolList) {
                    // 默认放进Map 中设置为CMB 交易对
                    item.setTradeType(3);
                    // Each precision string is turned into a digit count by
                    // NumberUtils.calNumerCount and stored both on the pair and in symbolDigitMap;
                    // an empty string skips that entry, so lookups for it fall back to 8.
                    String baseTickSize = item.getBasePrecision();
                    if (!TextUtils.isEmpty(baseTickSize)) {
                        int tSize = NumberUtils.calNumerCount(null, baseTickSize);
                        item.setBaseDigit(tSize);
                        // Example: symbol id "XY" with base token "X" gives key "XYX".
                        symbolDigitMap.put(item.getSymbolId() + item.getBaseTokenId(), tSize);
                    }

                    String quoteTickSize = item.getQuotePrecision();

                    if (!TextUtils.isEmpty(quoteTickSize)) {
                        int tSize = NumberUtils.calNumerCount(null, quoteTickSize);
                        item.setAmountDigit(tSize);
                        // For symbol "XY" with quote "Y", the amount key is "amount-XYY" while the
                        // price key below is "XYY"; the prefix keeps the two apart.
                        symbolDigitMap
                                .put("amount-" + item.getSymbolId() + item.getQuoteTokenId(),
                                        tSize);
                    }

                    String priceTickSize = item.getMinPricePrecision();
                    if (!TextUtils.isEmpty(priceTickSize)) {
                        int tSize = NumberUtils.calNumerCount(null, priceTickSize);
                        item.setPriceDigit(tSize);
                        symbolDigitMap.put(item.getSymbolId() + item.getQuoteTokenId(), tSize);
                    }
                    String key = item.getSymbolId();
                    symbolMap.put(key, item);
                }
            }
        }

    }


    /**
     * Never returns null: an unknown id yields a new empty CoinPairBean, so callers check its
     * fields instead.
     */
    public CoinPairBean getSymbolInfoById(String symbolId) {
        if (symbolMap.containsKey(symbolId)) {
            return symbolMap.get(symbolId);
        }

        return new CoinPairBean();
    }

    /**
     * 根据token 查询交易对信息
     *
     * @param token
     * @return
     */
    public CoinPairBean getSymbolByToken(String token) {
        // The first pass prefers ids starting with the token, the second accepts it anywhere: for
        // "X", "XY" wins over "YX". HashMap order is unspecified, so with several matches in one
        // pass the pair returned is not fixed.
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
     * The caller passes symbolId+quoteTokenId, and the "amount-" prefix is added here to match
     * loadSymbolsToMap; an empty key or missing entry gives 8.
     */
    public int getAmountDigitBySymbolIdAndTokenId(String key) {
        if (!TextUtils.isEmpty(key) && symbolDigitMap.containsKey("amount-" + key)) {
            return symbolDigitMap.get("amount-" + key);
        }

        return 8;
    }

    /**
     * The key is symbolId+baseTokenId for base digits or symbolId+quoteTokenId for price digits; 8
     * when empty or absent.
     */
    public int getTokenDigitBySymbolIdAndTokenId(String key) {
        if (!TextUtils.isEmpty(key) && symbolDigitMap.containsKey(key)) {
            return symbolDigitMap.get(key);
        }

        return 8;
    }


    /**
     * Sets each cached symbol's favorite flag from the fetched favorites.
     * Observers are notified on every successful response, even when the array is null.
     */
    public void getFavorites() {
        PostParams params = ((PostParams.Builder) BParamsBuilder.post()
                .url(GSUrls.API_FAVORITE_LIST_URL)).build();
        HttpUtils.getInstance().request(params, FavoriteListResponse.class,
                new SimpleResponseListener<FavoriteListResponse>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(FavoriteListResponse entity) {
                        super.onSuccess(entity);
                        if (CodeUtils.isSuccess(entity, false)) {
                            // Only makes sure the trade socket controller exists, creating it on
                            // first use; the returned controller is not kept.
                            NetWorkApiManager.getTradeInstance();
                            List<FavoriteListResponse.FavoriteBean> items = entity.getArray();
                            // A null array keeps the previous favorites, while a non-null one,
                            // even empty, replaces them.
                            if (items != null) {
                                favorites.clear();
                                for (FavoriteListResponse.FavoriteBean item : items) {
                                    String symbolNo =
                                            item.getExchangeId() + "." + item.getSymbolId();
                                    favorites.put(symbolNo, item);
                                }
                            }

                            if (mNewCoinPairListBean != null
                                    && mNewCoinPairListBean.symbol != null) {
                                List<CoinPairBean> symbol = mNewCoinPairListBean.symbol;
                                if (symbol != null) {
                                    DebugLog.e("ZIXUAN", "=============================");
                                    // Unlike the list fetch, this sets every cached pair's flag to
                                    // true or false, so removed favorites are unflagged.
                                    for (CoinPairBean item : symbol) {
                                        String symbolNo = item.getExchangeId() + "." + item
                                                .getSymbolId();
                                        if (favorites.containsKey(symbolNo)) {
                                            item.setFavorite(true);
                                            DebugLog.e("ZIXUAN", "== " + symbolNo);
                                        } else {
                                            item.setFavorite(false);
                                        }
                                    }
                                }
                            }

                            if (mObserverList != null && mObserverList.size() > 0) {
                                for (LoginStatusChange statusChange : mObserverList) {
                                    statusChange.onFavoriteChange();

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
     * The first symbol of the latest list, from the saved copy or the server; null until a list
     * with at least one symbol is loaded.
     */
    public CoinPairBean getDefaultTradeCoinPair() {
        return mDefaultTradeCoinPair;
    }

    public interface LoginStatusChange {
        void onFavoriteChange();
    }

    /**
     * 可交易的期权币种
     *
     * @return
     */
    public List<String> getOptionCoinToken() {
        if (mNewCoinPairListBean != null) {
            // Null either before any list is loaded or when the loaded list has no such field.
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

    /**
     * 获取可交易探索币
     *
     * @return
     */
    public HashMap<String, String> getExploreTokenMap() {
        // The live shared map, filled only through putExploreTokenIntoMap; callers' changes to it
        // affect every other reader.
        return exploreTokenMap;
    }

    /**
     * 保存可交易探索币到map
     *
     * @return
     */
    public HashMap<String, String> putExploreTokenIntoMap(String explore_token,
                                                          String explore_token_name) {
        // A repeated token id overwrites its earlier name.
        exploreTokenMap.put(explore_token, explore_token_name);
        return exploreTokenMap;
    }

    /**
     * 合约交易所有可交易标的
     *
     * @return
     */
    public String getAllIndexToken() {
        // Builds a comma-separated list of distinct index tokens in first-seen order. Wrapping
        // both the buffer and the candidate in commas makes the check match whole items only, so
        // "A" is not found inside "AB". Example: tokens A, B, A give "A,B"; pairs without
        // baseTokenOption are skipped.
        StringBuffer stringBuffer = new StringBuffer();
        if (mNewCoinPairListBean != null && mNewCoinPairListBean.optionSymbol != null) {
            for (CoinPairBean item : mNewCoinPairListBean.optionSymbol) {
                if (item.baseTokenOption != null) {
                    String indexToken = item.baseTokenOption.indexToken;

                    if (!("," + stringBuffer.toString() + ",").contains("," + indexToken + ",")) {
                        if (stringBuffer.toString().length() > 0) {
                            stringBuffer.append("," + indexToken);
                        } else {
                            stringBuffer.append(indexToken);
                        }
                    }

                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Joins pairs as "exchangeId.symbolId" separated by commas, e.g. two pairs give "1.X,1.Y"; an
     * empty string for null or empty input.
     */
    protected String getSymbolsListStr(List<CoinPairBean> data) {
        StringBuffer params = new StringBuffer();
        if (data != null && data.size() > 0) {
            for (CoinPairBean item : data) {
                String symbolStr = item.getExchangeId() + "." + item.getSymbolId();
                if (params.toString().length() > 0) {
                    params.append("," + symbolStr);
                } else {
                    params.append(symbolStr);
                }
            }
        }

        return params.toString();
    }
}
