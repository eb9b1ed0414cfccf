/*
 * Keeps exchange rates in memory and converts token amounts into the chosen fiat currency or into
 * BTC. Two sources feed it. The first is a GET rate list keyed by token id, cached as JSON in
 * shared preferences and reloaded at construction. The second is a POST rate list, fetched only
 * while logged in and keyed as "exchange_base_quote" in lower case. A Timer refreshes both every
 * 60 seconds on its own thread, starting one period after the singleton is built, and static
 * helpers read the singleton and the current RateKind from RateAndLocalManager.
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
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.bean.RatesResponse;
import io.bhex.sdk.quote.gsbean.GSRatesResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RateDataManager {

    public static final String PREFERENCE_RARES = "rates";
    private static RateDataManager mInstance;
    /**
     * This is null until a rate list is loaded from the cache or the network. saveRatesToMem
     * replaces it whole rather than changing it.
     */
    private HashMap<String, RatesResponse.RateBean> currentRateMap;
    /**
     * Entries are only added or overwritten and never removed, so rates from earlier responses
     * stay available.
     */
    private       HashMap<String, GSRatesResponse.RateBean> currentGSRateMap = new HashMap<>();
    /**
     * Used as both the first delay and the repeat interval, in milliseconds.
     */
    private static final int nPeriod = 60000;

    private SharedPreferences mPrefs = (Preferences.getInstance(CApplication.getInstance()).getSharePref());

    private Timer timer = new Timer();
    /**
     * Runs on the Timer's background thread. Both requests are only started here, and their
     * results arrive later through the listeners.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            GetRates();
            GetGSRates();
        }
    };

    private RateDataManager() {
        InitRateData();
    }

    public static RateDataManager GetInstance() {
        if (null == mInstance) {
            mInstance = new RateDataManager();
        }
        return mInstance;
    }


    /**
     * The refresh is scheduled first, then the cached list is restored so conversions work before
     * the first network reply. Malformed cached JSON is printed and ignored, which leaves the map
     * null.
     */
    private void InitRateData() {
        timer.schedule(task, nPeriod, nPeriod);
        try {
            String rateStr = mPrefs.getString(PREFERENCE_RARES, "");
            if (!rateStr.isEmpty()) {
                RatesResponse ratesResponse = new Gson().fromJson(rateStr, new TypeToken<RatesResponse>() {
                }.getType());
                saveRatesToMem(ratesResponse);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the timer and drops the singleton. A later GetInstance builds a new instance with a
     * fresh Timer and reloads the cache.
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
     * Returns "" when the token id or amount is empty, when the amount is the text "null", and
     * when the token has no rate. It picks the USD or CNY field by the current RateKind and
     * multiplies, so amount "2" with CNY rate "7" becomes the text of mul("2", "7"). If no map
     * exists yet, it starts both fetches and returns "" for this call.
     */
    public String valueOfPrice(String tokenId, String amount) {
        String price = "";
        if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(amount) || "null".equals(amount)) {
            return price;
        }
        if (currentRateMap != null) {
            RatesResponse.RateBean rateBean = currentRateMap.get(tokenId);
            if (rateBean != null) {
                String coinRate = "";
                switch (RateAndLocalManager.GetInstance(CApplication.getInstance()).getCurRateKind()) {
                    case USD:
                        coinRate = rateBean.getUSD();
                        break;
                    case CNY:
                        coinRate = rateBean.getCNY();
                        break;
                    default:
                        coinRate = rateBean.getUSD();
                        break;
                }
                price = NumberUtils.mul(amount, coinRate) + "";
            }
        } else {
            GetRates();
            GetGSRates();
        }
        return price;
    }

    /**
     * Serializes the whole response with Gson and commits it synchronously. A null response is
     * skipped, and any exception is printed.
     */
    private void saveRatesToNative(RatesResponse ratesResponse) {
        if (ratesResponse != null) {
            try {
                SharedPreferences.Editor editor = mPrefs.edit();
                String ratesJsonStr = new Gson().toJson(ratesResponse, new TypeToken<RatesResponse>() {
                }.getType());
                if (ratesJsonStr != null && !"".equals(ratesJsonStr)) {
                    editor.putString(PREFERENCE_RARES, ratesJsonStr);
                    editor.commit();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Only responses that CodeUtils accepts update memory and the preference cache. Errors leave
     * both unchanged.
     */
    public void GetRates() {
        GetParams rates = BParamsBuilder.<GetParams.Builder>get()
                .url(Urls.API_BASIC_RATES_URL)
                .build();

        HttpUtils.getInstance().request(rates, RatesResponse.class, new SimpleResponseListener<RatesResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);

            }

            @Override
            public void onSuccess(RatesResponse ratesResponse) {
                super.onSuccess(ratesResponse);
                if(CodeUtils.isSuccess(ratesResponse)){
                    saveRatesToMem(ratesResponse);
                    saveRatesToNative(ratesResponse);
                }
            }
        });
    }


    public void GetGSRates() {
        // When no user is logged in, no request is made and the map keeps whatever it already
        // holds.
        if(UserInfo.isLogin()) {
            PostParams rates = BParamsBuilder.<PostParams.Builder>post()
                    .url(GSUrls.API_QUERY_CRNCY_RATE)
                    .build();
            HttpUtils.getInstance().request(rates, GSRatesResponse.class, new SimpleResponseListener<GSRatesResponse>() {
                @Override
                public void onBefore() {
                    super.onBefore();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                }

                @Override
                public void onSuccess(GSRatesResponse ratesResponse) {
                    super.onSuccess(ratesResponse);
                    if(GSCodeUtils.isSuccess(ratesResponse, true)){
                        List<GSRatesResponse.RateBean> rateList = ratesResponse.getArray();
                        for(GSRatesResponse.RateBean rateBean : rateList){
                            // Exchange "301" with base "BTC" and quote "USD" gives the key
                            // "301_btc_usd". The readers below build keys in the same shape.
                            String key = String.format("%1$s_%2$s_%3$s", rateBean.getExch_no(), rateBean.getBase_crncy_type().toLowerCase(), rateBean.getQuote_crncy_type().toLowerCase());
                            currentGSRateMap.put(key, rateBean);
                        }

                    }
                }
            });
        }
    }

    /**
     * A fresh map is built and swapped in at the end, so readers see either the old map or the
     * complete new one. A null or empty list returns early and keeps the previous map, and a later
     * bean with the same token id replaces an earlier one.
     */
    private void saveRatesToMem(RatesResponse ratesResponse) {
        HashMap<String, RatesResponse.RateBean> rateMap = new HashMap<>();
        List<RatesResponse.RateBean> rateList = ratesResponse.getArray();
        if (rateList == null || rateList.isEmpty()) {
            return;
        }
        for (RatesResponse.RateBean rateBean : rateList) {
            if (rateBean != null) {
                String tokenId = rateBean.getTokenId();
                // The USDT entry also sets RateKind.priceToUSD for both currencies from its USD
                // and CNY fields.
                if (!TextUtils.isEmpty(tokenId) && tokenId.equalsIgnoreCase("USDT")) {
                    setRatesPriceToUSD(rateBean);
                }
                rateMap.put(tokenId, rateBean);
            }
        }
        currentRateMap = rateMap;
    }

    private void setRatesPriceToUSD(RatesResponse.RateBean coinItem) {
        RateAndLocalManager.RateKind.USD.priceToUSD = coinItem.getUSD();
        RateAndLocalManager.RateKind.CNY.priceToUSD = coinItem.getCNY();
    }

    public static String CurRatePrice(String tokenId, String amount) {
        String price = RateDataManager.GetInstance().valueOfPrice(tokenId, amount);
        return price;
    }

    public static String CurGSRatePrice(String exchno, String fromTokenId, String fromAmount) {
        String price = "";
        String target = "";
        RateAndLocalManager.RateKind kind = RateAndLocalManager.GetInstance(CApplication.getInstance()).getCurRateKind();
        switch (kind) {
            case USD:
                target = "USD";
                break;
            case CNY:
                target = "CNY";
                break;
            default:
                target = "USD";
                break;
        }

        // Empty inputs give "0.00000", whereas a missing rate entry gives "".
        if (TextUtils.isEmpty(fromTokenId) || TextUtils.isEmpty(fromAmount)) {
            return "0.00000";
        }

        // Exchange "301", token "ETH" and CNY give the key "301_eth_cny".
        String key = String.format("%1$s_%2$s_%3$s", exchno, fromTokenId.toLowerCase(), target.toLowerCase());
        if(RateDataManager.GetInstance().currentGSRateMap != null){
            GSRatesResponse.RateBean rateBean = RateDataManager.GetInstance().currentGSRateMap.get(key);
            if(rateBean != null){
                price = NumberUtils.mul(fromAmount, rateBean.getTrans_rate()) + "";
            }
        }
        return price;
    }

    /**
     * An empty amount is formatted as "0". The result is prefixed with the current RateKind
     * symbol, for example "$" for USD.
     */
    public static String getShowLegalMoney(String amount, int scale){
        String newAmount = "";
        if (TextUtils.isEmpty(amount)) {
            newAmount = NumberUtils.roundFormatDown("0", scale);
        } else {
            newAmount = NumberUtils.roundFormatDown(amount, scale);
        }

        return CurRateSymbol() + newAmount;
    }

    /**
     * Multiplies by the bean's BTC field and returns "" when there is no map or no entry. Unlike
     * valueOfPrice, it starts no fetch and does not check the amount.
     */
    public String TokenToBTC(String tokenId, String amount) {
        String price = "";
        if (currentRateMap != null) {
            RatesResponse.RateBean rateBean = currentRateMap.get(tokenId);
            if (rateBean != null) {
                price = NumberUtils.mul(amount, rateBean.getBTC()) + "";
            }
        }
        return price;
    }

    public static String getTokenToBTC(String tokenId, String amount) {
        return GetInstance().TokenToBTC(tokenId, amount);
    }
    /**
     * Lookups are tried in this order. Empty inputs give "0.00000", and "btc" in any case returns
     * the amount as is; then a direct token_btc entry is used. Failing that, a usdt token's amount
     * is passed to NumberUtils.div with the exchange's btc_usd rate, and any other token is first
     * multiplied by its token_usd rate before that div. If nothing matches, the result is "".
     */
    public static String getGSTokenToBTC(String exchno, String tokenId, String amount) {
        if(TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(amount)){
            return "0.00000";
        }
        else if(tokenId.toLowerCase().equals("btc")){
            return amount;
        }
        else {
            String price = "";
            if (RateDataManager.GetInstance().currentGSRateMap != null) {
                String key = String.format("%1$s_%2$s_%3$s", exchno, tokenId.toLowerCase(), "btc");
                GSRatesResponse.RateBean rateBean = RateDataManager.GetInstance().currentGSRateMap.get(key);
                if (rateBean != null) {
                    price = NumberUtils.mul(amount, rateBean.getTrans_rate()) + "";
                } else {
                    String key_btc_usdt = String.format("%1$s_%2$s_%3$s", exchno, "btc", "usd");
                    GSRatesResponse.RateBean rateBeanBtc = RateDataManager.GetInstance().currentGSRateMap.get(key_btc_usdt);
                    if(tokenId.toLowerCase().equals("usdt") && rateBeanBtc != null){
                        price = NumberUtils.div(rateBeanBtc.getTrans_rate(), amount) + "";
                    }
                    else { //other to usdt to btc
                        String usdtKey = String.format("%1$s_%2$s_%3$s", exchno, tokenId.toLowerCase(), "usd");
                        GSRatesResponse.RateBean usdtBean = RateDataManager.GetInstance().currentGSRateMap.get(usdtKey);
                        if(usdtBean != null && rateBeanBtc != null){
                            // mul returns a double here, and its text form is what div receives.
                            double rate = NumberUtils.mul(amount, usdtBean.getTrans_rate());
                            String usdt = "" + rate;
                            String total = NumberUtils.div(rateBeanBtc.getTrans_rate(), usdt) + "";
                            price = total + "";
                        }
                    }
                }
            }
            return price;
        }

    }
    /**
     * Always uses the USD field of the "BTC" bean, whatever the current RateKind.
     */
    public String BTCToUSDT(String amount) {
        String price = "";
        if (currentRateMap != null) {
            RatesResponse.RateBean rateBean = currentRateMap.get("BTC");
            if (rateBean != null) {
                price = NumberUtils.mul(amount, rateBean.getUSD()) + "";
            }
        }
        return price;
    }

    public static String getBTCToUSDT(String amount) {
        return GetInstance().BTCToUSDT(amount);

    }

    /**
     * The symbol, code and name all come from the current RateKind. The name follows the language
     * in effect when RateKind names were last loaded.
     */
    public static String CurRateSymbol() {
        String curRate = RateAndLocalManager.GetInstance(CApplication.getInstance()).getCurRateKind().symbol;
        return curRate;
    }

    public static String CurRateCode() {
        String code = RateAndLocalManager.GetInstance(CApplication.getInstance()).getCurRateKind().code;
        return code;
    }
    public static String CurRateName() {
        String name = RateAndLocalManager.GetInstance(CApplication.getInstance()).getCurRateKind().name;
        return name;
    }
}
