/*
 * Drives the app's main screen, login, two-step verification and web screens under Robolectric
 * against the StandInServer that the base class starts, and checks what each screen shows or
 * returns. Each test builds its activities itself and clicks through the UI with the base helpers.
 * It uses waitFor to run the main looper until the server's answers have been applied. A started
 * screen is caught from its caller's shadow and built again from the recorded intent, because
 * Robolectric only records a started activity and does not launch it.
 */
package io.bhex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.bhex.app.account.ui.LoginActivity;
import io.bhex.app.account.ui.MyAssetFragment;
import io.bhex.app.account.ui.TwoVerificaionActivity;
import io.bhex.app.main.ui.HomeFragment;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.market.ui.HomeMarketFragment;
import io.bhex.app.trade.ui.HomeTradeFragment;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/** The app frame: login, two-step verification and the web page. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest extends StandInTestBase {

    @Test
    public void launcherShowsTheBottomTabsAndEachSwitches() {
        MainActivity main = launchMain();
        int[] titles = {R.string.string_tab_home, R.string.string_tab_market, R.string.string_tab_trade,
                R.string.string_tab_asset};
        Class<?>[] pages = {HomeFragment.class, HomeMarketFragment.class, HomeTradeFragment.class, MyAssetFragment.class};
        // Walks the tabs backwards from asset to home. titles and pages must stay in the same
        // order, because index i pairs a tab title with its fragment class.
        for (int i = titles.length - 1; i >= 0; i--) {
            openTab(main, titles[i]);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Every attached fragment must be visible exactly when its class is the page of
                // the tapped tab. The message names the fragment that breaks this.
                assertEquals(f.getClass().getSimpleName(), pages[i] == f.getClass(), f.isVisible());
            }
        }
    }

    @Test
    public void loginEndsLoggedInAndBackAtTheCaller() {
        Activity caller = launchMain();
        // The login intent is only checked against LoginActivity. signIn then builds its own login
        // screen, and its result code is asserted below.
        IntentUtils.goLogin(caller, "test");
        waitForStarted(caller, LoginActivity.class);
        LoginActivity login = signIn(DEMO, DEMO_PASSWORD);
        // signIn hands the verification result back to the login screen and waits for it to
        // finish, so RESULT_OK is already set by now.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserInfo.isLogin());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account, DEMO);
        type(login, R.id.password, "wrong-password");
        click(login.findViewById(R.id.btn_login));
        // The test needs only some non-empty toast text, so it does not depend on the server's
        // exact message.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.isLogin());
    }

    @Test
    public void twoStepVerificationSendsACodeAndReturnsTheCodeTyped() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account, DEMO);
        type(login, R.id.password, DEMO_PASSWORD);
        click(login.findViewById(R.id.btn_login));
        Intent verify = waitForStarted(login, TwoVerificaionActivity.class);
        TwoVerificaionActivity two = Robolectric.buildActivity(TwoVerificaionActivity.class, verify).setup().get();
        click(two.findViewById(R.id.btn_sure));
        // Tapping sure before any code has been typed must leave the screen open.
        assertFalse("an empty code is refused", two.isFinishing());

        enterVerifyCode(two, DEMO);
        // enterVerifyCode has already typed this code, so it is the value the returned bean must
        // carry.
        String code = server.lastVerifyCode(DEMO);
        click(two.findViewById(R.id.btn_sure));
        assertEquals(Activity.RESULT_OK, shadowOf(two).getResultCode());
        // The result intent carries the typed code as a serialized TwoVerifyBean under
        // EXTRA_RESULT.
        TwoVerifyBean bean = (TwoVerifyBean) shadowOf(two).getResultIntent()
                .getSerializableExtra(TwoVerificaionActivity.EXTRA_RESULT);
        assertEquals(code, bean.getVerify_code());
    }

    @Test
    public void webPageShowsItsTitle() {
        Activity main = launchMain();
        // runActivity only records a start from main. The web screen is then built from that
        // intent so its title can be read.
        WebActivity.runActivity(main, "Notice", "https://www.bhex.example/notice");
        Intent started = waitForStarted(main, WebActivity.class);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        TextView title = web.findViewById(R.id.topbar_title);
        assertEquals("Notice", title.getText().toString());
    }
}
