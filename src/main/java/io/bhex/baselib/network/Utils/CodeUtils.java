package io.bhex.baselib.network.Utils;

import android.content.Context;
import android.text.TextUtils;

import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.network.response.GSResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.account.bean.enums.ERROR_CODE;
import io.bhex.sdk.account.bean.enums.GS_ERROR_CODE;

/**
 * Success check of a response: not null, code null/""/"0" and, for a GSResponse, error_code
 * null/""/"0" too.
 */
public class CodeUtils {

    public static boolean isSuccess(BaseResponse response) {
        return isSuccess(response, false);
    }

    /**
     * showErr: toast the server's message (msg, else error_info) when the check fails.
     */
    public static boolean isSuccess(BaseResponse response, boolean showErr) {
        if (response != null && isZero(response.getCode())
                && (!(response instanceof GSResponse) || isZero(((GSResponse) response).getError_code()))) {
            return true;
        }
        if (showErr) {
            ToastUtils.showShort(errorMessage(response));
        }
        return false;
    }

    /**
     * Like isSuccess, but a not-logged-in code asks the app to log in (BhexSdk's no-cookie
     * listener, with caller as the message) instead of toasting.
     */
    public static boolean isSuccessAutoLogin(Context context, BaseResponse response, boolean showErr,
                                             String caller) {
        if (isSuccess(response)) {
            return true;
        }
        if (isNoLogin(response)) {
            BhexSdk.NoCookieNotity(context, caller);
        } else if (showErr) {
            ToastUtils.showShort(context, errorMessage(response));
        }
        return false;
    }

    static boolean isNoLogin(BaseResponse response) {
        if (response == null) {
            return false;
        }
        String code = response.getCode();
        if (TextUtils.isEmpty(code) && response instanceof GSResponse) {
            code = ((GSResponse) response).getError_code();
        }
        return ERROR_CODE.NO_LOGIN.getCode().equals(code) || GS_ERROR_CODE.NO_LOGIN.getCode().equals(code);
    }

    static String errorMessage(BaseResponse response) {
        if (response == null) {
            return null;
        }
        if (TextUtils.isEmpty(response.getMsg()) && response instanceof GSResponse) {
            return ((GSResponse) response).getError_info();
        }
        return response.getMsg();
    }

    private static boolean isZero(String code) {
        return TextUtils.isEmpty(code) || "0".equals(code);
    }
}
