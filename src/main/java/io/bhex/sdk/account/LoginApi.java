/*
 * Wraps the account endpoints as static methods: quick-auth login, the two-step password login,
 * registration, user-info fetches, logout, verification-code requests and token re-login. Each
 * method builds form parameters with BParamsBuilder, MD5-encoding any password, and hands them to
 * the shared HttpUtils instance. Many methods wrap the caller's listener in an anonymous
 * SimpleResponseListener that persists the result (the user through UserInfo, the last account
 * name through SPEx) before forwarding onSuccess, and forward onSuccess only when the
 * response-code check passes. The others pass the caller's listener straight through and store
 * nothing. The login and verify-code calls carry a request id, order id or verify code that the
 * caller must supply from an earlier step, and AfterLogin resets the trade-related managers.
 */
package io.bhex.sdk.account;

import android.content.Context;

import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.GSResponse;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.MD5Utils;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.bean.BindBean;
import io.bhex.sdk.account.bean.GSBindResponse;
import io.bhex.sdk.account.bean.GSLoginResponse;
import io.bhex.sdk.account.bean.LoginRequestBean;
import io.bhex.sdk.account.bean.LoginVerifyRequest;
import io.bhex.sdk.account.bean.OrderParamResponse;
import io.bhex.sdk.account.bean.QuickAuthCreateResponse;
import io.bhex.sdk.account.bean.RegisterRequestBean;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.datamanager.DdoDataManager;
import io.bhex.sdk.datamanager.NetWorkApiManager;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.datamanager.TradeDataManager;
import io.bhex.sdk.security.bean.RespTokenLogin;

/*
 *************************************************************************
 * 注册登录
 *************************************************************************
 */
public class LoginApi {

  public static final String TAG = "LoginApi";

  /**
   * Starts a quick-auth login for a mobile number with an SMS order id and code. Once
   * CodeUtils.isSuccess passes, the user is saved at once unless the server still asks for a
   * password. The caller's onSuccess is reached only when the check passes. onBefore, onFinish and
   * onError are forwarded unchanged, each guarded against a null listener.
   */
  public static void requestQuickAuthCreate(final String loginType, final String nationalCode, final String mobile, final String verifyCode, final String orderId,
      final SimpleResponseListener<QuickAuthCreateResponse> listener) {
    PostParams params = BParamsBuilder.post().url(Urls.API_LOGIN_QUICK_AUTH_CREATE_URL).addParam("login_type", loginType)
        .addParam("national_code", nationalCode).addParam("mobile", mobile).addParam("verify_code", verifyCode)
        .addParam("order_id", orderId).build();
    HttpUtils.getInstance().request(params, QuickAuthCreateResponse.class, new io.bhex.baselib.network.listener.SimpleResponseListener<QuickAuthCreateResponse>() {
      @Override
      public void onBefore() {
        super.onBefore();
        if (listener != null) {
          listener.onBefore();
        }
      }

      @Override
      public void onSuccess(QuickAuthCreateResponse response) {
        super.onSuccess(response);
        if (CodeUtils.isSuccess(response, true)) {
          // When a password check is still pending the session is not complete, so nothing is
          // stored here. requestQuickAuthComfirm then finishes the login with a request id and the
          // password.
          if (!response.isNeedCheckPassword()) {
            saveUserInfo(response.getUser());
          }
          if (listener != null) {
              listener.onSuccess(response);
          }
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        if (listener != null) {
            listener.onFinish();
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (listener != null) {
            listener.onError(e);
        }
      }
    });
  }

  /**
   * Completes a quick-auth login by sending the request id and the MD5 of the password. The
   * returned user is saved before the caller's onSuccess runs, so the listener can already read
   * UserInfo. A response that fails the code check is not forwarded to onSuccess.
   */
  public static void requestQuickAuthComfirm(final String requestId, final String password, final SimpleResponseListener<UserInfoBean> listener) {
    PostParams params = BParamsBuilder.post().url(Urls.API_LOGIN_QUICK_AUTH_CONFIRM_URL).addParam("request_id", requestId).
        addParam("password", MD5Utils.encode(password)).build();
    HttpUtils.getInstance().request(params, UserInfoBean.class, new io.bhex.baselib.network.listener.SimpleResponseListener<UserInfoBean>() {
      @Override
      public void onBefore() {
        super.onBefore();
        if (listener != null) {
          listener.onBefore();
        }
      }

      @Override
      public void onSuccess(UserInfoBean bean) {
        super.onSuccess(bean);
        if (CodeUtils.isSuccess(bean, true)) {
          saveUserInfo(bean);
          if (listener != null) {
            listener.onSuccess(bean);
          }
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        if (listener != null) {
          listener.onFinish();
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (listener != null) {
            listener.onError(e);
        }
      }
    });
  }

  /**
   * First step of the GS password login. A null request returns silently without calling any
   * listener method. The caller's listener is passed straight to HttpUtils, so nothing is stored
   * locally by this step.
   */
  public static void requestLoginFirst(final LoginVerifyRequest request,
      final SimpleResponseListener<GSBindResponse> listener) {
    if (request == null) {
      return;
    }
    PostParams postParams;
    // 邮箱/手机登录
    if (request.bEmail) {
      // An email login sends "email". A phone login sends "phone_number" plus "national_code".
      // Both send the same login type, MD5 password and captcha fields.
      postParams = BParamsBuilder.post().url(GSUrls.API_LOGIN_URL)
          .addParam("login_type", request.login_type)
          .addParam("email", request.account)
          .addParam("login_pwd", MD5Utils.encode(request.pwd))
          .addParam("captcha_response", request.captcha_response)
          .addParam("captcha_id", request.captcha_id)
          .build();
    } else {
      postParams = BParamsBuilder.post().url(GSUrls.API_LOGIN_URL)
          .addParam("login_type", request.login_type)
          .addParam("phone_number", request.account)
          .addParam("national_code", request.mobileCode)
          .addParam("login_pwd", MD5Utils.encode(request.pwd))
          .addParam("captcha_response", request.captcha_response)
          .addParam("captcha_id", request.captcha_id)
          .build();
    }
    HttpUtils.getInstance().request(postParams, GSBindResponse.class,listener);
  }

  /**
   * Second login step. It sends the request id as "request_no", together with the auth type, order
   * id and verify code. Success is judged by GSCodeUtils rather than CodeUtils. On success the
   * account name is remembered and the whole login response is saved before the caller is told. A
   * null bean returns without any callback.
   */
  public static void requestLoginSecond(final LoginRequestBean loginRequestBean,
                                        final ResponseListener<GSLoginResponse> listener) {
    if (loginRequestBean == null) {
      return;
    }
    PostParams postParams = BParamsBuilder.post()
      .url(GSUrls.API_LOGIN_AUTHPRIZE_URL)
      .addParam("request_no", loginRequestBean.requestId)
      .addParam("auth_type", loginRequestBean.authType)
      .addParam("order_id", loginRequestBean.orderId)
      .addParam("verify_code", loginRequestBean.verifyCode)
      .build();

    HttpUtils.getInstance().request(postParams, GSLoginResponse.class, new SimpleResponseListener<GSLoginResponse>() {

      @Override
      public void onBefore() {
        super.onBefore();
        if (listener != null) {
          listener.onBefore();
        }
      }

      @Override
      public void onSuccess(GSLoginResponse response) {
        super.onSuccess(response);
        if (GSCodeUtils.isSuccess(response, true)) {
          // 保存用户名信息
          SPEx.set("user_account" + loginRequestBean.bEmail, loginRequestBean.account);
          SPEx.set("user_account_mode", loginRequestBean.bEmail);
          // 保存用户信息
          UserInfo.saveUserInfo(response);
          if (listener != null) {
            listener.onSuccess(response);
          }
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        if (listener != null) {
          listener.onFinish();
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (listener != null) {
          listener.onError(e);
        }
      }
    });
  }

  /**
   * Fetches the base user info and, after the code check passes, saves it and records the given
   * account under the mode-suffixed key. If the fetch fails, the previously remembered account and
   * user stay as they were. This wrapper does not override onBefore, so the caller's onBefore is
   * not called from here.
   */
  public static void getUserInfo(boolean bEmail, String account, SimpleResponseListener<UserInfoBean> listener) {
    // The current time in milliseconds is added as "timestamp", giving each request a different
    // parameter value.
    PostParams params = BParamsBuilder.post()
        .url(Urls.API_USER_GET_BASE_INFO).addParam("timestamp", System.currentTimeMillis())
        .build();
    HttpUtils.getInstance().request(params, UserInfoBean.class, new SimpleResponseListener<UserInfoBean>() {

      @Override
      public void onSuccess(UserInfoBean bean) {
        super.onSuccess(bean);
        if (CodeUtils.isSuccess(bean, true)) {
          saveUserInfo(bean);
          SPEx.set("user_account" + bEmail, account);
          SPEx.set("user_account_mode",  bEmail);
          if (listener != null) {
            listener.onSuccess(bean);
          }
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        if (listener != null) {
          listener.onFinish();
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (listener != null) {
          listener.onError(e);
        }
      }

    });
  }

  /**
   * Same endpoint with no timestamp parameter. The listener is passed through unchanged, so the
   * caller is responsible for saving the returned user.
   */
  public static void GetUserInfo(SimpleResponseListener<UserInfoBean> listener) {
    PostParams params = BParamsBuilder.post()
      .url(Urls.API_USER_GET_BASE_INFO)
      .build();
    HttpUtils.getInstance().request(params, UserInfoBean.class, listener);
  }

  /**
   * Background refresh with no caller listener. On a passing code check the fetched user replaces
   * the stored one. Errors and failed codes go only to the base listener's own handling.
   */
  public static void getUserInfo() {
    PostParams params = BParamsBuilder.post()
        .url(Urls.API_USER_GET_BASE_INFO).addParam("timestamp", System.currentTimeMillis())
        .build();
    HttpUtils.getInstance().request(params, UserInfoBean.class, new SimpleResponseListener<UserInfoBean>() {

      @Override
      public void onSuccess(UserInfoBean bean) {
        super.onSuccess(bean);
        if (CodeUtils.isSuccess(bean, true)) {
          saveUserInfo(bean);
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
      }

    });
  }

  /**
   * Timestamped variant that passes the caller's listener straight through. Unlike
   * getUserInfo(bEmail, account, listener), it neither saves the user nor remembers the account.
   */
  public static void getUserInfo(SimpleResponseListener<UserInfoBean> listener) {
    PostParams params = BParamsBuilder.post()
        .url(Urls.API_USER_GET_BASE_INFO).addParam("timestamp", System.currentTimeMillis())
        .build();
    HttpUtils.getInstance().request(params, UserInfoBean.class, listener);
  }

  /**
   * Logs out with a GET request. Local user info is cleared only when the response passes the code
   * check and also reports isSuccess, so a logout the server rejects keeps the local session.
   * onBefore is not forwarded to the caller.
   */
  public static void logout(SimpleResponseListener<ResultResponse> listener) {
    GetParams params = BParamsBuilder.get().url(Urls.API_LOGOUT_URL).build();
    HttpUtils.getInstance().request(params, ResultResponse.class, new SimpleResponseListener<ResultResponse>() {
      @Override
      public void onFinish() {
        super.onFinish();
        if (listener != null) {
          listener.onFinish();
        }
      }

      @Override
      public void onSuccess(ResultResponse response) {
        super.onSuccess(response);
        if (CodeUtils.isSuccess(response, true)) {
          if (response.isSuccess()) {
            UserInfo.clearUserInfo();
          }
          // The caller receives the response whenever the code check passes, including when
          // isSuccess is false, so it must inspect the flag itself.
          if (listener != null) {
            listener.onSuccess(response);
          }
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (listener != null) {
            listener.onError(e);
        }
      }
    });
  }

  /**
   * GS registration. "regist_type" is 2 for email and 1 for phone, and only password1 is sent,
   * MD5-encoded. On a passing GSCodeUtils check the account is remembered under the mode-suffixed
   * key, but the returned user is not saved here, unlike RequestSignUp. A null bean returns
   * without any callback.
   */
  public static void requestSignUp(final RegisterRequestBean requestBean, final ResponseListener<UserInfoBean> listener) {
    if (requestBean == null) {
      return;
    }
    PostParams postParams;
    if (requestBean.isEmail) {
      postParams = BParamsBuilder.post().url(GSUrls.API_REGISTER_URL).addParam("regist_type", 2)
          .addParam("email", requestBean.account).addParam("pwd", MD5Utils.encode(requestBean.password1))
          .addParam("order_id", requestBean.order_id)
          .addParam("verify_code", requestBean.verify_code)
          .addParam("invite_code", requestBean.invite_code).build();
    } else {
      postParams = BParamsBuilder.post().url(GSUrls.API_REGISTER_URL).addParam("regist_type", 1).addParam("phone", requestBean.account)
          .addParam("national_code", requestBean.mobileCode)
          .addParam("pwd", MD5Utils.encode(requestBean.password1)).addParam("order_id", requestBean.order_id)
          .addParam("verify_code", requestBean.verify_code)
          .addParam("invite_code", requestBean.invite_code).build();
    }
    HttpUtils.getInstance().request(postParams, UserInfoBean.class, new SimpleResponseListener<UserInfoBean>() {

      @Override
      public void onSuccess(UserInfoBean bean) {
        super.onSuccess(bean);
        if (GSCodeUtils.isSuccess(bean, true)) {
          SPEx.set("user_account" + requestBean.isEmail, requestBean.account);
          SPEx.set("user_account_mode",  requestBean.isEmail);
          if (listener != null) {
            listener.onSuccess(bean);
          }
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        if (listener != null) {
          listener.onFinish();
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (listener != null) {
            listener.onError(e);
        }
      }

      @Override
      public void onBefore() {
        super.onBefore();
        if (listener != null) {
            listener.onBefore();
        }
      }
    });
  }



  /**
   * Single entry point through which the wrappers in this class persist a UserInfoBean. It
   * delegates to UserInfo.
   */
  public static void saveUserInfo(UserInfoBean bean) {
    UserInfo.saveUserInfo(bean);
  }

  /**
   * Resets per-session data after a login, in this order. The trade data manager is released, then
   * the trade network instance is released and requested again, then favorites, the Ddo manager
   * and the GS rates are reloaded.
   */
  public static void AfterLogin() {
    TradeDataManager.GetInstance().release();
    NetWorkApiManager.releaseTradeInstance();
    NetWorkApiManager.getTradeInstance();
    SymbolDataManager.GetInstance().getFavorites();
    DdoDataManager.getInstance().init();
    RateDataManager.GetInstance().GetGSRates();
  }

  // 自动登录鉴权
  public static void autoCheckToken(Context context, int type, SimpleResponseListener<ResultResponse> listener) {
    // A type of 0 selects the fingerprint endpoint, and any other value, such as 1 or -1, selects
    // the gesture endpoint. The token read from the cookie store is sent with either.
    PostParams postParams = BParamsBuilder.post().url(type == 0 ? Urls.API_LOGIN_FINGER_URL : Urls.API_LOGIN_GESTURE_URL )
            .addParam("token",CookieUtils.getCookieToken()).build();
    HttpUtils.getInstance().request(postParams, ResultResponse.class, listener);
  }

  /**
   * Second login step against the Urls endpoint. It sends "request_id" where requestLoginSecond
   * sends "request_no". On a passing CodeUtils check the account is remembered first, then the
   * user is saved, and only then is the caller's onSuccess invoked.
   */
  public static void RequestLogin(final LoginRequestBean loginRequestBean, final ResponseListener<UserInfoBean> listener) {
    if (loginRequestBean == null) {
      return;
    }
    PostParams postParams = BParamsBuilder.post().url(Urls.API_LOGIN_URL).addParam("request_id", loginRequestBean.requestId).
        addParam("auth_type", loginRequestBean.authType)
        .addParam("order_id", loginRequestBean.orderId).addParam("verify_code", loginRequestBean.verifyCode).build();
    HttpUtils.getInstance().request(postParams, UserInfoBean.class, new SimpleResponseListener<UserInfoBean>() {

      @Override
      public void onBefore() {
        super.onBefore();
        if (listener != null) {
          listener.onBefore();
        }
      }

      @Override
      public void onSuccess(UserInfoBean bean) {
        super.onSuccess(bean);
        if (CodeUtils.isSuccess(bean, true)) {
          SPEx.set("user_account" + loginRequestBean.bEmail, loginRequestBean.account);
          SPEx.set("user_account_mode",  loginRequestBean.bEmail);
          saveUserInfo(bean);
          if (listener != null) {
            listener.onSuccess(bean);
          }
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        if (listener != null) {
          listener.onFinish();
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (listener != null) {
            listener.onError(e);
        }
      }
    });
  }

  /**
   * Checks username, MD5 password and captcha in one call, with no login type or national code.
   * The listener is passed through, so the returned BindBean is not stored.
   */
  public static void RequestLoginVerify(final LoginVerifyRequest request, final SimpleResponseListener<BindBean> listener) {
    if (request == null) {
      return;
    }
    PostParams postParams;
    postParams = BParamsBuilder.post().url(Urls.API_LOGIN_VERIFY_URL).addParam("username", request.account)
        .addParam("password", MD5Utils.encode(request.pwd))
        .addParam("captcha_response", request.captcha_response).addParam("captcha_id", request.captcha_id).build();

    HttpUtils.getInstance().request(postParams, BindBean.class, listener);
  }
  /**
   * Requests a verification code for a login that is not yet complete, identified by requestId.
   * bEmail picks the email endpoint when true and the mobile endpoint otherwise. The
   * OrderParamResponse goes straight to the caller.
   */
  public static void RequestVerifyBeforeLogin(final boolean bEmail, String requestId, final ResponseListener<OrderParamResponse> listener) {
    PostParams postParams;
    if (bEmail) {
    //邮箱
      postParams = BParamsBuilder.post()
              .url(Urls.API_GET_VERIFY_CODE_EMAIL_AUTH_URL)
              .addParam("request_id", requestId)
              .build();
    } else {
      //手机
      postParams = BParamsBuilder.post()
              .url(Urls.API_GET_VERIFY_CODE_MOBILE_AUTH_URL)
              .addParam("request_id", requestId)
              .build();
    }

    HttpUtils.getInstance().request(postParams, OrderParamResponse.class, listener);
  }

  /**
   * Same choice of email or mobile endpoint, for a user who is already logged in. The request is
   * keyed by a type string instead of a request id.
   */
  public static void RequestVerifyAfterLogin(final boolean bEmail, String type, final ResponseListener<OrderParamResponse> listener) {
    PostParams postParams;
    if (bEmail) {
      //邮箱
      postParams = BParamsBuilder.post()
              .url(Urls.API_GET_VERIFY_CODE_EMAIL_URL)
              .addParam("type", type)
              .build();
    } else {
      //手机
      postParams = BParamsBuilder.post()
              .url(Urls.API_GET_VERIFY_CODE_MOBILE_URL)
              .addParam("type", type)
              .build();
    }
    HttpUtils.getInstance().request(postParams, OrderParamResponse.class, listener);
  }

  /**
   * Re-authenticates with the value currently held in the static HttpUtils.authRefresh field as
   * "token". The result goes to the caller without being stored here.
   */
  public static void tokenLogin(SimpleResponseListener<RespTokenLogin> listener) {
    PostParams params = BParamsBuilder.post().url(GSUrls.API_NEW_AUTH_LOGIN_URL)
            .addParam("token", HttpUtils.authRefresh)
            .build();
    HttpUtils.getInstance().request(params, RespTokenLogin.class, listener);
  }

  /**
   * Posts the cookie token to the token endpoint and returns a plain GSResponse to the caller.
   */
  public static void tokenBhopLogin(SimpleResponseListener<GSResponse> listener) {
    PostParams params = BParamsBuilder.post()
            .url(GSUrls.API_TOKEN_BHOP_LOGIN)
            .addParam("token", CookieUtils.getCookieToken())
            .build();
    HttpUtils.getInstance().request(params, GSResponse.class, listener);
  }

  // 手机or邮箱注册
  public static void RequestSignUp(final String source, final RegisterRequestBean requestBean, final ResponseListener<UserInfoBean> listener) {
    if (requestBean == null) {
      return;
    }
    PostParams postParams;
    if (requestBean.isEmail) {
      postParams = BParamsBuilder.post().url(Urls.API_REGISTER_EMAIL_URL).addParam("email", requestBean.account)
          .addParam("password1", MD5Utils.encode(requestBean.password1))
          .addParam("password2", MD5Utils.encode(requestBean.password2))
          .addParam("order_id", requestBean.order_id)
          .addParam("verify_code", requestBean.verify_code)
          .addParam("invite_code", requestBean.invite_code).addParam("source", source).build();
    } else {
      postParams = BParamsBuilder.post().url(Urls.API_REGISTER_MOBILE_URL).addParam("mobile", requestBean.account)
          .addParam("national_code", requestBean.mobileCode)
          .addParam("password1", MD5Utils.encode(requestBean.password1))
          .addParam("password2", MD5Utils.encode(requestBean.password2)).addParam("order_id", requestBean.order_id)
          .addParam("verify_code", requestBean.verify_code).addParam("invite_code", requestBean.invite_code)
          .addParam("source", source).build();
    }
    HttpUtils.getInstance().request(postParams, UserInfoBean.class, new SimpleResponseListener<UserInfoBean>() {

      @Override
      public void onSuccess(UserInfoBean bean) {
        super.onSuccess(bean);
        if (CodeUtils.isSuccess(bean, true)) {
          SPEx.set("user_account" + requestBean.isEmail, requestBean.account);
          SPEx.set("user_account_mode",  requestBean.isEmail);
          saveUserInfo(bean);
          if (listener != null) {
            listener.onSuccess(bean);
          }
        }
      }

      @Override
      public void onFinish() {
        super.onFinish();
        if (listener != null) {
          listener.onFinish();
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        if (listener != null) {
            listener.onError(e);
        }
      }

      @Override
      public void onBefore() {
        super.onBefore();
        if (listener != null) {
            listener.onBefore();
        }
      }
    });
  }

  private void saveUserInfo(GSLoginResponse response) {
  }
}
