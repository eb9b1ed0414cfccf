/*
 * Starts GET and POST parameter builders that already carry the headers shared by all requests, so
 * callers only add request-specific values before building.
 */
package io.bhex.baselib.network;

import android.text.TextUtils;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.params.AbstractParams;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.RateAndLocalManager;

public class BParamsBuilder {

  public static PostParams.Builder<PostParams.Builder, PostParams> post() {
    PostParams.Builder<PostParams.Builder, PostParams> builder = new PostParams.Builder();
    addCommonParams(builder);
    return builder;
  }

  public static GetParams.Builder<GetParams.Builder, GetParams> get() {
    GetParams.Builder<GetParams.Builder, GetParams> builder = new GetParams.Builder();
    addCommonParams(builder);
    return builder;
  }

  private static void addCommonParams(AbstractParams.Builder builder) {
    // Sends an empty userId header when no user is held or its id is empty, so the header is
    // present on every request.
    String userId = UserInfo.getUserInfo() != null && !TextUtils.isEmpty(UserInfo.getUserInfo().getUserId())
            ? UserInfo.getUserInfo().getUserId()
            : "";
    builder.addHeader("userId", userId);
    String localCode = RateAndLocalManager.GetInstance(CApplication.getInstance()).getCurLocalLanguage();
    // Accept-Language is added only when the current local language code is non-empty; otherwise
    // the header is left off.
    if (!localCode.isEmpty()) {
        builder.addHeader("Accept-Language", localCode);
    }
  }

}
