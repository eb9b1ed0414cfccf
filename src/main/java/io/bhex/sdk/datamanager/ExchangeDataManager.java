/*
 * Keeps one shared copy of the exchange list, loaded from a JSON string in shared preferences and
 * refreshed from the exchange-list endpoint. init must run before any lookup, because it creates
 * the map keyed by exchange number as text, fills it from the saved copy and then starts a network
 * query. A reply from either request path that passes GSCodeUtils.isSuccess replaces the held
 * response, adds its entries to the map and overwrites the saved JSON. Later launches therefore
 * start from the last good reply.
 */
package io.bhex.sdk.datamanager;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.core.Preferences;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.exchange.bean.ExchListResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易所列表数据（理论不变动）
 */

public class ExchangeDataManager {

    /**
     * Created lazily by getInstance and dropped by release; a new instance has no map until its
     * own init runs.
     */
    private static ExchangeDataManager mInstance;
    private SharedPreferences mPrefs;
    public static final String PREFERENCE_EXCHANGES = "EXCHANGES";
    private ExchListResponse mExchListResponse;
    /**
     * Keys are getExch_no() joined with an empty string, so exchange number 301 is stored under
     * the text "301". Entries are only added or overwritten, never removed, so an exchange missing
     * from a newer reply keeps its old entry.
     */
    private Map<String,ExchListResponse.ExchangeInfo> mExchangeInfoMap;

    public final static int EXCHANGES_MESSAGE = 1;

    private ExchangeDataManager() {
        mPrefs = Preferences.getInstance(CApplication.getInstance()).getSharePref();
    }

    /**
     * The first call builds the instance, and after release the next call builds a fresh one.
     */
    public static ExchangeDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new ExchangeDataManager();
        }
        return mInstance;
    }

    /**
     * Rebuilds the lookup map from the cached JSON first, so getExchangeInfo answers before the
     * network reply arrives. A malformed cache ends in the catch, and queryExchInfo still runs
     * afterwards so the cache can be replaced.
     */
    public void init() {
        try {
            mExchangeInfoMap = new HashMap<>();
            String exchangeData = mPrefs.getString(PREFERENCE_EXCHANGES,"");
            if (!exchangeData.isEmpty()) {
                Gson gson = new Gson();
                mExchListResponse = gson.fromJson(exchangeData,new TypeToken<ExchListResponse>() {
                }.getType());
                for (ExchListResponse.ExchangeInfo exchangeInfo : mExchListResponse.getArray()){
                    mExchangeInfoMap.put(exchangeInfo.getExch_no()+"",exchangeInfo);
                }
            }
        } catch (JsonSyntaxException e) {
            DebugLog.e(e);
        }
        queryExchInfo();
    }

    private void queryExchInfo(){        //初始化时获取交易所信息
        final GetParams params = BParamsBuilder.get().url(GSUrls.API_CMB_EXCHANGE_LIST).build();
        HttpUtils.getInstance().request(params, ExchListResponse.class, new SimpleResponseListener<ExchListResponse>(){
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(ExchListResponse response) {
                super.onSuccess(response);
                // A reply that fails the check leaves the map, the held response and the saved
                // copy as they were.
                if (GSCodeUtils.isSuccess(response, false)) {
                    mExchListResponse = response;
                    for (ExchListResponse.ExchangeInfo exchangeInfo : mExchListResponse.getArray()){    //保存返回的数据
                        mExchangeInfoMap.put(exchangeInfo.getExch_no() + "", exchangeInfo);
                    }
                    saveExchListToNative(response);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }


    //释放单例
    public void release() {
        // Only the static reference is cleared; callers still holding the old instance keep using
        // its data.
        mInstance = null;
    }

    //交易所列表信息
    public ExchListResponse getExchListResponse() {
        return mExchListResponse;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgType = msg.what;
        }
    };

    /**
     * commit writes synchronously, so the saved JSON is in place when this returns; a
     * serialization error is logged and the previous saved copy stays.
     */
    private void saveExchListToNative(ExchListResponse exchListResponse) {
        if(exchListResponse != null) {
            try {
                SharedPreferences.Editor editor = mPrefs.edit();
                Gson gson = new Gson();

                String responseString = gson.toJson(exchListResponse, new TypeToken<ExchListResponse>() {
                }.getType());
                if (responseString != null && !"".equals(responseString)) {
                    editor.putString(PREFERENCE_EXCHANGES, responseString);
                    editor.commit();
                }

            } catch (Exception e) {
                DebugLog.e(e);
            }
        }
    }

    public void getExchangeList(final ResponseListener listener) {

        // A held response answers at once with no request. With a null listener this check fails,
        // so the list is fetched again and the map and saved copy are refreshed.
        if (mExchListResponse != null && listener != null) {
            listener.onSuccess(mExchListResponse);
            return;
        }

        final GetParams params = BParamsBuilder.get().url(GSUrls.API_CMB_EXCHANGE_LIST).build();
        HttpUtils.getInstance().request(params, ExchListResponse.class, new SimpleResponseListener<ExchListResponse>(){
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(ExchListResponse response) {
                super.onSuccess(response);
                // Stores the reply only after the same isSuccess check that queryExchInfo makes.
                // It relies on init() having created mExchangeInfoMap.
                if (GSCodeUtils.isSuccess(response, false)) {
                    mExchListResponse = response;
                    for (ExchListResponse.ExchangeInfo exchangeInfo : mExchListResponse.getArray()){
                        mExchangeInfoMap.put(exchangeInfo.getExch_no()+"",exchangeInfo);
                    }
                    saveExchListToNative(response);
                }
                // The listener gets the reply even when it failed the check, so callers must test
                // the result code themselves.
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });

    }

    public ExchListResponse.ExchangeInfo getExchangeInfo(String exchNo){        //根据交易所编号拿到对应交易所信息
        // init must have run, because it creates the map; an unknown number gives null.
        return mExchangeInfoMap.get(exchNo);
    }

    /**
     * Returns true when the exchange's market trade config equals 2 and false for any other value.
     * An exchange not in the map also gives true, so asking for "301" before any data has loaded
     * returns true.
     */
    public Boolean IsMarketBuyAmount(String exchNo){
        ExchListResponse.ExchangeInfo exchangeInfo = mExchangeInfoMap.get(exchNo);
        if (exchangeInfo != null){
            if (exchangeInfo.getMarket_trade_config() == 2){
                return true;
            }else {
                return false;
            }
        }else {
            return true;
        }
    }

}
