package io.bhex.sdk.datamanager;

import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.trade.GSTradeApi;
import io.bhex.sdk.trade.bean.AllAssetResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton holding the latest all-accounts asset summary (GSTradeApi.RequstAllAsset) and telling
 * its observers when a new one arrives.
 */
public class AssetUtilsManager {

    /**
     * Told on the UI thread after each new summary; read it with GetAllAsset().
     */
    public interface AssetChangeInterface {
        void OnAssetChanged();
    }

    private static AssetUtilsManager mInstance;

    private final List<AssetChangeInterface> observers = new CopyOnWriteArrayList<>();
    private AllAssetResponse allAssetResponse;
    private BasicFunctionsConfig basicFunctionsConfig;

    public static synchronized AssetUtilsManager GetInstance() {
        if (mInstance == null) {
            mInstance = new AssetUtilsManager();
        }
        return mInstance;
    }

    private AssetUtilsManager() {
    }

    /**
     * The broker's switched-off families, as the asset screen uses them.
     */
    public void setBasicFuncConfig(BasicFunctionsConfig config) {
        basicFunctionsConfig = config;
    }

    /**
     * The latest summary, or null before the first successful request.
     */
    public AllAssetResponse GetAllAsset() {
        return allAssetResponse;
    }

    /**
     * Fetches a new summary (only when logged in); on success stores it and tells the observers.
     */
    public void requestAllAsset() {
        if (!UserInfo.isLogin()) {
            return;
        }
        GSTradeApi.RequstAllAsset("", new SimpleResponseListener<AllAssetResponse>() {
            @Override
            public void onSuccess(AllAssetResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response)) {
                    allAssetResponse = response;
                    notifyObservers();
                }
            }
        });
    }

    /**
     * Adding an observer also asks for a fresh summary, so it gets called back soon.
     */
    public void AddAssetObserver(AssetChangeInterface observer) {
        if (observer == null) {
            return;
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
        requestAllAsset();
    }

    public void removeAssetObserver(AssetChangeInterface observer) {
        observers.remove(observer);
    }

    private void notifyObservers() {
        for (AssetChangeInterface observer : observers) {
            observer.OnAssetChanged();
        }
    }
}
