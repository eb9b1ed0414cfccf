/*
 * Sends HTTP requests described by IParams through one shared OkHttp client and hands the parsed
 * results to a ResponseListener. In the typed request path, parameters first get a time value and
 * a "sig" digest. URLs under UrlsConfig.GS_API_SERVER_URL also get timestamp and rid parameters,
 * plus gs-au-token, x-sign and Auth-Version headers, and a Bearer Authorization header when an
 * access token is held. Listener callbacks are posted to the main thread in the order onFinish,
 * onSuccess or onError, then onAfter. Auth-Access and Auth-Refresh headers from that server update
 * the static tokens and Preferences, which later requests read.
 */
package io.bhex.baselib.network;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.core.Preferences;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.cookie.persistentcookiejar.ClearableCookieJar;
import io.bhex.baselib.network.cookie.persistentcookiejar.PersistentCookieJar;
import io.bhex.baselib.network.cookie.persistentcookiejar.cache.SetCookieCache;
import io.bhex.baselib.network.cookie.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import io.bhex.baselib.network.exception.NetException;
import io.bhex.baselib.network.interceptor.Interceptor;
import io.bhex.baselib.network.interceptor.InterceptorWrapper;
import io.bhex.baselib.network.interceptor.ResponseInterceptor;
import io.bhex.baselib.network.interceptor.ResponseInterceptors;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.params.IParams;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.params.UploadParam;
import io.bhex.baselib.network.request.RequestFactory;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.baselib.utils.MD5Utils;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.UrlsConfig;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class HttpUtils {

    /**
     * Media type used when a caller passes a raw JSON string as the request body.
     */
    public static final MediaType JSONTYPE =
            MediaType.parse("application/json; charset=utf-8");
    private static final int DEFAULT_TIME_OUT = 15;    // 数据传输的超时时间15s
    private static final int DEFAULT_CONNECT_TIME_OUT = 12;    // 连接时间12s
    /**
     * Lazily created by getInstance; every request, interceptor and cancel call goes through this
     * one instance and its client.
     */
    private static HttpUtils _instance;
    /**
     * Cookies are cached in memory and persisted to SharedPreferences, so they survive restarts;
     * the jar is attached to DEFAULT_CLIENT, so all calls on it share cookies.
     */
    ClearableCookieJar cookieJar =
            new PersistentCookieJar(new SetCookieCache(),
                    new SharedPrefsCookiePersistor(CApplication.getInstance()));
    private OkHttpClient DEFAULT_CLIENT;
    private Handler uiHandler;
    /**
     * Rewrites the raw response body string before it is logged and parsed, in both request paths.
     */
    private ResponseInterceptors responseInterceptors;
    /**
     * Added once to the client builder as an OkHttp interceptor; the Interceptor overloads of
     * addInterceptor and removeInterceptor register handlers through it.
     */
    private InterceptorWrapper interceptorWrapper;
    /**
     * Static tokens loaded from Preferences on the first getInstance call, replaced from response
     * headers, and emptied by clearTokens; a non-empty authAccess makes requests carry an
     * Authorization header.
     */
    public static String authAccess;
    public static String authRefresh;
    private static Preferences mPrefs;

    /**
     * The first call builds the client and only then sets mPrefs and loads both tokens;
     * clearTokens and the token handling in responses use mPrefs, so they depend on getInstance
     * having run first.
     */
    public static HttpUtils getInstance() {
        if (_instance == null) {
            _instance = new HttpUtils();
            mPrefs = Preferences.getInstance(CApplication.getInstance());
            authAccess = mPrefs.getGSAuthAccess();
            authRefresh = mPrefs.getGSAuthRefresh();
        }

        return _instance;
    }

    /**
     * Clears both the stored copies and the in-memory fields; afterwards authAccess is empty, so
     * later requests omit the Authorization header until a response supplies a new token.
     */
    public void clearTokens() {
        mPrefs.removeGSAuthAccess();
        mPrefs.removeGSAuthRefresh();
        authAccess = "";
        authRefresh = "";
    }

    /**
     * 返回默认的OkHttp，需要其他支持可自行定制
     */
    public OkHttpClient getHttpClient() {
        return DEFAULT_CLIENT;
    }

    private HttpUtils() {


        File httpCacheDirectory;
        try {
            // Uses the app's external cache directory when external storage exists, otherwise the
            // internal cache directory; any exception during the check also falls back to internal
            // storage.
            if (Environment.getExternalStorageDirectory().exists()) {
                httpCacheDirectory =
                        new File(CApplication.getInstance().getExternalCacheDir(), "network");
            } else {
                httpCacheDirectory =
                        new File(CApplication.getInstance().getCacheDir(), "network");
            }
        } catch (Exception e) {
            httpCacheDirectory = new File(CApplication.getInstance().getCacheDir(), "network");
        }
        // 50 * 1024 * 1024 = 52,428,800 bytes, so the disk cache for responses is limited to 50
        // MiB.
        Cache cache = new Cache(httpCacheDirectory, 50 * 1024 * 1024);
        interceptorWrapper = new InterceptorWrapper();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect timeout is 12 s and read/write timeouts are 15 s; connection failures are
        // retried by OkHttp before onFailure is reached.
        builder
                .connectTimeout(DEFAULT_CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit
                        .SECONDS).writeTimeout(DEFAULT_TIME_OUT, TimeUnit
                        .SECONDS).cookieJar(cookieJar).cache(cache)
                .addInterceptor(interceptorWrapper)
        ;
        builder.eventListenerFactory(HttpEventListener.FACTORY);

        DEFAULT_CLIENT = builder.build();
        // Bound to the main looper, so every Runnable posted here runs on the UI thread in the
        // order it was posted.
        uiHandler = new Handler(Looper.getMainLooper());
        responseInterceptors = new ResponseInterceptors();
    }

    /**
     * Legacy body-string interceptor, applied to response text rather than at the OkHttp level.
     */
    @Deprecated
    public void addInterceptor(ResponseInterceptor responseInterceptor) {
        responseInterceptors.add(responseInterceptor);
    }

    @Deprecated
    public boolean removeInterceptor(ResponseInterceptor responseInterceptor) {
        return responseInterceptors.remove(responseInterceptor);
    }

    /**
     * OkHttp-level interceptor, registered through the wrapper already installed on
     * DEFAULT_CLIENT.
     */
    public void addInterceptor(Interceptor responseInterceptor) {
        interceptorWrapper.addInterceptor(responseInterceptor);
    }

    public void removeInterceptor(Interceptor responseInterceptor) {
        interceptorWrapper.removeInterceptor(responseInterceptor);
    }

    /**
     * 取消该tag标签对应的请求
     */
    public void cancelByTag(Object tag) {
        cancelByTag(DEFAULT_CLIENT, tag);
    }

    /**
     * 取消该tag标签对应的请求
     */
    public void cancelByTag(OkHttpClient okHttpClient, Object tag) {
        // A null tag would match nothing meaningful, so no calls are scanned.
        if (tag == null) {
            return;
        }
        // Running and queued calls are merged into one list so both kinds can be matched in a
        // single pass.
        List<Call> allCalls = new ArrayList<>(okHttpClient.dispatcher().runningCalls());
        allCalls.addAll(okHttpClient.dispatcher().queuedCalls());
        try {
            for (Call call : allCalls) {
                //request tag相同的就取消
                if (call.request().tag().equals(tag)) {
                    call.cancel();
                    //只取消首次发现的
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * Uses the shared client and no custom body.
     */
    public <T> void request(IParams iParams, Class<T> clazz, final ResponseListener<T> listener) {
        request(
                DEFAULT_CLIENT,
                iParams,
                clazz,
                listener
        );
    }

    /**
     * The json string, when non-empty, replaces the request body with JSON content.
     */
    public <T> void request(IParams iParams, Class<T> clazz, final ResponseListener<T> listener, String json) {
        request(
                DEFAULT_CLIENT,
                iParams,
                clazz,
                listener,
                json
        );
    }

    /**
     * Untyped variant: no sig or GS headers are added, no onBefore/onFinish/onAfter are called,
     * and onError and onSuccess run on the OkHttp worker thread.
     */
    public void request(IParams iParams, final ResponseListener listener) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // 直接在子线程中执行
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //返回数据处理
                String body = responseInterceptors.intercept(response.body().string());
                DebugLog.e("http response:", "Url: " + response.request().url() + "\nresponse: " + body);

                // The body is parsed into a HashMap; the handler is passed so the listener can
                // post to the UI thread itself.
                Map map = (Map) listener.parserResponse(uiHandler, body, HashMap.class);
                // 直接在子线程中执行结果，非结果返回ui线程
                listener.onSuccess(map);
            }
        };
        Request request = RequestFactory.createRequest(iParams);
        DEFAULT_CLIENT.newCall(request).enqueue(callback);
    }


    /**
     * 开启异步请求，可指定OkhttpClient请求
     *
     * @param client    OkhttpClient
     * @param iParams   请求参数
     * @param clazz     返回结果类类型
     * @param listener  请求结果监听
     * @param postBodys 可指定请求body内容
     * @param <T>       返回结果类型
     */
    public <T> void request(OkHttpClient client,
                            final IParams iParams,
                            final Class<T> clazz,
                            final ResponseListener<T> listener, String postBodys) {
        // The send time is kept on the params so later reports can compute cost as now minus this
        // value, e.g. sent at 1000 ms and answered at 1350 ms gives "350".
        if (iParams != null) {
            iParams.setRequestTime(System.currentTimeMillis());
        }

        // Posted before the call is enqueued, so onBefore runs ahead of any result callback posted
        // to the same handler later.
        if (listener != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBefore();
                }
            });
        }

        Callback callback = new Callback() {


            @Override
            public void onFailure(Call call, final IOException e) {
                // Without a listener the outcome is dropped.
                if (listener == null) {
                    return;
                }
                // Failure order: onFinish, onError, error notice with an empty code, then onAfter;
                // an exception thrown by any step is logged, and the remaining steps are skipped.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onFinish();
                            listener.onError(e);
                            if (iParams != null) {
                                BhexSdk.ResponseErrorNotity(iParams.getUrl(), "");
                            }
                            listener.onAfter();
                        } catch (Exception e1) {
                            DebugLog.e(e1);
                        }

                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (listener == null) {
                    return;
                }
                int responseCode = response.code();
                // Read on the worker thread so the value is captured before the response is closed
                // below.
                final String respErrcode = response.header("Error_code");

                // Statuses outside 2xx other than 400 and 500, such as 401 or 404, take this error
                // path.
                if (!isSuccess(responseCode)) {
                    DebugLog.e("http response:", "Url: " + response.request().url() + " response " +
                            "code:" + responseCode + " error_code:" + respErrcode);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 失败回调后不执行后续操作 成功返回则往下执行
                            listener.onFinish();
                            // The HTTP status becomes the exception code, e.g. a 404 yields code
                            // "404".
                            listener.onError(new NetException("" + response.code(), ""));
                            if (response != null && iParams != null) {
                                BhexSdk.ResponseErrorNotity(iParams
                                        .getUrl(), String.valueOf(response.code()));
                                // A request report with success false carries the URL, start time,
                                // cost, HTTP status and the Error_code header.
                                UploadParam param = new UploadParam();
                                param.request_url = iParams.getUrl();
                                param.timestamp = String.valueOf(iParams.getRequestTime());
                                param.cost = String.valueOf(System.currentTimeMillis() - iParams
                                        .getRequestTime());
                                param.http_code = String.valueOf(response.code());
                                param.error_code = respErrcode;
                                param.error_message = "";
                                param.net = BhexSdk.netType;
                                param.success = false;
                                BhexSdk.NetRequestNotity(param);
                            }
                            listener.onAfter();
                        }
                    });
                    // Closing here is fine for the posted Runnable, which only reads
                    // response.code() and never the body.
                    response.close();
                    return;
                }
                //返回数据处理
                String body = responseInterceptors.intercept(response.body().string());
                DebugLog.e("http response:", "Url: " + response.request().url() + "\nresponse: " + body);
                // Parsing runs on the worker thread, and only the finished result is handed to the
                // UI thread.
                final T result = listener.parserResponse(uiHandler, body, clazz);
                BaseResponse baseResponse = null;
                try {
                    // Best-effort second parse just to pick up code and msg for the report; on
                    // failure baseResponse stays null and those report fields stay unset.
                    baseResponse = JSON.parseObject(body, BaseResponse.class);
                } catch (Exception e) {

                }
                // For the GS server, a token header replaces the stored value only when it is
                // non-empty and differs, so Preferences are written only on an actual change.
                if(iParams.getUrl().startsWith(UrlsConfig.GS_API_SERVER_URL)) {
                    String auth_access = response.header("Auth-Access");
                    if (!TextUtils.isEmpty(auth_access)) {
                        if (!auth_access.equals(authAccess)) {
                            authAccess = auth_access;
                            mPrefs.setGSAuthAccess(auth_access);
                        }
                    }
                    String auth_refresh = response.header("Auth-Refresh");
                    if (!TextUtils.isEmpty(auth_refresh)) {
                        if (!auth_refresh.equals(authRefresh)) {
                            authRefresh = auth_refresh;
                            mPrefs.setGSAuthRefresh(auth_refresh);
                        }
                    }
                }

                // Final copy so the anonymous Runnable can capture it.
                final BaseResponse netRequestResult  = baseResponse;
                // 返回ui线程
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish();
                        listener.onSuccess(result);
                        listener.onAfter();
                        UploadParam param = new UploadParam();
                        param.request_url = iParams.getUrl();
                        param.timestamp = String.valueOf(iParams.getRequestTime());
                        param.cost = String.valueOf(System.currentTimeMillis() - iParams
                                .getRequestTime());
                        param.http_code = String.valueOf(response.code());
                        if (netRequestResult != null) {
                            param.error_code = netRequestResult.getCode();
                            param.error_message = netRequestResult.getMsg();
                        }
                        param.net = BhexSdk.netType;
                        // 400 and 500 reach onSuccess because isSuccess accepts them, but the
                        // report marks them unsuccessful.
                        if(response.code() == 400 || response.code() == 500) {
                            param.success = false;
                        } else {
                            param.success = true;
                        }
                        BhexSdk.NetRequestNotity(param);
                    }
                });
            }
        };

        // timestamp and rid are added before sig and x-sign are computed, so both signatures cover
        // them; any params that are not PostParams are treated as GetParams here.
        if(iParams.getUrl().startsWith(UrlsConfig.GS_API_SERVER_URL)) {
            Map<String, Object> params;
            if (iParams instanceof PostParams) {
                params = ((PostParams) iParams).postParams();
            } else {
                params = ((GetParams) iParams).getParams();
            }
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));

            String rid = DevicesUtil.getDeviceID(CApplication.getInstance());
            params.put("rid", rid);
        }
        // sig mutates the params map in place, adding time, c_token when present, and sig.
        boolean isPostParams = iParams instanceof PostParams;
        if (isPostParams) {
            sig(((PostParams) iParams).postParams());
        } else if (iParams instanceof GetParams) {
            sig(((GetParams) iParams).getParams());
        }
        // 创建请求
        Request request = RequestFactory.createRequest(iParams);

        // Reused below both for the GS headers and for a custom JSON body, so a custom body keeps
        // those headers.
        Request.Builder builder = request.newBuilder();
        if(iParams.getUrl().startsWith(UrlsConfig.GS_API_SERVER_URL)) {
            // Removing before adding leaves exactly one value for each header.
            builder.removeHeader("gs-au-token");
            builder.addHeader("gs-au-token", CookieUtils.getGSCookieToken());
            builder.removeHeader("x-sign");

            String xSign = "";
            if (isPostParams) {
                // x-sign is computed over the already signed map, so it also covers time, sig and
                // c_token.
                xSign = gsSign_new(iParams.getUrl(), ((PostParams) iParams).postParams());
            } else if (iParams instanceof GetParams) {
                xSign = gsSign_new(iParams.getUrl(), ((GetParams) iParams).getParams());
            }
            builder.addHeader("x-sign", xSign);
            builder.removeHeader("Auth-Version");
            builder.addHeader("Auth-Version", "2");
            if(!TextUtils.isEmpty(authAccess)) {
                builder.removeHeader("Authorization");
                builder.addHeader("Authorization", getGSAuthorization());
            }
            request = builder.build();
        }


        // 使用post自定的body
        if (!TextUtils.isEmpty(postBodys)) {
            RequestBody body = RequestBody.create(JSONTYPE, postBodys);
            Request postRequest = builder.post(body).build();
            client.newCall(postRequest).enqueue(callback);
        } else {
            client.newCall(request).enqueue(callback);
        }
    }

    /**
     * Authorization value is "Bearer " followed by the current access token.
     */
    private String getGSAuthorization() {
        return "Bearer " + authAccess;
    }

    /**
     * Same as the full variant without a custom body.
     */
    public <T> void request(OkHttpClient client,
                            final IParams iParams,
                            final Class<T> clazz,
                            final ResponseListener<T> listener) {
        request(client, iParams, clazz, listener, null);
    }


    /**
     * 检查相同的url的请求是否存在并未完成
     */
    private boolean checkExist(OkHttpClient client, IParams iParams) {
        List<Call> allCalls = new ArrayList<>(client.dispatcher().runningCalls());
        allCalls.addAll(client.dispatcher().queuedCalls());

        for (Call call : allCalls) {
            if (call.request().url().equals(iParams.getUrl())) {
                //url相同，但是已经取消了的就不统计在内
                if (!call.isCanceled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds a timestamp, sorts the keys, and joins URL-encoded key=value pairs with no separator
     * before hashing with Encode.encodeMD5; for {b=2, a=1} the input begins "a=1b=2".
     */
    private String gsSign(Map<String, Object> params) {
        if (params != null) {
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            list.add(entry.getKey());
        }
        StringBuilder sb = new StringBuilder();
        Collections.sort(list);
        for (String aList : list) {
            sb.append(aList);
            sb.append('=');
            sb.append(Encode.urlEncode(defaultString(String.valueOf(params.get(aList)))));
        }

        return Encode.encodeMD5(sb.toString());
    }

    /**
     * 生成签名
     * <p>
     * 域名(小写) + 路径 + 排序后的请求参数，跟上app secret，再做MD5
     * <p>
     * 需要带着header 里面的x-sign传给后台，不需要参与POST body里面的签名
     */
    public String gsSign_new(String url, Map<String, Object> params) {
        String host = getHost(url);
        String path = getPath(url);
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            list.add(entry.getKey());
        }
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        sb.append(host.toLowerCase()).append(path);
        for (String aList : list) {
            sb.append(aList);
            sb.append('=');

            // Null values contribute an empty string; other values are URL-encoded.
            sb.append(params.get(aList) == null ? "" : Encode.urlEncode(String.valueOf((params.get(aList)))));
            sb.append("&");
        }
        // Drops the trailing "&" only when at least one pair was appended.
        if (list.size() > 0) sb.deleteCharAt(sb.length() - 1);
        // A fixed suffix is appended before hashing, so only a sender that knows it can produce a
        // matching x-sign.
        sb.append("YOUR_SIGN_SECRET");
        return MD5Utils.encode(sb.toString());
    }

    private static String getHost(String url) {
        if (!StringUtils.startsWithIgnoreCase(url, "http://") && !StringUtils.startsWithIgnoreCase(url,
                "https://")) {
            url = "http://" + url;
        }
        URI uri;
        String host = "";
        try {
            uri = new URI(url);
            host = uri.getHost();
        } catch (Exception e) {
        }
        // A host ending in .html or .htm is treated as no host.
        if (StringUtils.endsWithIgnoreCase(host, ".html") || StringUtils.endsWithIgnoreCase(host,
                ".htm")) {
            host = "";
        }
        return host;
    }

    /**
     * Same normalisation as getHost; a path ending in .html or .htm, e.g. "/index.html", becomes
     * empty.
     */
    private static String getPath(String url) {
        if (!StringUtils.startsWithIgnoreCase(url, "http://") && !StringUtils.startsWithIgnoreCase(url,
                "https://")) {
            url = "http://" + url;
        }
        URI uri;
        String path = "";
        try {
            uri = new URI(url);
            path = uri.getPath();
        } catch (Exception e) {
        }
        if (StringUtils.endsWithIgnoreCase(path, ".html") || StringUtils.endsWithIgnoreCase(path,
                ".htm")) {
            path = "";
        }
        return path;
    }

    /**
     * Produces the "sig" parameter: adds time and, when available, c_token, then hashes the sorted
     * key=value pairs with no separators or URL encoding, e.g. {a=1, time=T} gives "a=1time=T".
     */
    private void sig(Map<String, Object> params) {
        if (params != null) {
            params.put("time", String.valueOf(System.currentTimeMillis()));
            if(!TextUtils.isEmpty(CookieUtils.getCToken())) {
                params.put("c_token", CookieUtils.getCToken());
            }
        }
        // An earlier sig is removed so it never feeds into the new digest.
        if (params.containsKey("sig")) {
            params.remove("sig");
        }

        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            list.add(entry.getKey());
        }
        StringBuilder sb = new StringBuilder();
        Collections.sort(list);
        for (String aList : list) {
            sb.append(aList);
            sb.append('=');
            sb.append(defaultString(String.valueOf(params.get(aList))));
        }

        // Encode.encodeMD5 receives the application context along with the joined string.
        String encodeMD5 = Encode.encodeMD5(sb.toString(), CApplication.getInstance());
        params.put("sig", encodeMD5);
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    public static String defaultString(String param) {
        if (param == null) {
            return "";

        }
        return param;
    }

    /**
     * 判断是否请求成功
     *
     * @param responseCode 服务器响应码
     */
    private boolean isSuccess(int responseCode) {
        return
                (responseCode >= 200 && responseCode < 300)
                        || responseCode == 400
                        || responseCode == 500;
    }

    public void setHttpDns(Dns httpDns) {
    }


}
