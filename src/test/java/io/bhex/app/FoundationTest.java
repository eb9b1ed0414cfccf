/*
 * Robolectric tests of the app start, the URLs built from string resources, and the request path
 * through HttpUtils. Requests go to a local MockWebServer, which serves the queued answers in
 * order. Cookies are cleared before each test and the server is started fresh. The helper get
 * blocks until the listener has received either a parsed bean or an error.
 */
package io.bhex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.bhex.app.main.ui.MainActivity;
import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.exception.NetException;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.Urls;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.account.UserInfo;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The start, the URL setting and the request path of the foundation (baselib + sdk). */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Clears stored cookies so that a cookie from an earlier test, such as c_token or
        // session_token, cannot be attached to this test's requests.
        CookieUtils.clearCookies(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void launcherStartsApplicationAndMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BhexApplication);
        assertSame(app, CApplication.getInstance());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; it must still be running
        // afterwards.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void urlsAreBuiltFromTheHostSetting() {
        String host = RuntimeEnvironment.getApplication().getString(R.string.host_url);
        String gsHost = RuntimeEnvironment.getApplication().getString(R.string.gs_host_url);
        // The server URLs are built from the host_url and gs_host_url resources with fixed
        // prefixes, so changing a resource moves every derived URL.
        assertEquals("https://app." + host + "/", UrlsConfig.API_SERVER_URL);
        assertEquals("https://webapi." + host + "/", UrlsConfig.GS_API_SERVER_URL);
        assertEquals("wss://ws.quote." + gsHost + "/ws", UrlsConfig.API_QUOTE_SOCKET_URL);
        assertTrue(Urls.API_NEW_SYMBOLS.startsWith(UrlsConfig.API_SERVER_URL));
        assertTrue(GSUrls.API_LOGIN_URL.startsWith(UrlsConfig.GS_API_SERVER_URL));
    }

    @Test
    public void requestIsSignedAndItsAnswerReachesTheListener() throws Exception {
        // Three answers are queued and served in this order. Only the first one sets the c_token
        // cookie, which must then show up on the second request.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"success\":true}")
                .addHeader("Set-Cookie", "c_token=ct1; Path=/"));
        server.enqueue(new MockResponse().setBody("{\"success\":true}"));
        server.enqueue(new MockResponse().setResponseCode(404));
        assertTrue(get("/first").get() instanceof ResultResponse);
        // Removes the first recorded request so that the next takeRequest returns the second one.
        server.takeRequest();

        ResultResponse second = (ResultResponse) get("/second").get();
        assertTrue(second.isSuccess());
        RecordedRequest request = server.takeRequest();
        // The caller's parameter a passes through unchanged, the request path adds time and sig,
        // and the c_token cookie from the first answer is sent back as a query parameter.
        assertEquals("1", request.getRequestUrl().queryParameter("a"));
        assertNotNull(request.getRequestUrl().queryParameter("time"));
        assertNotNull(request.getRequestUrl().queryParameter("sig"));
        assertEquals("ct1", request.getRequestUrl().queryParameter("c_token"));

        Object error = get("/missing").get();
        // An HTTP 404 reaches onError as a NetException whose code is the status as text.
        assertEquals("404", ((NetException) error).getCode());
    }

    @Test
    public void noLoginAnswerEndsTheSession() throws Exception {
        // The first answer stores a session_token cookie, and the second carries code 30000.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\"}")
                .addHeader("Set-Cookie", "session_token=s1; Path=/"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"30000\",\"msg\":\"login\"}"));
        get("/login");
        // Login is switched on only after the cookie is held, so the test checks that the 30000
        // answer to the next request turns it off.
        UserInfo.setLogin(true);
        assertTrue(UserInfo.isLogin());
        get("/asset");
        assertFalse(UserInfo.isLogin());
    }

    /** Sends a signed GET to the local server and returns what reached the listener: the bean or the error. */
    private AtomicReference<Object> get(String path) throws InterruptedException {
        // The listener may run on another thread; the AtomicReference makes the value it sets
        // visible to the test thread.
        final AtomicReference<Object> result = new AtomicReference<>();
        HttpUtils.getInstance().request(BParamsBuilder.get().url(server.url(path).toString())
                        .addParam("a", "1").build(), ResultResponse.class,
                new SimpleResponseListener<ResultResponse>() {
                    @Override
                    public void onSuccess(ResultResponse response) {
                        result.set(response);
                    }

                    @Override
                    public void onError(Throwable error) {
                        result.set(error);
                    }
                });
        // Polls until the listener has set a value, whether it is the bean from onSuccess or the
        // error from onError.
        StandInTestBase.waitFor(() -> result.get() != null);
        return result;
    }
}
