/*
 * Static entry point the host app uses to configure and run the SDK. InitConfig stores the context
 * and builds every endpoint URL through UrlsConfig; Start then creates the data managers and Stop
 * releases them. Two static listener slots let SDK code pass no-cookie events, response errors and
 * request details to the host app. Each slot holds one listener, and setting a new one replaces
 * the old.
 */
package io.bhex.sdk;

import android.app.Activity;
import android.content.Context;

import io.bhex.baselib.network.params.UploadParam;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.ExchangeDataManager;
import io.bhex.sdk.datamanager.GSConstantDataManager;
import io.bhex.sdk.datamanager.NetWorkApiManager;
import io.bhex.sdk.datamanager.RateAndLocalManager;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;

public class BhexSdk {
    /**
     * 获取context
     */
    public static Context getContext() {
        // Null until InitConfig runs with a non-null config.
        return mContext;
    }

    private static Context mContext;

    /**
     * 用于处理noCookie事件
     */
    private static OnNoCookieListener noCookieListener;

    /**
     * 网络类型
     */
    public static String netType;

    /**
     * 用于处理upload事件
     */
    private static OnResponseErrorListener responseErrorListener;

    /**
     * 初始化SDK配置
     */
    public static void InitConfig(Context context, Config config, boolean debug) {
        // A null config returns before anything is set, so the context, netType and every URL
        // field stay unset.
        if (config == null) return;
        mContext = context;
        UrlsConfig.init(debug, config);
        // The network type is read once here and kept in netType; nothing in this class refreshes
        // it later.
        netType = DevicesUtil.GetNetworkType(mContext);//网络连接和支持状态的控制
        RateAndLocalManager.GetInstance(mContext);//汇率和语言环境
    }

    /**
     * 用于处理SDK NoCookie 用户被踢
     */
    public static void NoCookieNotity(Context context, String message) {
        // With no listener set, the event is dropped without any other handling.
        if (noCookieListener != null) {
            noCookieListener.OnNoCookie(context, message);
        }
    }

    /**
     * 用于处理SDK NoCookie 用户被踢
     */
    public static void NoCookieNotity(Activity context, String message, int requestCode) {
        if (noCookieListener != null) {
            noCookieListener.OnNoCookie(context, message, requestCode);
        }
    }

    /**
     * 设置noCookie回传接口
     */
    public static void SetNoCookieListener(OnNoCookieListener listener) {
        // Replaces any earlier listener; passing null turns the no-cookie notifications off.
        noCookieListener = listener;
    }

    /**
     * 上传处理SDK Response error 事件
     *
     * @param code :响应code
     * @param desc :响应描述
     */
    public static void ResponseErrorNotity(String code, String desc) {
        if (responseErrorListener != null) {
            responseErrorListener.OnUploadResponseError(code, desc);
        }
    }

    /**
     * 上传处理SDK req request 事件
     *
     * @param params :自定义公共参数列表
     */
    public static void NetRequestNotity(UploadParam params) {
        // Both the listener and params must be non-null, otherwise nothing is reported.
        if (responseErrorListener != null) {
            if (params != null) {
                responseErrorListener.OnUploadNetRequest(params);
            }
        }
    }

    /**
     * 设置Upload 监听器
     */
    public static void SetUploadResponseErrorListener(OnResponseErrorListener listener) {
        // One slot serves both ResponseErrorNotity and NetRequestNotity, so a single listener
        // receives both kinds of event.
        responseErrorListener = listener;
    }


    /**
     * 初始化SDK中所有管理器
     */
    public static void Start() {
        // Constants and exchange data are initialized before symbols. The return values of the
        // RateDataManager and quote instance calls are unused; those calls only make sure the
        // instances exist.
        GSConstantDataManager.getInstance().init();
        ExchangeDataManager.getInstance().init();
        SymbolDataManager.GetInstance().Init();
        RateDataManager.GetInstance();
        NetWorkApiManager.getQuoteInstance();
        // Favorites are fetched only when a user is logged in.
        if (UserInfo.isLogin()) {
            SymbolDataManager.GetInstance().getFavorites();
        }
    }

    /**
     * 结束SDK中所有管理器
     */
    public static void Stop() {
        // Releases the symbol, rate and exchange managers and both the quote and the trade network
        // instances.
        SymbolDataManager.GetInstance().release();
        RateDataManager.GetInstance().release();
        NetWorkApiManager.releaseQuoteInstance();
        NetWorkApiManager.releaseTradeInstance();
        ExchangeDataManager.getInstance().release();
    }


    //NotifyNoCookie 处理回传接口
    public interface OnNoCookieListener {
        void OnNoCookie(Context context, String message);
        void OnNoCookie(Activity context, String message, int requestCode);
    }

    //NotifyRespnseError 上传处理回传接口
    public interface OnResponseErrorListener {
        void OnUploadResponseError(String code, String desc);
        void OnUploadNetRequest(UploadParam params);
    }
}
