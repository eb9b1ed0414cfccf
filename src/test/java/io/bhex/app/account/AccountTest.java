/*
 * Exercises the account area reached from the home tab's account icon: sign-up after a refused
 * password mismatch, verify-code countdowns on screens that close, logout, profile and KYC, the
 * fiat currency choice, and the invite screen. Each step clicks a row, catches the started intent
 * with waitForStarted and builds the next activity from it through start, so screens are chained
 * by their real intents. Results are checked both in the UI and in the StandInServer's per-user
 * state, such as login status, request counts, verifyStatus and the invite code. Calling pause and
 * then resume on an ActivityController mimics returning to a screen, so its resume refresh runs.
 */
package io.bhex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.bhex.app.R;
import io.bhex.app.StandInTestBase;
import io.bhex.app.account.ui.AccountActivity;
import io.bhex.app.account.ui.AuthStatusActivity;
import io.bhex.app.account.ui.InvitationRewardActivity;
import io.bhex.app.account.ui.KycActivity;
import io.bhex.app.account.ui.LoginActivity;
import io.bhex.app.account.ui.RateSelectActivity;
import io.bhex.app.account.ui.SettingActivity;
import io.bhex.app.account.ui.SharePosterActivity;
import io.bhex.app.account.ui.SignUpActivity;
import io.bhex.app.account.ui.TwoVerificaionActivity;
import io.bhex.app.account.ui.UserDetailActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.RateAndLocalManager;
import io.bhex.sdk.datamanager.RateDataManager;

/** The account screen and what it leads to: sign up, logout, profile and KYC, currency, invite rewards. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandInTestBase {

    @Test
    public void signUpWithANewEmailEndsLoggedInAfterAMismatchIsRefused() {
        AccountActivity account = openAccount().get();
        // With no one logged in, tapping the header must start the login screen, which start
        // asserts.
        click(account.findViewById(R.id.account_header));
        LoginActivity login = start(account, LoginActivity.class).get();
        click(login.findViewById(R.id.sign_up));
        Intent signUpIntent = waitForStarted(login, SignUpActivity.class);
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
        String email = "new@bhex.example";
        type(signUp, R.id.account, email);
        // The email is typed before the code is asked for, and the same email picks the sent code
        // from the server.
        enterVerifyCode(signUp, email);
        type(signUp, R.id.password, "Abcd1234");
        // password2 has one extra trailing digit, a mismatch the screen must refuse by itself.
        type(signUp, R.id.password2, "Abcd12345");
        ((CheckBox) signUp.findViewById(R.id.agree_protocol)).setChecked(true);
        click(signUp.findViewById(R.id.btn_signup));
        assertNotNull(((EditText) signUp.findViewById(R.id.password2)).getError());
        // Zero register requests proves the mismatch was caught before anything was sent to the
        // server.
        assertEquals(0, server.requestCount("bh/user/register_email"));

        type(signUp, R.id.password2, "Abcd1234");
        click(signUp.findViewById(R.id.btn_signup));
        waitFor(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertTrue(server.isLoggedIn(email));
        assertTrue(UserInfo.isLogin());
        // Robolectric does not deliver activity results, so sign-up's result is handed to the
        // login screen by hand. Login must then finish as well.
        shadowOf(login).receiveResult(signUpIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aCodeCountdownStopsWhenItsScreenIsClosed() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account, DEMO);
        type(login, R.id.password, DEMO_PASSWORD);
        click(login.findViewById(R.id.btn_login));
        // Opens two-step verification from a login attempt and checks its countdown.
        countdownStopsWhenClosed(Robolectric.buildActivity(TwoVerificaionActivity.class,
                waitForStarted(login, TwoVerificaionActivity.class)).setup(), DEMO);

        // The same login screen then opens sign-up, and its countdown is checked the same way.
        click(login.findViewById(R.id.sign_up));
        ActivityController<SignUpActivity> signUp = Robolectric.buildActivity(SignUpActivity.class,
                waitForStarted(login, SignUpActivity.class)).setup();
        type(signUp.get(), R.id.account, "new@bhex.example");
        countdownStopsWhenClosed(signUp, "new@bhex.example");
    }

    /** Asks for a code on the screen, closes it, and checks that its countdown no longer ticks. */
    private void countdownStopsWhenClosed(ActivityController<? extends Activity> screen, String account) {
        // enterVerifyCode waits until the code button is disabled, so the countdown is running
        // before the screen closes.
        enterVerifyCode(screen.get(), account);
        screen.pause().stop().destroy();
        // Takes the button text right after destroy. A countdown still ticking would change it
        // during the two seconds of looper time below.
        String shown = text(screen.get(), R.id.get_auth_code);
        // idleFor moves the looper clock two seconds forward and runs any delayed work that is
        // still posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, text(screen.get(), R.id.get_auth_code));
    }

    @Test
    public void logoutEndsTheSessionInTheAppAndTheStandIn() {
        // Signs in first, so the account screen must show DEMO as the name.
        signIn(DEMO, DEMO_PASSWORD);
        ActivityController<AccountActivity> account = openAccount();
        assertEquals(DEMO, text(account.get(), R.id.account_name));
        click(account.get().findViewById(R.id.setting_row));
        SettingActivity setting = start(account.get(), SettingActivity.class).get();
        click(setting.findViewById(R.id.btn_logout));
        waitFor(setting::isFinishing);
        assertFalse(server.isLoggedIn(DEMO));
        assertFalse(UserInfo.isLogin());
        // pause then resume runs the account screen's resume path, which must now draw the
        // logged-out label.
        account.pause().resume();
        assertEquals(account.get().getString(R.string.string_login_or_sign_up), text(account.get(), R.id.account_name));
    }

    @Test
    public void profileShowsTheStandInsUserAndKycStatus() {
        signIn(DEMO, DEMO_PASSWORD);
        AccountActivity account = openAccount().get();
        click(account.findViewById(R.id.account_header));
        ActivityController<UserDetailActivity> detail = start(account, UserDetailActivity.class);
        UserDetailActivity profile = detail.get();
        // The expected uid is the server's own userId. The profile fills it asynchronously, hence
        // the waitFor.
        String userId = server.userState(DEMO).get("userId").getAsString();
        waitFor(() -> userId.equals(text(profile, R.id.user_uid)));
        assertEquals(DEMO, text(profile, R.id.user_email));
        // A freshly signed-in DEMO user starts with no KYC.
        assertEquals(profile.getString(R.string.string_kyc_none), text(profile, R.id.kyc_status));

        click(profile.findViewById(R.id.kyc_row));
        KycActivity kyc = start(profile, KycActivity.class).get();
        type(kyc, R.id.kyc_first_name, "Ada");
        type(kyc, R.id.kyc_last_name, "Lovelace");
        type(kyc, R.id.kyc_card_no, "X1234567");
        click(kyc.findViewById(R.id.btn_submit));
        waitFor(kyc::isFinishing);
        // The submission must reach the server and set the user's verifyStatus to 1.
        assertEquals(1, server.userState(DEMO).get("verifyStatus").getAsInt());

        // Resuming the profile makes it reload, so the submitted name and the checking status
        // appear.
        detail.pause().resume();
        // startsWith allows more text after the first and last name.
        waitFor(() -> text(profile, R.id.kyc_name).startsWith("Ada Lovelace"));
        assertEquals(profile.getString(R.string.string_kyc_checking), text(profile, R.id.kyc_status));
        // While KYC is being checked, the same row must open the status screen instead of the
        // form.
        click(profile.findViewById(R.id.kyc_row));
        AuthStatusActivity status = start(profile, AuthStatusActivity.class).get();
        assertEquals(status.getString(R.string.string_auth_checking_tips), text(status, R.id.auth_status_result));
    }

    @Test
    public void choosingAnotherCurrencyChangesTheFiatTotals() {
        signIn(DEMO, DEMO_PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openTab(main.get(), R.string.string_tab_asset);
        RateAndLocalManager rates = RateAndLocalManager.GetInstance(main.get());
        // other is whichever of USD and CNY is not current, so the switch always changes kind.
        // From USD it picks CNY; from any other kind it picks USD.
        RateAndLocalManager.RateKind now = rates.getCurRateKind();
        RateAndLocalManager.RateKind other = now == RateAndLocalManager.RateKind.USD
                ? RateAndLocalManager.RateKind.CNY : RateAndLocalManager.RateKind.USD;
        TextView total = main.get().findViewById(R.id.asset_total_currency);
        // The tab prices its total once the rates have come: shown again on return.
        waitFor(() -> !RateDataManager.CurRatePrice("BTC", "1").isEmpty());
        // Resuming makes the asset tab price its total again now that rates are present.
        main.pause().resume();
        waitFor(() -> fiat(total, now) > 0);
        // before is the total in the current kind. For example, a shown text of ≈S1500.5, where S
        // is now's symbol, gives 1500.5.
        double before = fiat(total, now);

        // Account is opened from this same main screen, so total still refers to the view checked
        // after the switch.
        AccountActivity account = openAccount(main.get()).get();
        click(account.findViewById(R.id.rate_row));
        RateSelectActivity select = start(account, RateSelectActivity.class).get();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        // The list has one row per RateKind. The tap below uses other.ordinal() as the child
        // index, so the rows must follow enum order and must all be attached.
        waitFor(() -> list.getChildCount() == RateAndLocalManager.RateKind.values().length);
        click(list.getChildAt(other.ordinal()));
        // Picking a row closes the selector at once, with no network wait.
        assertTrue(select.isFinishing());
        assertEquals(other, rates.getCurRateKind());
        // Resuming again reprices the total in the newly chosen kind.
        main.pause().resume();
        waitFor(() -> fiat(total, other) > 0);
        // Fails if the two totals are within 0.0001 of each other, so the new rate must visibly
        // change the amount.
        assertNotEquals(before, fiat(total, other), 0.0001);
    }

    @Test
    public void inviteScreenShowsTheCodeRecordsAndRewards() {
        // The inviter's code is read first so that the friend is added under it.
        String code = server.userState(DEMO).get("inviteCode").getAsString();
        server.addUser("friend@bhex.example", "Friend123", code);
        signIn(DEMO, DEMO_PASSWORD);
        AccountActivity account = openAccount().get();
        click(account.findViewById(R.id.invite_row));
        InvitationRewardActivity invite = start(account, InvitationRewardActivity.class).get();
        // The invite code is filled asynchronously from the server.
        waitFor(() -> code.equals(text(invite, R.id.invite_code)));
        View root = invite.findViewById(R.id.frameLayout);
        // The records list must show the invited friend's row text.
        waitFor(() -> hasText(root, "fr****le"));
        // The segment at index 1 must then show the 10 USDT reward.
        click(((SegmentTabLayout) invite.findViewById(R.id.title_segment)).getTitleView(1));
        waitFor(() -> hasText(root, "10 USDT"));

        click(invite.findViewById(R.id.btn_share_invite_friends));
        // Share starts a wrapping intent, and the shared text sits in the inner intent's
        // EXTRA_TEXT.
        Intent share = shadowOf(invite).getNextStartedActivity();
        String shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must carry the code as an invite_code parameter.
        assertTrue(shared.contains("invite_code=" + code));
        click(invite.findViewById(R.id.btn_poster));
        SharePosterActivity poster = start(invite, SharePosterActivity.class).get();
        // The poster screen must show the same code.
        assertEquals(code, text(poster, R.id.invite_code));
    }

    /** The account screen, opened by the home tab's account icon. */
    private ActivityController<AccountActivity> openAccount() {
        return openAccount(launchMain());
    }

    private ActivityController<AccountActivity> openAccount(MainActivity main) {
        // Takes fragment 0 as the home tab, which must already have its view after launch.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        click(home.getView().findViewById(R.id.topbar_left_img));
        return start(main, AccountActivity.class);
    }

    private static <A extends Activity> ActivityController<A> start(Activity from, Class<A> cls) {
        // Builds and sets up the activity from the intent from started. waitForStarted fails if a
        // different class was started.
        return Robolectric.buildActivity(cls, waitForStarted(from, cls)).setup();
    }

    /** The amount of a fiat total shown as "≈<symbol><amount>" in kind, else 0. */
    private static double fiat(TextView total, RateAndLocalManager.RateKind kind) {
        // Text without the prefix, such as while loading or in another kind, gives 0, which the
        // waits treat as not ready yet.
        String shown = total.getText().toString();
        String prefix = "≈" + kind.symbol;
        // For prefix ≈S and text ≈S12.5 this returns 12.5. A tail with grouping commas would make
        // parseDouble throw.
        return shown.startsWith(prefix) ? Double.parseDouble(shown.substring(prefix.length())) : 0;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A shown TextView under view holds text. */
    private static boolean hasText(View view, String text) {
        // Returns false for a view that is not VISIBLE, without looking at its children, so text
        // inside a hidden page does not count.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matches a substring, not the whole text.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Searches the children depth-first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
