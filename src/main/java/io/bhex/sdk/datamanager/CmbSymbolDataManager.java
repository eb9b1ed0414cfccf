/*
 * Holds the combined-exchange trading pairs, their precision digits, their order rules and the
 * user's starred pairs in one lazily created shared instance. The exchange info and the pair list
 * are also kept as JSON in SharedPreferences. init reads that JSON back first, so callers get the
 * last saved lists before any network answer; it then requests exchange info when none was saved,
 * and the favourites when a user is signed in. getNewCoinPairList fetches the pairs for exchange
 * "507", marks starred ones from favorites, saves them, rebuilds the lookup maps through
 * loadSymbolsToMap and then requests the order rules. The digit and rule getters read only those
 * maps, so they return defaults or null until a load has filled them.
 */
package io.bhex.sdk.datamanager;

import android.content.SharedPreferences;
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
import io.bhex.sdk.exchange.bean.CmbExchangeInfoResponse;
import io.bhex.sdk.exchange.bean.GSAllCoinListResponse;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.FavoriteListResponse;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.trade.bean.CmbSymbolRulesResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 交易币对/币种精度信息
 */
public class CmbSymbolDataManager {

    /**
     * SharedPreferences keys under which the exchange info and the pair list are stored as Gson
     * JSON, written by saveToNative and saveNewSymbolsToNative and read back by init.
     */
    public static final String PREFERENCE_CMB_EXCHANGES = "cmbExchanges";
    public static final String PREFERENCE_CMB_SYMBOLS = "cmbSymbols";
    /**
     * Created on the first getInstance call and cleared by release, after which getInstance builds
     * a fresh instance.
     */
    private static CmbSymbolDataManager mInstance;
    private static final int nPeriod = 3 * 60 * 1000;

    private static final String TAG = "CmbSymbolDataManager";
    private Timer timer;
    private CmbExchangeInfoResponse mCmbExchangeInfoResponse;
    private NewCoinPairListBean mNewCoinPairListBean;
    private CoinPairBean mDefaultCMBTradeCoinPair;
    private SharedPreferences mPrefs;
    private boolean mCache = true;
    /**
     * Stays true until the first successful pair fetch. While it is true, getNewCoinPairList
     * answers from the held list and still fetches; once it is false, a held list is returned with
     * no request.
     */
    private boolean bCacheNewSymbols = true;

    /**
     * Keyed by symbolId alone, so a symbol id listed on two exchanges keeps only the last pair
     * loaded. This is why setFavorite also compares exchange ids.
     */
    private HashMap<String, CoinPairBean> cmbSymbolMap = new HashMap<>();
    /**
     * Keys are built by plain concatenation: symbolId+baseTokenId for base digits,
     * symbolId+quoteTokenId for price digits, and "amount-"+symbolId+quoteTokenId for amount
     * digits. For example, symbol "S1" with quote token "T1" gives price key "S1T1" and amount key
     * "amount-S1T1".
     */
    private HashMap<String, Integer> cmbSymbolDigitMap = new HashMap<>();
    /**
     * Keyed as stockCode_priceType_orderDir. For example, stock "600", price type "1" and
     * direction "2" give "600_1_2".
     */
    private HashMap<String, CmbSymbolRulesResponse.DataBean> cmbSymbolRulesMap = new HashMap<>();

    /**
     * Keyed by exchangeId + "." + symbolId. getNewCoinPairList and getFavorites use this same form
     * to flag pairs.
     */
    public Map<String, FavoriteListResponse.FavoriteBean> favorites = new HashMap<>();
    // stars set (a bean) or taken off (null) since the favourites were last asked for
    private Map<String, FavoriteListResponse.FavoriteBean> starsSinceAsked = new HashMap<>();

    private CmbSymbolDataManager() {
        mPrefs = Preferences.getInstance(CApplication.getInstance()).getSharePref();
    }

    public static CmbSymbolDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new CmbSymbolDataManager();
        }
        return mInstance;
    }

    /**
     * Parse errors are only logged. If the exchanges string parses but the symbols string does
     * not, the exchange info is kept and the pair list stays as it was.
     */
    public void init() {
        try {
            String exchangesStr = mPrefs.getString(PREFERENCE_CMB_EXCHANGES, "");
            String symbolsStr = mPrefs.getString(PREFERENCE_CMB_SYMBOLS, "");
            if (!exchangesStr.isEmpty()) {
                Gson gson = new Gson();
                mCmbExchangeInfoResponse = gson.fromJson(exchangesStr, new TypeToken<CmbExchangeInfoResponse>(){}.getType());
            }
            if (!TextUtils.isEmpty(symbolsStr)) {
                Gson gson = new Gson();
                mNewCoinPairListBean = gson.fromJson(symbolsStr, new TypeToken<NewCoinPairListBean>(){}.getType());
                // The default pair is taken only while none has been chosen, so later loads never
                // replace it.
                if (mDefaultCMBTradeCoinPair == null && mNewCoinPairListBean.symbol != null && mNewCoinPairListBean.symbol.size() > 0) {
                    mDefaultCMBTradeCoinPair = mNewCoinPairListBean.symbol.get(0);
                }
                loadSymbolsToMap(mNewCoinPairListBean);
            }

        } catch (JsonSyntaxException e) {
            DebugLog.e(TAG, e);
        }

        // The network request is made only when no saved exchange info could be read.
        if (mCmbExchangeInfoResponse == null) {
            getCmbExchangeCoinList("507", null);
        }

        if (UserInfo.isLogin()) {
            getFavorites();
        }
    }

    /**
     * Fills favorites from the server's list, as GSSymbolDataManager does, and flags the pairs
     * already held. A failure or a null array keeps the previous favorites. Stars the user set or
     * took off while the request was under way stay as set.
     */
    public void getFavorites() {
        // Cleared when the request is sent, so only the stars changed while this request is in
        // flight get replayed over the server's list.
        starsSinceAsked.clear();
        PostParams params = BParamsBuilder.post()
                .url(GSUrls.API_FAVORITE_LIST_URL)
                .build();
        HttpUtils.getInstance().request(params, FavoriteListResponse.class, new SimpleResponseListener<FavoriteListResponse>() {
            @Override
            public void onSuccess(FavoriteListResponse result) {
                super.onSuccess(result);
                if (CodeUtils.isSuccess(result, false) && result.getArray() != null) {
                    favorites.clear();
                    for (FavoriteListResponse.FavoriteBean bean : result.getArray()) {
                        favorites.put(bean.getExchangeId() + "." + bean.getSymbolId(), bean);
                    }
                    // Replays stars changed during the request over the server's list. A null
                    // entry marks a removal, and the next line deletes those nulls. For example,
                    // the server returns A and B while the user unstarred B and starred C, so the
                    // result is A and C.
                    favorites.putAll(starsSinceAsked);
                    favorites.values().removeAll(Collections.singleton(null));
                    // Only the held list is flagged. Lists already handed to listeners keep their
                    // own flags unless they are the same objects.
                    if (mNewCoinPairListBean != null && mNewCoinPairListBean.symbol != null) {
                        for (CoinPairBean bean : mNewCoinPairListBean.symbol) {
                            bean.setFavorite(favorites.containsKey(bean.getExchangeId() + "." + bean.getSymbolId()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps a star the signed-in user set or took off in favorites and on the pair held here (the
     * caller's may come from an older load), so that a later load of the pairs flags them as the
     * server now holds them.
     */
    public void setFavorite(CoinPairBean pair, boolean favorite) {
        String key = pair.getExchangeId() + "." + pair.getSymbolId();
        // The held pair is looked up by symbol id and changed only when its exchange matches as
        // well.
        CoinPairBean held = cmbSymbolMap.get(pair.getSymbolId());
        if (held != null && TextUtils.equals(held.getExchangeId(), pair.getExchangeId())) {
            held.setFavorite(favorite);
        }
        if (!favorite) {
            favorites.remove(key);
            // Records the removal as null so that a getFavorites call already in flight drops the
            // star instead of restoring it from the server's answer.
            starsSinceAsked.put(key, null);
            return;
        }
        // The new bean carries only the exchange and symbol ids, which is all the favourites key
        // and the flag checks read.
        FavoriteListResponse.FavoriteBean bean = new FavoriteListResponse.FavoriteBean();
        bean.setExchangeId(pair.getExchangeId());
        bean.setSymbolId(pair.getSymbolId());
        favorites.put(key, bean);
        starsSinceAsked.put(key, bean);
    }

    public void release() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        mInstance = null;
    }

    public CmbExchangeInfoResponse getCmbExchangesInfo() {
        return mCmbExchangeInfoResponse;
    }

    /**
     * Writes with commit, so the write finishes before this returns. A null response writes
     * nothing.
     */
    private void saveToNative(CmbExchangeInfoResponse coinPairNative) {
        try {
            if (coinPairNative == null)
                return;
            SharedPreferences.Editor edit = mPrefs.edit();
            Gson gson = new Gson();
            String coinsNativeStr = gson.toJson(coinPairNative, new TypeToken<CmbExchangeInfoResponse>(){}.getType());
            if (coinsNativeStr != null && !"".equals(coinsNativeStr)) {
                edit.putString(PREFERENCE_CMB_EXCHANGES, coinsNativeStr);
                edit.commit();
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e);
        }
    }

    /**
     * 获取所有交易代币
     */
    public void getCmbExchangeCoinList(String exchNo, final ResponseListener listener) {
        GetParams getParams = BParamsBuilder.get()
                .url(GSUrls.API_CMB_EXCHANGE_INFO)
                .addParam("combine_exch_no", exchNo)
                .build();
        HttpUtils.getInstance().request(getParams, CmbExchangeInfoResponse.class, new SimpleResponseListener<CmbExchangeInfoResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(CmbExchangeInfoResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, false)) {
                    // The listener gets the pair list built from the response before the response
                    // is saved and stored here. A failed response changes nothing here.
                    NewCoinPairListBean coinPairListBean = response.getCoinPairListBean();
                    if (listener != null)
                        listener.onSuccess(coinPairListBean);
                    saveToNative(response);
                    mCmbExchangeInfoResponse = response;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void getNewCoinPairList(final ResponseListener listener) {
        // With a held list and a listener, the caller is answered at once. The fetch below still
        // runs while bCacheNewSymbols is true, so the listener can receive onSuccess twice: first
        // the held list, then the fresh one.
        if (mNewCoinPairListBean != null && listener != null) {
            listener.onSuccess(mNewCoinPairListBean);
            if (!bCacheNewSymbols) {
                return;
            }
        }
        GetParams getParams = BParamsBuilder.get()
                .url(GSUrls.API_ALL_TOKEN_LIST_URL)
                .addParam("exch_no", "507")
                .build();
        HttpUtils.getInstance().request(getParams, GSAllCoinListResponse.class, new SimpleResponseListener<GSAllCoinListResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null)
                    listener.onFinish();
            }

            @Override
            public void onSuccess(GSAllCoinListResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response)) {
                    NewCoinPairListBean coinPairListBean = response.getCoinPairListBean(1);
                    if (CodeUtils.isSuccess(coinPairListBean, true)) {
                        //动态加载自选标记到容器中
                        List<CoinPairBean> symbolList = coinPairListBean.symbol;
                        // Pairs whose key is not in favorites keep the flag the response gave
                        // them, and nothing is flagged when favorites is empty.
                        if (symbolList != null && favorites.size() > 0 ) {
                            DebugLog.e("自选", "=============================");
                            for (CoinPairBean bean : symbolList) {
                                bean.setTradeType(1);
                                String key = bean.getExchangeId() + "." + bean.getSymbolId();
                                if (CmbSymbolDataManager.this.favorites.containsKey(key)){
                                    bean.setFavorite(true);
                                    DebugLog.e("自选", "== " + key);
                                }
                            }
                        }
                        // The listener is told before the list is stored and loadSymbolsToMap
                        // runs, so digit lookups made inside the callback still see the previous
                        // maps.
                        if (listener != null)
                            listener.onSuccess(coinPairListBean);
                        saveNewSymbolsToNative(coinPairListBean);
                        mNewCoinPairListBean = coinPairListBean;
                        if (mDefaultCMBTradeCoinPair == null && mNewCoinPairListBean.symbol != null && mNewCoinPairListBean.symbol.size() > 0) {
                            mDefaultCMBTradeCoinPair = mNewCoinPairListBean.symbol.get(0);
                        }
                        loadSymbolsToMap(coinPairListBean);
                        bCacheNewSymbols = false;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        // Rules are requested on every path that fetches pairs, but not when the held list was
        // returned early.
        getSymbolRules();
    }

    public void getSymbolRules() {
        GetParams getParams = BParamsBuilder.get()
                .url(GSUrls.API_SYMBOLS_RULES)
                .addParam("exch_no", "507")
                .build();
        HttpUtils.getInstance().request(getParams, CmbSymbolRulesResponse.class, new SimpleResponseListener<CmbSymbolRulesResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(CmbSymbolRulesResponse response) {
                super.onSuccess(response);
                // Entries pile up across calls: a later response overwrites matching keys and adds
                // new ones, and keys it lacks keep their earlier rule.
                if (GSCodeUtils.isSuccess(response, true)) {
                    List<CmbSymbolRulesResponse.DataBean> dataBeanList = response.getData();
                    if (dataBeanList != null && dataBeanList.size() > 0) {
                        for (CmbSymbolRulesResponse.DataBean bean : dataBeanList) {
                            String key = String.format("%1$s_%2$s_%3$s", bean.getStock_code_no(), bean.getPrice_type(), bean.getOrder_dir());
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
     * Returns null when no rule with that key has been loaded, including before getSymbolRules has
     * answered.
     */
    public CmbSymbolRulesResponse.DataBean getCurrentSymbolRule(String stockCode, String priceType, String orderDir) {
        String key = String.format("%1$s_%2$s_%3$s", stockCode, priceType, orderDir);
        return cmbSymbolRulesMap.get(key);
    }

    /**
     * Serialises the beans as they are, so the favourite flags set on them are saved too and come
     * back on the next init.
     */
    private void saveNewSymbolsToNative( NewCoinPairListBean allCoinBean) {
        try {
            if (allCoinBean == null)
                return;
            SharedPreferences.Editor edit = mPrefs.edit();
            Gson gson = new Gson();
            String coinsNativeStr =  gson.toJson(allCoinBean, new TypeToken<NewCoinPairListBean>(){}.getType());
            if (coinsNativeStr != null && !"".equals(coinsNativeStr)) {
                edit.putString(PREFERENCE_CMB_SYMBOLS, coinsNativeStr);
                edit.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The argument must already hold the symbol id joined with the quote token id, because
     * loadSymbolsToMap stores amount digits as "amount-"+symbolId+quoteTokenId. A missing or empty
     * key falls back to 8 digits.
     */
    public int getAmountDigitBySymbolIdAndTokenId(String symbolId ) {
        if (!TextUtils.isEmpty(symbolId) && cmbSymbolDigitMap.containsKey("amount-" + symbolId)) {
            return cmbSymbolDigitMap.get("amount-" + symbolId);
        }
        return 8;
    }

    /**
     * Looks up the plain key, which is the base-digit entry when given symbolId+baseTokenId and
     * the price-digit entry when given symbolId+quoteTokenId. An unknown key returns 8.
     */
    public int getTokenDigitBySymbolIdAndTokenId(String symbolId) {
        if (!TextUtils.isEmpty(symbolId) && cmbSymbolDigitMap.containsKey(symbolId)) {
            return cmbSymbolDigitMap.get(symbolId);
        }
        return 8;
    }


    public CoinPairBean getDefaultTradeCoinPair(){
        return mDefaultCMBTradeCoinPair;
    }
    /**
     * A null or empty list leaves both maps untouched. Otherwise both maps are cleared and
     * rebuilt, and each digit count from NumberUtils.calNumerCount is also set on the pair. A
     * precision string that is empty adds no entry for that pair.
     */
    private void loadSymbolsToMap(NewCoinPairListBean allCoinBean) {
        if (allCoinBean != null) {
            List<CoinPairBean> coinPairList = allCoinBean.symbol;
            if (coinPairList != null && coinPairList.size() > 0) {
                cmbSymbolMap.clear();
                cmbSymbolDigitMap.clear();
                for (CoinPairBean c : coinPairList) {
                    String baseDigitStr = c.getBasePrecision();
                    if (!TextUtils.isEmpty(baseDigitStr)){
                        int baseDigit = NumberUtils.calNumerCount(null, baseDigitStr);
                        c.setBaseDigit(baseDigit);
                        cmbSymbolDigitMap.put(c.getSymbolId() + c.getBaseTokenId(), baseDigit);
                    }

                    String amountDigitStr = c.getQuotePrecision();
                    if (!TextUtils.isEmpty(amountDigitStr)){
                        int amountDigit = NumberUtils.calNumerCount(null, amountDigitStr);
                        c.setAmountDigit(amountDigit);
                        cmbSymbolDigitMap.put("amount-"+ c.getSymbolId() + c.getQuoteTokenId(), amountDigit);
                    }

                    String priceDigitStr = c.getMinPricePrecision();
                    if (!TextUtils.isEmpty(priceDigitStr)){
                        int priceDigit = NumberUtils.calNumerCount(null, priceDigitStr);
                        c.setPriceDigit(priceDigit);
                        cmbSymbolDigitMap.put(c.getSymbolId() + c.getQuoteTokenId(), priceDigit);
                    }
                    String symbolId = c.getSymbolId();
                    cmbSymbolMap.put(symbolId, c);
                }
            }
        }
    }


    /**
     * Returns null when no pair list, or no token list within it, is held.
     */
    public List<QuoteTokensBean.TokenItem> getTokenList() {
        if (mNewCoinPairListBean != null && mNewCoinPairListBean.token != null) {
            return mNewCoinPairListBean.token;
        }
        return null;
    }

    /**
     * Returns a new list, empty rather than null when nothing is held, skipping null items and
     * empty token ids.
     */
    public List<String> getCmbTokensList() {
        List<String> tokens = new ArrayList<>();
        List<QuoteTokensBean.TokenItem> tokenItems = getTokenList();
        if (tokenItems != null) {
            for (QuoteTokensBean.TokenItem item : tokenItems) {
                if (item != null) {
                    String tokenId = item.getTokenId();
                    if (!TextUtils.isEmpty(tokenId)) {
                        tokens.add(tokenId);
                    }
                }
            }
        }
        return tokens;
    }
}
