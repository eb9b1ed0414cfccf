/*
 * Watches responses for a login-expired code and resets the session when it finds one, passing
 * requests and responses through unchanged. Bodies of 2xx, 400 and 500 replies are peeked from a
 * clone of the buffered source and parsed as a GSResponse. The result is checked against both
 * NO_LOGIN codes. A match clears user info and HTTP tokens and posts an EventLogin on the default
 * EventBus.
 */
package io.bhex.baselib.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import io.bhex.baselib.network.interceptor.Interceptor;
import io.bhex.baselib.network.response.GSResponse;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.account.EventLogin;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.enums.ERROR_CODE;
import io.bhex.sdk.account.bean.enums.GS_ERROR_CODE;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

public class GSCodeCheckInterceptor implements Interceptor {

    @Override
    public okhttp3.Request intercept(okhttp3.Request request, okhttp3.Interceptor.Chain chain) {
        return request;
    }

    @Override
    public okhttp3.Response intercept(okhttp3.Response response, okhttp3.Interceptor.Chain chain) throws IOException {
        if (response != null && isSuccess(response.code())) {
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return response;
            }

            BufferedSource source = responseBody.source();
            // Loads the whole body into the source's buffer; reading a clone keeps those bytes
            // available to whoever consumes the body next.
            source.request(Long.MAX_VALUE);
            String s = null;
            GSResponse gs_baseResponse = null;
            try {
                okio.Buffer buffer = source.buffer().clone();
                Charset charset = Util.UTF_8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(charset);
                }
                s = buffer.readString(charset);
                gs_baseResponse = JSON.parseObject(s, GSResponse.class);
            } catch (Exception e) {
                // A body that fails to read or parse is only logged; gs_baseResponse stays null
                // and the response is returned unchanged below.
                DebugLog.e("FailedUrl:" + response.toString());
                e.printStackTrace();
            }
            if (gs_baseResponse == null) {
                return response;
            }
            String code = gs_baseResponse.getCode();
            if (TextUtils.isEmpty(code)) {
                // When code is empty the error_code field is checked instead, so a reply with an
                // empty code and an error_code equal to a NO_LOGIN code still triggers the reset.
                code = gs_baseResponse.getError_code();
            }
            if (TextUtils.isEmpty(code)) {
                // Neither field set means there is nothing to compare, so the response passes
                // through without touching the session.
                return response;
            }


            if (code.equals(ERROR_CODE.NO_LOGIN.getCode())) {
                UserInfo.clearUserInfo();
                HttpUtils.getInstance().clearTokens();

                EventBus.getDefault().post(new EventLogin());
            } else if (code.equals(GS_ERROR_CODE.NO_LOGIN.getCode())) {
                UserInfo.clearUserInfo();
                HttpUtils.getInstance().clearTokens();
                EventBus.getDefault().post(new EventLogin());
            }
        }

        return response;
    }

    private boolean isSuccess(int code) {
        // A 401 or 404 falls outside this set and skips the body check entirely.
        return (code >= 200 && code < 300) || code == 400 || code == 500;
    }
}
