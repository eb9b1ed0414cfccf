/*
 * Holds margin-trading data: the margin account, the margin currency list with a map from each
 * currency to its entry, and a saved deposit currency list. init restores both lists from JSON in
 * shared preferences and then requests the account. requestMarginCrncyList answers from memory
 * when it can, and both of its branches also fetch the list from the server. Only replies that
 * pass GSCodeUtils.isSuccess replace held data.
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
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.MarginAccountResponse;
import io.bhex.sdk.margin.bean.MarginCurrencyBean;
import io.bhex.sdk.margin.bean.MarginCurrencyListResponse;
import io.bhex.sdk.margin.bean.MarginDepositCrncyBean;
import io.bhex.sdk.margin.bean.MarginDepositCrncyListResponse;
import io.bhex.sdk.margin.bean.MarginPoolAssetResponse;

import java.util.HashMap;
import java.util.Set;

/**
 * 杠杆交易管理
 */

public class GSMarginDataManager {

    private static GSMarginDataManager mInstance;
    private SharedPreferences mPrefs;
    public static final String PREFERENCE_MARGIN_SYMBOL = "GS_MARGIN_SYMBOL";
    public static final String PREFERENCE_MARGIN_CURRENCY = "GS_MARGIN_CURRENCY";
    public static final String PREFERENCE_MARGIN_DEPOSIT_CURRENCY = "GS_MARGIN_DEPOSIT_CURRENCY";
    private MarginCurrencyListResponse marginCrncyList;
    private MarginDepositCrncyListResponse marginDepositCrncyList;

    /**
     * Set only by a successful account reply; until then the exchange group and exchange getters
     * return an empty string.
     */
    private MarginAccountResponse marginAccount;    //杠杆相关信息

    /**
     * 币种对应的信息
     */
    private HashMap<String, MarginCurrencyBean> marginCurrencyBeanMap = new HashMap<>();
    private HashMap<String, MarginDepositCrncyBean> marginDepositCrncyBeanMap = new HashMap<>();

    private GSMarginDataManager() {
        mPrefs = Preferences.getInstance(CApplication.getInstance()).getSharePref();
    }

    public static GSMarginDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new GSMarginDataManager();
        }
        return mInstance;
    }

    public void init() {
        try {
            String marginDepositCrncyString = mPrefs.getString(PREFERENCE_MARGIN_DEPOSIT_CURRENCY,"");
            String marginCurrencyString = mPrefs.getString(PREFERENCE_MARGIN_CURRENCY,"");
            // The saved list goes into marginCrncyList only. marginCurrencyBeanMap is filled only
            // by a remote reply, so getMarginCrncys stays empty after init until one arrives.
            if (!TextUtils.isEmpty(marginCurrencyString)) {
                Gson gson = new Gson();
                marginCrncyList = gson.fromJson(marginCurrencyString,new TypeToken<MarginCurrencyListResponse>() {
                }.getType());
            }
            if (!TextUtils.isEmpty(marginDepositCrncyString)) {
                Gson gson = new Gson();
                marginDepositCrncyList = gson.fromJson(marginDepositCrncyString,new TypeToken<MarginDepositCrncyListResponse>() {
                }.getType());
            }

            // This call is inside the try, so a malformed saved string throws first and the
            // account request is skipped. With a null listener the cache check fails, so this
            // always goes to the network.
            getMarginAccount(null);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public Set<String> getMarginCrncys() {
        // The key set is a live view of the map, so it changes when a later reply clears and
        // refills the map.
        if (marginCurrencyBeanMap != null) {
            return marginCurrencyBeanMap.keySet();
        } else {
            return null;
        }
    }

    public void getMarginAccount(final ResponseListener listener) {
        // The held account answers only when there is a listener and a non-empty exchange group
        // number; otherwise a request is made.
        if(marginAccount != null && listener != null && marginAccount.getData() != null && (!TextUtils.isEmpty(marginAccount.getData().getExch_group_no()))) {
            listener.onSuccess(marginAccount);
            return;
        }

        GetParams getParams = BParamsBuilder
                .get()
                .url(GSUrls.API_MARGIN_QUERY_ACCOUNT)
                .build();

        HttpUtils.getInstance().request(getParams, MarginAccountResponse.class, new SimpleResponseListener<MarginAccountResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish is passed on whenever the library reports it, while onSuccess reaches
                // the listener only after the check below. listener.onError is never called from
                // here.
                if(listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onSuccess(MarginAccountResponse result) {
                super.onSuccess(result);
                if(GSCodeUtils.isSuccess(result, false)) {
                    marginAccount = result;
                    if(listener != null) {
                        listener.onSuccess(result);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * Returns an empty string both before any account loads and when the reply carries no data.
     */
    public String getMarginExchGroupNo() {
        if(marginAccount != null) {
            MarginAccountResponse.DataBean data = marginAccount.getData();
            if(data != null) {
                return data.getExch_group_no();
            }
        }

        return "";
    }

    public String getMarginExchNo() {
        if(marginAccount != null) {
            MarginAccountResponse.DataBean data = marginAccount.getData();
            if(data != null) {
                return data.getExch_no();
            }
        }

        return "";
    }

    //缓存
    public void requestMarginCrncyList(final SimpleResponseListener<MarginCurrencyListResponse> listener) {
        // With a held list the listener is answered at once and must not be null, and the refresh
        // runs without it so the caller is not called twice. With no held list the listener waits
        // for the remote reply and hears nothing if that reply fails the check.
        if (marginCrncyList != null) {
            listener.onSuccess(marginCrncyList);
            requestRemoteMarginCrncyList(null);
        } else {
            requestRemoteMarginCrncyList(listener);
        }
    }

    /**
     * Only replies that pass isSuccess replace the in-memory list, the currency map and the saved
     * copy. The listener hears first, and persisting happens afterwards.
     */
    private void requestRemoteMarginCrncyList(final SimpleResponseListener<MarginCurrencyListResponse> listener) {
        MarginApi.requestMarginCurrencyList("", new SimpleResponseListener<MarginCurrencyListResponse>() {
            @Override
            public void onSuccess(MarginCurrencyListResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, false)) {
                    marginCrncyList = response;
                    if (response.getData() != null) {
                        // The map is cleared only when the reply has data, so a successful reply
                        // without data keeps the old entries; a currency that appears twice keeps
                        // its last entry.
                        marginCurrencyBeanMap.clear();
                        for (MarginCurrencyBean bean : response.getData()) {
                            marginCurrencyBeanMap.put(bean.getMargin_crncy(), bean);
                        }
                    }
                    if (listener != null) {
                        listener.onSuccess(marginCrncyList);
                    }
                    SharedPreferences.Editor editor = mPrefs.edit();
                    Gson gson = new Gson();
                    String responseString = gson.toJson(response,new TypeToken<MarginCurrencyListResponse>() {
                    }.getType());
                    // The guard keeps an empty serialization from overwriting the previously saved
                    // list.
                    if (!TextUtils.isEmpty(responseString)) {
                        editor.putString(PREFERENCE_MARGIN_CURRENCY, responseString);
                        editor.commit();
                    }
                }
            }
        });
    }

    public void requestMarginPoolAsset(String currency, final SimpleResponseListener<MarginPoolAssetResponse> simpleResponseListener) {
    }

}
