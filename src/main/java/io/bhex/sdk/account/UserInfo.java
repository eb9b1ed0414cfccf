/*
 * Keeps the signed-in user's profile and login flag in key-value storage through SPEx, and decides
 * whether the app counts as logged in. The save methods write the full profile as JSON, plus
 * separate keys for id, email, mobile, GA binding and default account. The getters read these back
 * with empty-string defaults. Each login check first requires a non-empty cookie token and wipes
 * the stored profile when it is missing. It then consults the IS_LOGIN flag and, when fingerprint
 * is enabled, the fingerprint-auth flag. getToken extracts the jti claim from the JWT held in
 * HttpUtils.authAccess.
 */
package io.bhex.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import io.bhex.baselib.constant.AppData;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.Convert;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.account.bean.GSLoginResponse;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.datamanager.NetWorkApiManager;
import io.bhex.sdk.trade.bean.JWTAccessBean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class UserInfo {

    /**
     * Abstract callback with a single method that takes a boolean login result; it implements
     * Serializable, so an implementation can be serialized with other data.
     */
    public static abstract class AfterLoginInterFace implements Serializable {

        public abstract void AfterLogin(boolean bLogin);
    }

    /**
     * Writes the whole bean as JSON under USER_INFO_KEY, which getUserInfo reads. It also copies
     * five fields to their own keys, so getUserId and getDefaultAccountId can read them without
     * parsing JSON.
     */
    public static void saveUserInfo(UserInfoBean info) {
        SPEx.set(AppData.SPKEY.USER_INFO_KEY, Convert.toJson(info));
        SPEx.set("USER_INFO_ID", info.getUserId());
        SPEx.set("USER_INFO_EMAIL", info.getEmail());
        SPEx.set("USER_INFO_MOBILE", info.getMobile());
        SPEx.set("USER_INFO_BINDGA", info.isBindGA());
        SPEx.set("USER_INFO_ACCOUNT_ID", info.getDefaultAccountId());
    }

    /**
     * Only USER_INFO_ID is written, taken from uid_code; the JSON profile and the other keys keep
     * whatever they held before. getData() must be non-null here.
     */
    public static void saveUserInfo(GSLoginResponse info) {
        SPEx.set("USER_INFO_ID", info.getData().getUid_code());
    }

    /**
     * 保存登录状态到SP中
     *
     * @param isLogin 是否已经登录
     */
    public static void setLogin(boolean isLogin) {
        SPEx.set("IS_LOGIN", isLogin);
    }

    public static UserInfoBean getUserInfo() {
        // An empty or absent entry yields null, so callers must handle a missing profile.
        String info = SPEx.get(AppData.SPKEY.USER_INFO_KEY, "");
        if (!TextUtils.isEmpty(info)) {
            return Convert.fromJson(info, UserInfoBean.class);
        }
        return null;
    }

    /**
     * Removes every key written by the bean overload of saveUserInfo. It then releases the trade
     * API instance and sets IS_LOGIN to false, so isLogin reports logged out even if a cookie
     * remains.
     */
    public static void clearUserInfo() {
        SPEx.remove(AppData.SPKEY.USER_INFO_KEY);
        SPEx.remove("USER_INFO_ID");
        SPEx.remove("USER_INFO_EMAIL");
        SPEx.remove("USER_INFO_MOBILE");
        SPEx.remove("USER_INFO_BINDGA");
        SPEx.remove("USER_INFO_ACCOUNT_ID");
        NetWorkApiManager.releaseTradeInstance();
        UserInfo.setLogin(false);
    }

    //获取user Id
    public static String getUserId() {
        return SPEx.get("USER_INFO_ID", "");
    }

    public static String getDefaultAccountId() {
        return SPEx.get("USER_INFO_ACCOUNT_ID", "");
    }

    //是否已经登录
    public static boolean isLogin() {
        // With fingerprint enabled, both flags must hold: IS_LOGIN true with fingerprint auth
        // false gives false.
        boolean isFingerOpen = SPEx.isFingerOpen();
        boolean isFingerAuth = SPEx.isFingerAuth();
        // A missing cookie token counts as logged out regardless of IS_LOGIN. As a side effect it
        // also wipes the stored profile and the HttpUtils tokens.
        if (TextUtils.isEmpty(CookieUtils.getCookieToken())) {
            UserInfo.clearUserInfo();
            HttpUtils.getInstance().clearTokens();
            DebugLog.i("==清除了用户信息==");
            return false;
        }
        if (isFingerOpen) {
            return SPEx.get("IS_LOGIN", false) && isFingerAuth;
        } else {
            return SPEx.get("IS_LOGIN", false);
        }
    }

    //是否登录显示提示信息
    public static boolean isLogin(Context context, String message) {
        // Same decision as isLogin(), but every false result also calls BhexSdk.NoCookieNotity
        // with the context and an empty string.
        boolean isFingerOpen = SPEx.isFingerOpen();
        boolean isFingerAuth = SPEx.isFingerAuth();
        if (TextUtils.isEmpty(CookieUtils.getCookieToken())) {
            UserInfo.clearUserInfo();
            HttpUtils.getInstance().clearTokens();
            DebugLog.i("==清除了用户信息==");
            BhexSdk.NoCookieNotity(context, "");
            return false;
        }
        if (isFingerOpen) {
            if (SPEx.get("IS_LOGIN", false) && isFingerAuth) {
                return true;
            } else {
                BhexSdk.NoCookieNotity(context, "");
                return false;
            }
        } else {
            if (SPEx.get("IS_LOGIN", false)) {
                return true;
            } else {
                BhexSdk.NoCookieNotity(context, "");
                return false;
            }
        }
    }

    //是否登录跳入登录界面
    public static boolean LoginAndGoin(Activity context, String message, int reqCode) {
        // Same decision again; false results pass the message and request code to NoCookieNotity.
        // Unlike the two isLogin methods, the no-cookie branch here clears user info but does not
        // call clearTokens.
        boolean isFingerOpen = SPEx.isFingerOpen();
        boolean isFingerAuth = SPEx.isFingerAuth();
        if (TextUtils.isEmpty(CookieUtils.getCookieToken())) {
            UserInfo.clearUserInfo();
            DebugLog.i("==清除了用户信息==");
            BhexSdk.NoCookieNotity(context, message, reqCode);
            return false;
        }
        if (isFingerOpen) {
            if (SPEx.get("IS_LOGIN", false) && isFingerAuth) {
                return true;
            } else {
                BhexSdk.NoCookieNotity(context, message, reqCode);
                return false;
            }
        } else {
            if (SPEx.get("IS_LOGIN", false)) {
                return true;
            } else {
                BhexSdk.NoCookieNotity(context, message, reqCode);
                return false;
            }
        }
    }

    /**
     * 获取AccessToken
     */
    public static String getToken() {
        // Stays empty when authAccess is empty or contains no dot, or when parsing yields no bean.
        String token = "";
        String access = HttpUtils.authAccess;
        if (!TextUtils.isEmpty(access)) {
            // A JWT has the form header.payload.signature, so index 1 is the Base64 payload: for
            // "h.p.s" the list is [h, p, s] and p is decoded.
            List<String> listInfo = Arrays.asList(access.split("\\."));
            if (listInfo != null && listInfo.size() > 1) {
                byte[] info = Base64.decode(listInfo.get(1), Base64.DEFAULT);
                // The decoded payload JSON is mapped to JWTAccessBean, and its jti claim becomes
                // the returned token.
                JWTAccessBean bean = JSON.parseObject(new String(info), JWTAccessBean.class);
                if (bean != null){
                    token = bean.getJti();
                }
            }
        }
        return token;
    }
}
