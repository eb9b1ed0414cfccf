/*
 * Fetches dictionary data as a map of named maps and saves each inner map in shared preferences as
 * JSON under its outer key. Nothing is held in memory: getDict(key) and getValue re-read and
 * re-parse the saved string on every call, so they see whatever the last successful fetch
 * committed. init only starts the fetch, so reads made before the reply arrives see the previous
 * launch's data or nothing.
 */
package io.bhex.sdk.datamanager;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.core.Preferences;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.GSUrls;

import java.util.Map;

/**
 * 字典数据
 */

public class GSConstantDataManager {

    private static GSConstantDataManager mInstance;
    private SharedPreferences mPrefs;

    public static GSConstantDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new GSConstantDataManager();
        }

        return mInstance;
    }

    private GSConstantDataManager() {
        mPrefs = Preferences.getInstance(CApplication.getInstance()).getSharePref();
    }

    public void init() {
        getDict();
    }

    public void getDict() {
        final GetParams params = BParamsBuilder.get()
                .url(GSUrls.API_CONSTANT).build();


        // Only the success callback is handled, so after a failure the saved entries stay as they
        // were. Outer keys become preference names directly, in the same store the other managers
        // use.
        HttpUtils.getInstance().request(params, new SimpleResponseListener<Map<String, Map<String, String>>>() {
            @Override
            public void onSuccess(Map<String, Map<String, String>> result) {
                if (result != null) {
                    try {
                        SharedPreferences.Editor editor = mPrefs.edit();
                        Gson gson = new Gson();
                        for (String key : result.keySet()) {
                            String responseString = gson.toJson(result.get(key), new TypeToken<Map>() {
                            }.getType());
                            if (responseString != null && !"".equals(responseString)) {
                                editor.putString(key, responseString);
                            }
                        }
                        // All inner maps go out in a single commit. A serialization error for any
                        // key skips the commit, so none of the keys already put are saved.
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Returns the parsed map with raw types, or null when nothing is saved under the key, the same
     * case getValue checks for.
     */
    public Map getDict(String key) {
        String dict = mPrefs.getString(key, "");
        Gson gson = new Gson();
        Map map = gson.fromJson(dict, new TypeToken<Map>() {
        }.getType());
        return map;
    }

    /**
     * Returns null when the key has not been saved yet or holds no such entry. Values come back as
     * String because they were stored from Map<String, String>.
     */
    public String getValue(String key, String keyValue){
        String dict = mPrefs.getString(key, "");
        Gson gson = new Gson();
        Map map = gson.fromJson(dict, new TypeToken<Map>() {
        }.getType());
        if (map == null) {
            return null;
        }
        return (String) map.get(keyValue);
    }
}
