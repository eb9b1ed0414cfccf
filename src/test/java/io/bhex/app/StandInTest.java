/*
 * Checks the app's start-up data flow against the StandInServer. After the main screen launches,
 * the SDK's singleton data managers must fill with exchange, symbol, combined, margin and rate
 * data. The quote socket must deliver a subscribed ticker, and then a price the server pushes. A
 * login session must end in the app when the server drops it. Each test polls these shared
 * singletons with waitFor, which runs the main looper between checks.
 */
package io.bhex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.ExchangeDataManager;
import io.bhex.sdk.datamanager.GSMarginSymbolDataManager;
import io.bhex.sdk.datamanager.GSSymbolDataManager;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.gsbean.GSTickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

/** The app's start against the stand-in server: data managers, the quote socket and the session. */
@RunWith(RobolectricTestRunner.class)
public class StandInTest extends StandInTestBase {

    @Test
    public void dataManagersFillFromTheStandIn() {
        launchMain();
        // the first rate table is fetched when a screen first asks for a value, as the home page does
        RateDataManager.GetInstance().valueOfPrice("BTC", "1");
        // All managers are polled in one condition. Each getSymbolInfoById result is dereferenced
        // straight away, so the test relies on the lookup returning an object whose id stays null
        // until the data has come.
        waitFor(() -> ExchangeDataManager.getInstance().getExchangeInfo("507") != null
                && SymbolDataManager.GetInstance().getSymbolInfoById("BTCUSDT").getSymbolId() != null
                && GSSymbolDataManager.getInstance().getSymbolInfoById("BTCUSDT").getSymbolId() != null
                && CmbSymbolDataManager.getInstance().getCmbExchangesInfo() != null
                && GSMarginSymbolDataManager.getInstance().getSymbolInfoById("BTCUSDT").getSymbolId() != null
                && !RateDataManager.getTokenToBTC("USDT", "1000").isEmpty());
        // Spot-checks two fields the server returned for the ids polled above.
        assertEquals("301", SymbolDataManager.GetInstance().getSymbolInfoById("BTCUSDT").getExchangeId());
        assertEquals(3, ExchangeDataManager.getInstance().getExchangeInfo("507").getExch_type());
    }

    @Test
    public void quoteSocketDeliversASubscribedTicker() {
        launchMain();
        // the first rate table is fetched when a screen first asks for a value, as the home page does
        RateDataManager.GetInstance().valueOfPrice("BTC", "1");
        // Waits for exchange 101, the one the subscription below names.
        waitFor(() -> ExchangeDataManager.getInstance().getExchangeInfo("101") != null);
        // An AtomicReference lets the anonymous observer hand the latest first ticker to the test
        // body.
        AtomicReference<TickerBean> last = new AtomicReference<>();
        GSQuoteApi.SubTicker("101", "BTCUSDT", new NetWorkObserver<GSTickerListBean>() {
            @Override
            public void onShowUI(GSTickerListBean response) {
                // Null or empty ticker lists are skipped, so last keeps its previous value.
                if (response.getTickBeans() != null && !response.getTickBeans().isEmpty()) {
                    last.set(response.getTickBeans().get(0));
                }
            }

            @Override
            public void onError(String error) {
            }
        });
        // A first ticker must arrive before the push, so the pushed price goes to a subscription
        // that is already live.
        waitFor(() -> last.get() != null);
        server.pushTicker("101.BTCUSDT", "12345.6");
        // The close field is compared as a number, so "12345.60" would match 12345.6 as well.
        waitFor(() -> Double.parseDouble(last.get().getC()) == 12345.6);
        assertEquals("BTCUSDT", last.get().getS());
    }

    @Test
    public void sessionStartsWithLoginAndEndsOnNoLogin() {
        launchMain();
        signIn(DEMO, DEMO_PASSWORD);
        assertTrue(UserInfo.isLogin());
        assertTrue(server.isLoggedIn(DEMO));

        // The app still holds its login until a request tells it otherwise. getUserInfo below is
        // that request.
        server.endSessions(DEMO);
        AtomicReference<Object> answer = new AtomicReference<>();
        // Only onSuccess sets answer, so the wait needs a non-null response. By the time it
        // arrives, UserInfo must already be cleared.
        LoginApi.getUserInfo(new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean response) {
                answer.set(response);
            }
        });
        waitFor(() -> answer.get() != null);
        assertFalse(UserInfo.isLogin());
    }
}
