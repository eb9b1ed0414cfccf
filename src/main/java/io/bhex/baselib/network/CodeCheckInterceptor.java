/*
 * Inspects responses for a login-expired code and resets the session when it finds one, leaving
 * requests and responses themselves unchanged. For 2xx, 400 and 500 statuses the body is peeked
 * without being consumed and parsed as a BaseResponse. Its code is then compared with both
 * NO_LOGIN codes. A match clears the stored user info and HTTP tokens and posts an EventLogin on
 * the default EventBus. Parse failures are logged, and the response passes through as is.
 */
package io.bhex.baselib.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import io.bhex.baselib.network.interceptor.Interceptor;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.account.EventLogin;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.enums.ERROR_CODE;
import io.bhex.sdk.account.bean.enums.GS_ERROR_CODE;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

public class CodeCheckInterceptor implements Interceptor {

  @Override
  public Request intercept(Request request, okhttp3.Interceptor.Chain chain) {
    return request;
  }

  @Override
  public Response intercept(Response response, okhttp3.Interceptor.Chain chain) throws IOException {

    if (response != null && isSuccess(response.code())) {
      ResponseBody responseBody = response.body();
      if (responseBody == null) {
        return response;
      }

      BufferedSource source = responseBody.source();
      // Buffers the whole body so it can be read from a clone of the buffer, leaving the original
      // source unread for later consumers.
      source.request(Long.MAX_VALUE);
      String s = null;
      BaseResponse baseResponse = null;
      try {
        Buffer buffer = source.buffer().clone();
        Charset charset = Util.UTF_8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
          // Falls back to UTF-8 when the content type names no charset.
          charset = contentType.charset(charset);
        }
        s = buffer.readString(charset);
        baseResponse = JSON.parseObject(s, BaseResponse.class);
      } catch (Exception e) {
        // A body that is not valid JSON leaves baseResponse null, so the check below returns the
        // response untouched.
        DebugLog.e("FailedUrl:" + response.toString());
        e.printStackTrace();
      }
      if (baseResponse == null) {
        return response;
      }
      String code = baseResponse.getCode();
      if (TextUtils.isEmpty(code)) {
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
    // Lets bodies of 400 and 500 replies be checked too; a 401 or 404 skips the check and passes
    // straight through.
    return (code >= 200 && code < 300) || code == 400 || code == 500;
  }

}
