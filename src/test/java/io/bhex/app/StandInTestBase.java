package io.bhex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.flyco.tablayout.SegmentTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.bhex.app.account.ui.LoginActivity;
import io.bhex.app.account.ui.TwoVerificaionActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.interceptor.Interceptor;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.GSSocketAPIManger;
import io.bhex.sdk.datamanager.NetWorkApiManager;
import io.bhex.stubserver.StandInServer;

/** Runs a test against the stand-in server, with the app's hosts routed to it as the launch does. */
public abstract class StandInTestBase {
    protected static final String DEMO = "demo@bhex.example";
    protected static final String DEMO_PASSWORD = "Demo1234";
    protected StandInServer server;
    private Interceptor route;

    @Before
    public void startStandIn() throws Exception {
        server = new StandInServer().start();
        route = route(server);
    }

    /** Routes the app's hosts to the stand-in, HttpUtils' requests and Glide's image loads (through HttpUtils' client). */
    public static Interceptor route(StandInServer server) {
        Application app = RuntimeEnvironment.getApplication();
        Interceptor route = server.route(app.getString(R.string.host_url), app.getString(R.string.gs_host_url));
        HttpUtils.getInstance().addInterceptor(route);
        Glide.get(app).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(HttpUtils.getInstance().getHttpClient()));
        return route;
    }

    /** Ends what the test's app left running, as leaving the app would, so the next test starts clean. */
    @After
    public void stopStandIn() {
        HttpUtils.getInstance().removeInterceptor(route);
        BhexSdk.Stop();
        // the combined pairs and favourites, which no stop releases, as a new start finds none
        CmbSymbolDataManager.getInstance().release();
        // the GS trade socket, likewise: else its reconnect to this test's stand-in can drop the next test's pushes
        GSSocketAPIManger.releaseGSTradeInstance();
        releaseGSQuoteSocket();
        CookieUtils.clearCookies(RuntimeEnvironment.getApplication());
        UserInfo.clearUserInfo();
        HttpUtils.getInstance().clearTokens();
        Glide.tearDown();
        server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Drops the GS quote socket the app keeps for its whole life (it has no release), as a new start finds none. */
    private static void releaseGSQuoteSocket() {
        NetWorkApiManager.getGSQuoteInstance().release();
        try {
            Field client = NetWorkApiManager.class.getDeclaredField("mGsQuoteClient");
            client.setAccessible(true);
            client.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the tab with this title on a tab bar (the main screen's bottom tabs, a page's tabs). */
    protected static void openTab(SegmentTabLayout tabs, String title) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTitleView(i).getText().toString().equals(title)) {
                click(tabs.getTitleView(i));
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    protected static void openTab(Activity main, int title) {
        openTab((SegmentTabLayout) main.findViewById(R.id.main_tab), main.getString(title));
    }

    /** Signs in through the login screen and its two-step verification, as a user would. */
    protected LoginActivity signIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        click(login.findViewById(R.id.btn_login));
        Intent verify = waitForStarted(login, TwoVerificaionActivity.class);
        TwoVerificaionActivity two = Robolectric.buildActivity(TwoVerificaionActivity.class, verify).setup().get();
        enterVerifyCode(two, account);
        click(two.findViewById(R.id.btn_sure));
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());
        shadowOf(login).receiveResult(verify, Activity.RESULT_OK, shadowOf(two).getResultIntent());
        waitFor(login::isFinishing);
        return login;
    }

    /** Asks for a verify code on the screen, waits for its countdown and types the code the stand-in sent. */
    protected void enterVerifyCode(Activity screen, String account) {
        click(screen.findViewById(R.id.get_auth_code));
        // the countdown starts once the app holds the code's order, as a user sees
        waitFor(() -> !screen.findViewById(R.id.get_auth_code).isEnabled());
        type(screen, R.id.verify_code, server.lastVerifyCode(account));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    protected static Intent waitForStarted(Activity from, Class<? extends Activity> cls) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no request for path is under way, then runs what their answers posted. */
    protected static void settle(String path) {
        waitFor(() -> HttpUtils.getInstance().getHttpClient().dispatcher().runningCalls().stream()
                .noneMatch(call -> call.request().url().toString().contains(path)));
        idle();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                assertTrue("condition not met in time", System.currentTimeMillis() < end);
                // the looper's clock goes with real time, so delayed work (a socket's reconnect) runs
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
