/*
 * Runs the margin screens end to end against the server: opening the margin account, moving funds
 * in with two-step verification, borrowing, repaying, placing and cancelling margin orders, paging
 * loan history, and recreating screens while panels are open. The main and mainController fields
 * hold the main activity, so helpers and later steps can reach its fragments. Helpers find
 * fragments once their views exist, build started activities through Robolectric controllers, set
 * text fields directly, gather visible text, and click labelled entries in dialogs or in the
 * margin page's popup menu. Server state such as balances, loans, favourites and open orders is
 * read back to check what the screens sent.
 */
package io.bhex.app.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SegmentTabLayout;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.bhex.app.R;
import io.bhex.app.StandInTestBase;
import io.bhex.app.account.ui.TwoVerificaionActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.margin.ui.AllMarginOrdersActivity;
import io.bhex.app.margin.ui.MarginAccountDialogFragment;
import io.bhex.app.margin.ui.MarginActivity;
import io.bhex.app.margin.ui.MarginAssetTransferActivity;
import io.bhex.app.margin.ui.MarginHistoryFragment;
import io.bhex.app.margin.ui.MarginInterestActivity;
import io.bhex.app.margin.ui.MarginInterestDialogFragment;
import io.bhex.app.margin.ui.MarginManageActivity;
import io.bhex.app.margin.ui.MarginNowFragment;
import io.bhex.app.margin.ui.MarginRepayHistoryFragment;
import io.bhex.app.margin.ui.ReturnCrncyActivity;
import io.bhex.app.trade.ui.GSMarginTradeFragment;
import io.bhex.app.trade.ui.HomeTradeFragment;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.datamanager.GSMarginSymbolDataManager;

/** Margin: transfer in, borrow, loans, repay, margin orders. */
@RunWith(RobolectricTestRunner.class)
public class MarginTest extends StandInTestBase {
    private MainActivity main;
    /**
     * Set only by marginPage. Tests that start through launchMain leave it null, so recreate is
     * used only after marginPage.
     */
    private ActivityController<MainActivity> mainController;

    @Test
    public void openAccountTransferInWithTwoStepBorrowAndTheLoanShowsWithItsInterest() {
        View page = marginPage();
        click(page.findViewById(R.id.title_bar_icon));
        clickInDialog(main.getString(R.string.string_margin_open_account));
        // The account counts as opened only once the server's user state has marginOpened set.
        waitFor(() -> server.userState(DEMO).get("marginOpened").getAsBoolean());

        menu(page, R.id.btn_asset_transfer);
        MarginAssetTransferActivity trans = open(main, MarginAssetTransferActivity.class).get();
        waitFor(() -> text(trans.findViewById(R.id.asset_available)).startsWith(trans.getString(R.string.string_available) + " 10000"));
        type(trans, R.id.token_withdraw_amount_et, "500");
        click(trans.findViewById(R.id.btn_sure));
        // The confirm button starts the verification screen. The test builds that screen from the
        // started intent, fills in the code and confirms, then passes its result back by hand with
        // receiveResult.
        Intent verify = waitForStarted(trans, TwoVerificaionActivity.class);
        TwoVerificaionActivity two = Robolectric.buildActivity(TwoVerificaionActivity.class, verify).setup().get();
        enterVerifyCode(two, DEMO);
        click(two.findViewById(R.id.btn_sure));
        shadowOf(trans).receiveResult(verify, Activity.RESULT_OK, shadowOf(two).getResultIntent());
        // 500 leaves the main account, 10000 down to 9500, and the margin account must then hold
        // 1500.
        waitFor(() -> "9500".equals(server.balance(DEMO, "bh", "USDT")));
        assertEquals("1500", server.balance(DEMO, "margin", "USDT"));

        menu(page, R.id.btn_lever_crncy);
        MarginActivity borrow = open(main, MarginActivity.class).get();
        // The borrow screen opens on BTC terms; the token picker then switches it to USDT before
        // the amount is typed.
        waitForTerms(borrow, "BTC");
        click(borrow.findViewById(R.id.margin_token_tv));
        clickInDialog("USDT");
        waitForTerms(borrow, "USDT");
        type(borrow, R.id.margin_amount_et, "100");
        click(borrow.findViewById(R.id.btn_margin));
        // A successful borrow closes the screen. The 1600 of assets is the 1500 moved in plus the
        // 100 borrowed, and 100.05 / 1600 ≈ 0.0625, shown as 6.25%.
        waitFor(borrow::isFinishing);
        // the safety degree pushed: loans 100.05 / assets 1600
        waitFor(() -> text(page.findViewById(R.id.safety_value_tv)).equals("6.25%"));

        menu(page, R.id.btn_margin_manage);
        MarginManageActivity manage = open(main, MarginManageActivity.class).get();
        View loans = find(manage.getSupportFragmentManager(), MarginNowFragment.class).getView();
        // 100 USDT borrowed, a day's interest at 0.05 % a day
        waitFor(() -> texts(loans).contains("100.0 USDT"));
        assertTrue(texts(loans).contains("0.05 USDT"));
    }

    @Test
    public void theAccountPanelClosedBeforeItsAnswerAndRecreatedWithItsScreenKeepsWorking() {
        // The account is opened on the server first, so the margin page starts with an opened
        // account.
        server.openMarginAccount(DEMO);
        View page = marginPage();
        FragmentManager trade = find(main.getSupportFragmentManager(), HomeTradeFragment.class).getChildFragmentManager();
        String path = "webapi/margin/query_margin_security";
        // Answers on this path are held until letGo runs. The panel is opened and then closed by
        // tapping its shade while its query is still unanswered.
        Runnable letGo = server.holdAnswers(path);
        click(page.findViewById(R.id.title_bar_icon));
        click(find(trade, MarginAccountDialogFragment.class).getView().findViewById(R.id.shadow_rl));
        letGo.run();
        // After the held answer is released, settle waits for it on that path, so the late answer
        // reaches an already closed panel before the next step.
        settle(path);

        click(page.findViewById(R.id.title_bar_icon));
        find(trade, MarginAccountDialogFragment.class);
        // The panel is opened again, then the whole main activity is recreated with the panel on
        // screen.
        mainController.recreate();
        // the restored panel, under the restored trade tab, asks for the degree again
        View[] panel = new View[1];
        // After recreate, mainController.get() returns the new activity. Each top-level fragment's
        // children are searched for a panel that has a view, and the wait ends once its amount
        // text is filled, which shows the degree was asked for again.
        waitFor(() -> {
            for (Fragment tab : mainController.get().getSupportFragmentManager().getFragments()) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof MarginAccountDialogFragment && f.getView() != null) {
                        panel[0] = f.getView();
                    }
                }
            }
            return panel[0] != null && !text(panel[0].findViewById(R.id.margin_amount_value_tv)).isEmpty();
        });
    }

    @Test
    public void repayingPartShowsInRepayHistoryAndLowersTheLoan() {
        int loan = server.borrow(DEMO, "USDT", "100");
        main = launchMain();
        signIn(DEMO, DEMO_PASSWORD);
        IntentUtils.goMarginManage(main);
        ActivityController<MarginManageActivity> manage = open(main, MarginManageActivity.class);
        View loans = find(manage.get().getSupportFragmentManager(), MarginNowFragment.class).getView();
        waitFor(() -> texts(loans).contains("100.0 USDT"));
        click(loans.findViewById(R.id.item_margin_now_btn));

        ReturnCrncyActivity repay = open(manage.get(), ReturnCrncyActivity.class).get();
        waitFor(() -> text(repay.findViewById(R.id.return_owe_coin_tv)).contains("100 USDT"));
        type(repay, R.id.return_amount_et, "40");
        // Repaying 40 shows 0.02 USDT interest, which is 40 × 0.05 %.
        waitFor(() -> text(repay.findViewById(R.id.return_interest_tv)).contains("0.02 USDT"));
        click(repay.findViewById(R.id.btn_return));
        waitFor(repay::isFinishing);
        JsonObject record = server.userState(DEMO).getAsJsonArray("loans").get(0).getAsJsonObject();
        assertEquals(loan, record.get("row_id").getAsInt());
        // The loan's remaining quantity is 100 − 40 = 60.
        assertEquals("60", record.get("remain_loan_qty").getAsString());

        // Pausing and resuming the manage screen makes the loans page show the lowered amount.
        manage.pause().resume();
        waitFor(() -> texts(loans).contains("60 USDT"));
        ((ViewPager) manage.get().findViewById(R.id.margin_manage_vp)).setCurrentItem(2);
        // Page 2 of the manage pager is the repay history.
        View repays = find(manage.get().getSupportFragmentManager(), MarginRepayHistoryFragment.class).getView();
        waitFor(() -> texts(repays).contains("40.0USDT"));
    }

    @Test
    public void aMarginLimitOrderShowsInOpenMarginOrdersAndCancellingRemovesIt() {
        server.openMarginAccount(DEMO);
        View page = marginPage();
        later(); // the page fills the price in first
        type(page, R.id.edit_price, "29000");
        type(page, R.id.edit_amount, "0.01");
        later();
        click(page.findViewById(R.id.btn_create_order));
        // The server lists the open margin order as "symbol side price quantity".
        waitFor(() -> server.openOrders(DEMO, "margin").contains("BTCUSDT BUY 29000 0.01"));

        click(page.findViewById(R.id.order_all_linear));
        AllMarginOrdersActivity all = open(main, AllMarginOrdersActivity.class).get();
        View pager = all.findViewById(R.id.viewPager);
        waitFor(() -> texts(pager).contains("29000 USDT"));
        // Revokes the first order row the pager shows.
        click(pager.findViewById(R.id.revoke_order));
        waitFor(() -> server.openOrders(DEMO, "margin").isEmpty());
        waitFor(() -> !texts(pager).contains("29000 USDT"));
    }

    @Test
    public void borrowingPastWhatIsAvailableIsRefused() {
        main = launchMain();
        signIn(DEMO, DEMO_PASSWORD);
        IntentUtils.goMargin(main);
        MarginActivity borrow = open(main, MarginActivity.class).get();
        waitForTerms(borrow, "BTC");
        // Keeps only digits and dots from the available label, so it can be compared inside the
        // expected toast text.
        String available = text(borrow.findViewById(R.id.margin_available_tv)).replaceAll("[^0-9.]", "");
        type(borrow, R.id.margin_amount_et, "1");
        click(borrow.findViewById(R.id.btn_margin));
        assertEquals(borrow.getString(R.string.string_margin_qty_not_be_greater_tips) + available + "BTC", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.userState(DEMO).getAsJsonArray("loans").size());
    }

    /** Signs in and shows the trade tab's margin page. */
    private View marginPage() {
        // Signs in before the activity is built, so the main screen starts signed in. The trade
        // tab is opened only after the margin pairs' default pair exists.
        signIn(DEMO, DEMO_PASSWORD);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        waitFor(() -> GSMarginSymbolDataManager.getInstance().getDefaultTradeCoinPair() != null);
        openTab(main, R.string.string_tab_trade);
        Fragment home = find(main.getSupportFragmentManager(), HomeTradeFragment.class);
        openTab((SegmentTabLayout) home.getView().findViewById(R.id.tab), main.getString(R.string.string_melt));
        Fragment page = find(home.getChildFragmentManager(), GSMarginTradeFragment.class);
        // The page counts as ready once it is resumed and its available balance names USDT.
        waitFor(() -> page.isResumed() && text(page.getView().findViewById(R.id.balance_available)).contains("USDT"));
        return page.getView();
    }

    /** Runs what the screen posted for later (the first-price fill, the order button's double-tap guard). */
    private static void later() {
        // Advances the main looper by one second, which runs posted tasks whose delay is at most
        // one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The fragment of class cls in fm, once its view is made. */
    private static Fragment find(FragmentManager fm, Class<? extends Fragment> cls) {
        // A one-element array lets the lambda store its result. The class must match exactly, so
        // subclasses are not found, and if several match, the last one wins.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : fm.getFragments()) {
                if (f.getClass() == cls && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks an entry of the margin page's menu. */
    private static void menu(View page, int id) {
        click(page.findViewById(R.id.topbar_right_img2));
        // The menu opens as a popup window, so the entry is looked up in the latest popup's
        // content rather than under the page.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    /** The borrow screen shows what may be borrowed of crncy, the pool and the interest. */
    private static void waitForTerms(MarginActivity borrow, String crncy) {
        waitFor(() -> text(borrow.findViewById(R.id.margin_available_tv)).endsWith(crncy)
                && text(borrow.findViewById(R.id.margin_pool_tv)).endsWith(crncy)
                && !text(borrow.findViewById(R.id.margin_scheme_tv)).isEmpty());
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Returns the controller rather than the activity, so tests can pause, resume or recreate
        // it. setup runs create, start and resume.
        return Robolectric.buildActivity(cls, waitForStarted(from, cls)).setup();
    }

    /**
     * Sets the text directly, without key events; any listeners on the text still see the change.
     */
    private static void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The texts of every TextView under root, joined. */
    private static String texts(View root) {
        // A TextView adds its text and a newline even when it is hidden. A ViewGroup that is not
        // VISIBLE adds nothing for its whole subtree. Checks such as "100.0 USDT" are substring
        // matches on the joined result.
        if (root instanceof TextView) {
            return text(root) + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Clicks the entry label of the action sheet on screen, once it shows (other screens' progress dialogs may come later). */
    private static void clickInDialog(String label) {
        View[] item = new View[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only the first match is kept, so a dialog shown later cannot replace an entry
                // already found.
                if (dialog.isShowing() && item[0] == null) {
                    item[0] = find(dialog.findViewById(android.R.id.content), label);
                }
            }
            return item[0] != null;
        });
        click(item[0]);
    }

    private static View find(View root, String label) {
        // Depth-first search for a TextView whose text equals label exactly. Returns the first
        // hit, or null if there is none.
        if (root instanceof TextView && label.equals(text(root))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loanHistoryShowsEachLoanOnceAfterLoadingMoreAndComingBack() {
        // Eleven loans of 10, 20, … 110 USDT, one more than the first page of history holds.
        for (int i = 1; i <= 11; i++) {
            server.borrow(DEMO, "USDT", String.valueOf(10 * i));
        }
        main = launchMain();
        signIn(DEMO, DEMO_PASSWORD);
        IntentUtils.goMarginManage(main);
        ActivityController<MarginManageActivity> manage = open(main, MarginManageActivity.class);
        ((ViewPager) manage.get().findViewById(R.id.margin_manage_vp)).setCurrentItem(1);
        View history = find(manage.get().getSupportFragmentManager(), MarginHistoryFragment.class).getView();
        // rows is the adapter's own data list, so each wait sees it change in place.
        List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.margin_manage_recycler)).getAdapter()).getData();
        waitFor(() -> rows.size() == 10);
        ((SmartRefreshLayout) history.findViewById(R.id.smart_refresh_layout)).autoLoadMore();
        waitFor(() -> rows.size() == 11);

        manage.pause().resume();
        // After coming back, the history holds the first page of 10 again rather than 11 or more,
        // so no loan is listed twice.
        waitFor(() -> rows.size() == 10);
    }

    @Test
    public void theInterestFilterStaysOpenWhenItsScreenIsRecreated() {
        main = launchMain();
        IntentUtils.goMarginInterest(main);
        ActivityController<MarginInterestActivity> rates = open(main, MarginInterestActivity.class);
        click(rates.get().findViewById(R.id.topbar_right_img));
        find(rates.get().getSupportFragmentManager(), MarginInterestDialogFragment.class);

        rates.recreate();
        // After recreate, the lookup uses the new activity's fragment manager, so finding the
        // filter there shows it was restored.
        find(rates.get().getSupportFragmentManager(), MarginInterestDialogFragment.class);
    }
}
