package io.bhex.app.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.bhex.app.R;
import io.bhex.app.StandInTestBase;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.otc.ui.OtcFragment;
import io.bhex.app.trade.ui.AllOrdersActivity;
import io.bhex.app.trade.ui.BBTradeFragment;
import io.bhex.app.trade.ui.CmbTradeFragment;
import io.bhex.app.trade.ui.GSBBTradeFragment;
import io.bhex.app.trade.ui.HomeTradeFragment;
import io.bhex.app.trade.ui.OpenOrdersFragment;
import io.bhex.app.trade.ui.OrderDetailActivity;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.GSSymbolDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;

/** The trade tab's pages (broker spot, combined, GS spot on BTC/USDT; OTC), the all-orders screen and the order detail. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest extends StandInTestBase {
    /** Page positions in the trade tab: broker spot, combined, GS spot, margin, OTC. */
    private static final int BB = 0, CMB = 1, GSBB = 2, OTC = 4;
    private MainActivity main;

    /** Signs in, opens the trade tab once the pairs are known and shows the page at position. */
    private Fragment showPage(int position, Class<? extends Fragment> cls) {
        signIn(DEMO, DEMO_PASSWORD);
        main = launchMain();
        waitFor(() -> SymbolDataManager.GetInstance().getDefaultTradeCoinPair() != null
                && GSSymbolDataManager.getInstance().getDefaultTradeCoinPair() != null
                && CmbSymbolDataManager.getInstance().getDefaultTradeCoinPair() != null);
        openTab(main, R.string.string_tab_trade);
        Fragment[] home = new Fragment[1];
        waitFor(() -> (home[0] = find(main.getSupportFragmentManager().getFragments(), HomeTradeFragment.class)) != null
                && home[0].getView() != null);
        click(((SegmentTabLayout) home[0].getView().findViewById(R.id.tab)).getTitleView(position));
        Fragment[] page = new Fragment[1];
        waitFor(() -> (page[0] = find(home[0].getChildFragmentManager().getFragments(), cls)) != null && page[0].isResumed());
        return page[0];
    }

    /** A trade page once its balance has loaded. */
    private View openPage(int position, Class<? extends Fragment> cls) {
        View v = showPage(position, cls).getView();
        waitFor(() -> text(v, R.id.balance_available).contains("10000"));
        later(); // lets the page's first-price fill run before anything is typed
        return v;
    }

    private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> cls) {
        for (Fragment f : fragments) {
            if (f.getClass() == cls) return f;
        }
        return null;
    }

    /** Runs what the screen posted for later (the first-price fill, the double-tap guard of the order button). */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    /** Each row of the page's order list as "price amount", e.g. "29000 USDT 0.01 BTC". */
    private static List<String> orderRows(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.order_price) != null) {
                rows.add(text(row, R.id.order_price) + " " + text(row, R.id.order_entrust_amount));
            }
        }
        return rows;
    }

    /** The status text of each row of the page's order list. */
    private static List<String> statuses(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView status = list.getChildAt(i).findViewById(R.id.order_status);
            if (status != null) rows.add(status.getText().toString());
        }
        return rows;
    }

    private static void placeOrder(View page) {
        later();
        click(page.findViewById(R.id.btn_create_order));
    }

    /** Picks an entry of the action sheet that is shown. */
    private static void pick(String item) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView && ((TextView) rows.getChildAt(i)).getText().toString().equals(item)) {
                click(rows.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /**
     * A limit buy below the last price stays open: it shows with its price and amount and the
     * stand-in holds it; its cancel button removes it from both and frees its funds. Then a market
     * buy of 100 USDT fills (a whole number of 0.0001 BTC at 30000) and the shown USDT balance drops
     * by it.
     */
    private void limitBuyCancelAndMarketBuy(View page, String family) {
        type(page, R.id.edit_price, "29000");
        type(page, R.id.edit_amount, "0.01");
        placeOrder(page);
        waitFor(() -> server.openOrders(DEMO, family).contains("BTCUSDT BUY 29000 0.01"));
        waitFor(() -> orderRows(page).contains("29000 USDT 0.01 BTC"));
        waitFor(() -> text(page, R.id.balance_available).equals("Available 9710.00 USDT"));

        RecyclerView list = page.findViewById(R.id.recyclerView);
        click(list.getChildAt(orderRows(page).indexOf("29000 USDT 0.01 BTC")).findViewById(R.id.revoke_order));
        waitFor(() -> server.openOrders(DEMO, family).isEmpty());
        waitFor(() -> orderRows(page).isEmpty());
        // waited for, as the next order's balance answer could else land before this one's
        waitFor(() -> text(page, R.id.balance_available).equals("Available 10000.00 USDT"));

        click(page.findViewById(R.id.priceModeRela));
        pick(main.getString(R.string.string_market_price));
        type(page, R.id.edit_amount, "100");
        placeOrder(page);
        waitFor(() -> Double.parseDouble(server.balance(DEMO, family, "BTC")) > 1);
        BigDecimal usdt = new BigDecimal(server.balance(DEMO, family, "USDT"));
        assertTrue(usdt.compareTo(new BigDecimal("9900")) >= 0 && usdt.compareTo(new BigDecimal("9901")) <= 0);
        waitFor(() -> text(page, R.id.balance_available).equals("Available " + usdt.setScale(2) + " USDT"));
    }

    /** As above on the broker page; then its history shows the market buy Filled and the cancelled limit buy Cancelled. */
    @Test
    public void brokerSpotPageLimitBuyCancelAndMarketBuy() {
        View page = openPage(BB, BBTradeFragment.class);
        limitBuyCancelAndMarketBuy(page, "bh");
        TabLayout orderTabs = page.findViewById(R.id.tabLayout);
        click(((ViewGroup) orderTabs.getChildAt(0)).getChildAt(1));
        waitFor(() -> statuses(page).equals(Arrays.asList("Filled", "Cancelled")));
    }

    @Test
    public void gsSpotPageLimitBuyCancelAndMarketBuy() {
        limitBuyCancelAndMarketBuy(openPage(GSBB, GSBBTradeFragment.class), "gsbb");
    }

    @Test
    public void combinedPageLimitBuyCancelAndMarketBuy() {
        limitBuyCancelAndMarketBuy(openPage(CMB, CmbTradeFragment.class), "cmb");
    }

    @Test
    public void gsSpotPageListsTheOpenOrdersOfItsPairAlone() {
        openOrdersOfItsPairAlone(openPage(GSBB, GSBBTradeFragment.class), "gsbb");
    }

    @Test
    public void combinedPageListsTheOpenOrdersOfItsPairAlone() {
        openOrdersOfItsPairAlone(openPage(CMB, CmbTradeFragment.class), "cmb");
    }

    /**
     * Open ETH/USDT orders, placed elsewhere (the web), stay off the BTC/USDT page: the one already
     * open when the page loads its list, and the one pushed while it shows.
     */
    private void openOrdersOfItsPairAlone(View page, String family) {
        server.placeLimitOrder(DEMO, family, "ETHUSDT", "BUY", "0.01", "1000");
        limitBuy(page, "29000");
        // the list as loaded again after the order
        waitFor(() -> server.requestCount("webapi/order/query_order") == 2);
        settle("webapi/order/query_order");
        later();
        waitFor(() -> orderRows(page).contains("29000 USDT 0.01 BTC"));
        assertEquals(Arrays.asList("29000 USDT 0.01 BTC"), orderRows(page));

        server.placeLimitOrder(DEMO, family, "ETHUSDT", "BUY", "0.01", "1100");
        server.placeLimitOrder(DEMO, family, "BTCUSDT", "BUY", "0.01", "28000");
        waitFor(() -> orderRows(page).contains("28000 USDT 0.01 BTC"));
        assertEquals(Arrays.asList("28000 USDT 0.01 BTC", "29000 USDT 0.01 BTC"), orderRows(page));
    }

    @Test
    public void anAmountPastTheBalanceOrUnderTheMinimumIsRefused() {
        View page = openPage(GSBB, GSBBTradeFragment.class);
        type(page, R.id.edit_price, "29000");
        type(page, R.id.edit_amount, "1");
        placeOrder(page);
        assertEquals(main.getString(R.string.string_balance_not_enough), ShadowToast.getTextOfLatestToast());

        type(page, R.id.edit_price, "1");
        type(page, R.id.edit_amount, "0.5");
        placeOrder(page);
        assertEquals(main.getString(R.string.string_min_trade_amount, "1") + "USDT", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(0, server.requestCount("webapi/order/convert_add_order"));
        assertEquals("10000", server.balance(DEMO, "gsbb", "USDT"));
    }

    @Test
    public void historyLoadsTheNextPageAtItsEnd() {
        View page = openPage(GSBB, GSBBTradeFragment.class);
        click(page.findViewById(R.id.priceModeRela));
        pick(main.getString(R.string.string_market_price));
        for (int i = 1; i <= 21; i++) {
            type(page, R.id.edit_amount, "10");
            placeOrder(page);
            int placed = i;
            waitFor(() -> server.requestCount("webapi/order/convert_add_order") == placed
                    && text(page, R.id.edit_amount).isEmpty());
        }
        TabLayout orderTabs = page.findViewById(R.id.tabLayout);
        click(((ViewGroup) orderTabs.getChildAt(0)).getChildAt(1));
        waitFor(() -> orderRows(page).size() == 21);
        assertEquals(2, server.requestCount("webapi/order/query_history_order"));
    }

    @Test
    public void allOrdersListsTheOpenOrdersOpensADetailAndCancelsThemAll() {
        View page = openPage(GSBB, GSBBTradeFragment.class);
        type(page, R.id.edit_price, "29000");
        type(page, R.id.edit_amount, "0.01");
        placeOrder(page);
        waitFor(() -> orderRows(page).size() == 1);

        click(page.findViewById(R.id.order_all_linear));
        AllOrdersActivity all = Robolectric.buildActivity(AllOrdersActivity.class,
                waitForStarted(main, AllOrdersActivity.class)).setup().get();
        Fragment[] open = new Fragment[1];
        waitFor(() -> (open[0] = find(all.getSupportFragmentManager().getFragments(), OpenOrdersFragment.class)) != null
                && orderRows(open[0].getView()).contains("29000 USDT 0.01 BTC"));

        click(((RecyclerView) open[0].getView().findViewById(R.id.recyclerView)).getChildAt(0));
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                waitForStarted(all, OrderDetailActivity.class)).setup().get();
        assertEquals("29000 USDT", ((TextView) detail.findViewById(R.id.order_price)).getText().toString());

        click(open[0].getView().findViewById(R.id.revoke_all_orders));
        waitFor(() -> server.openOrders(DEMO, "gsbb").isEmpty());
        waitFor(() -> orderRows(open[0].getView()).isEmpty());
    }

    @Test
    public void otcPageShowsTheOtcSite() {
        WebView web = showPage(OTC, OtcFragment.class).getView().findViewById(R.id.webView);
        assertEquals(UrlsConfig.API_OTC_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://otc.bhex.example/", UrlsConfig.API_OTC_URL);
    }

    private static void limitBuy(View page, String price) {
        type(page, R.id.edit_price, price);
        type(page, R.id.edit_amount, "0.01");
        placeOrder(page);
        // the page clears its form once the order is placed, before the next is typed
        waitFor(() -> text(page, R.id.edit_amount).isEmpty());
    }

    /** The open-orders list of the all-orders screen, opened from the page's link. */
    private View allOpenOrders(View page) {
        click(page.findViewById(R.id.order_all_linear));
        AllOrdersActivity all = Robolectric.buildActivity(AllOrdersActivity.class,
                waitForStarted(main, AllOrdersActivity.class)).setup().get();
        Fragment[] open = new Fragment[1];
        waitFor(() -> (open[0] = find(all.getSupportFragmentManager().getFragments(), OpenOrdersFragment.class)) != null
                && open[0].getView() != null);
        return open[0].getView();
    }

    /**
     * A cancel-all that meets an order filled meanwhile (the stand-in refuses its cancel) does not
     * tell that all are being cancelled; one where every cancel goes through does.
     */
    @Test
    public void brokerCancelAllTellsOfItOnlyWhenEveryCancelWentThrough() {
        View page = openPage(BB, BBTradeFragment.class);
        cancelAllTellsOfItOnlyWhenEveryCancelWentThrough(page, () -> page, "bh", "301.BTCUSDT");
    }

    /** As above on the all-orders screen of the GS spot account. */
    @Test
    public void allOrdersCancelAllTellsOfItOnlyWhenEveryCancelWentThrough() {
        View page = openPage(GSBB, GSBBTradeFragment.class);
        cancelAllTellsOfItOnlyWhenEveryCancelWentThrough(page, () -> allOpenOrders(page), "gsbb", "101.BTCUSDT");
    }

    /** Two buys, one filled by the ticker, cancel-all from the open list; then one buy and cancel-all. */
    private void cancelAllTellsOfItOnlyWhenEveryCancelWentThrough(View page, Supplier<View> openList, String account, String pair) {
        String told = main.getString(R.string.string_submit_revoke_all_orders);
        limitBuy(page, "29000");
        waitFor(() -> server.openOrders(DEMO, account).size() == 1);
        limitBuy(page, "28000");
        waitFor(() -> server.openOrders(DEMO, account).size() == 2);
        View open = openList.get();
        waitFor(() -> orderRows(open).size() == 2);
        server.pushTicker(pair, "29000");
        waitFor(() -> server.openOrders(DEMO, account).size() == 1);
        ShadowToast.reset();
        click(open.findViewById(R.id.revoke_all_orders));
        waitFor(() -> server.openOrders(DEMO, account).isEmpty() && orderRows(open).isEmpty());
        assertFalse(ShadowToast.showedToast(told));

        limitBuy(page, "28000");
        waitFor(() -> server.openOrders(DEMO, account).size() == 1);
        View again = openList.get();
        waitFor(() -> orderRows(again).size() == 1);
        click(again.findViewById(R.id.revoke_all_orders));
        waitFor(() -> server.openOrders(DEMO, account).isEmpty() && ShadowToast.showedToast(told));
    }
}
