package io.bhex.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bhex.app.R;
import io.bhex.app.StandInTestBase;
import io.bhex.app.kline.ui.KlineActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.market.ui.GSBBCoinDialogFragment;
import io.bhex.app.market.ui.GSMarginCoinDialogFragment;
import io.bhex.app.market.ui.SearchActivity;
import io.bhex.app.market.ui.TokenListActivity;
import io.bhex.app.utils.KlineUtils;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.GSMarginSymbolDataManager;
import io.bhex.sdk.datamanager.GSSymbolDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;

/** The markets tab (its pages, quote tabs and live prices), the pair search and the pair pickers of the trade pages. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest extends StandInTestBase {
    /** Page positions in the markets tab: combined, spot, options, GS spot, perpetual. */
    private static final int CMB = 0, BB = 1, OPTION = 2, GSBB = 3, PERPETUAL = 4;
    private MainActivity main;

    /** waitFor on live prices: lets time pass, so that a quote socket that lost its server reconnects (3 s later). */
    private static void waitLive(Callable<Boolean> condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.call();
        });
    }

    /** Opens the bottom tab with this title and its page at position. */
    private Fragment tabPage(int tabTitle, int position) {
        openTab(main, tabTitle);
        Fragment host = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) host = f;
        }
        click(((SegmentTabLayout) host.getView().findViewById(R.id.tab)).getTitleView(position));
        ViewPager pager = host.getView().findViewById(R.id.viewPager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> page.isResumed() && page.getView() != null);
        return page;
    }

    /** Opens the markets tab and the page at position, once its tabs are shown. */
    private Fragment page(int position) {
        main = launchMain();
        Fragment page = tabPage(R.string.string_tab_market, position);
        waitFor(() -> ((TabLayout) page.getView().findViewById(R.id.tab)).getTabCount() > 0);
        return page;
    }

    private static List<String> tabs(Fragment page) {
        TabLayout tab = page.getView().findViewById(R.id.tab);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < tab.getTabCount(); i++) r.add(String.valueOf(tab.getTabAt(i).getText()));
        return r;
    }

    /** The list of the quote tab on screen. */
    private static RecyclerView list(Fragment page) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return (RecyclerView) f.getView();
        }
        return null;
    }

    /** Rows of a list as "pair price". */
    private static List<String> rows(RecyclerView list, int priceId) {
        List<String> r = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView pair = row.findViewById(R.id.item_coinpair);
            if (pair != null) r.add(pair.getText() + " " + ((TextView) row.findViewById(priceId)).getText());
        }
        return r;
    }

    private static View row(RecyclerView list, String pair) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_coinpair);
            if (name != null && name.getText().toString().startsWith(pair)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + pair);
    }

    /** The page lists the stand-in's pairs under its tabs, and a trade pushed on the socket moves the price shown. */
    private Fragment pageShowsPairsAndPushedPrice(int position, List<String> tabs, List<String> rows, String market, String price, String row) {
        Fragment page = page(position);
        assertEquals(tabs, tabs(page));
        waitLive(() -> rows(list(page), R.id.item_price1).equals(rows));
        server.pushTicker(market, price);
        waitLive(() -> rows(list(page), R.id.item_price1).contains(row));
        return page;
    }

    @Test
    public void combinedMarketListsItsPairsWithLivePrices() {
        pageShowsPairsAndPushedPrice(CMB, Arrays.asList("", "USDT"), Arrays.asList("BTC/USDT 30000.00", "ETH/USDT 2000.00"),
                "507.BTCUSDT", "31000", "BTC/USDT 31000.00");
    }

    @Test
    public void optionMarketListsItsOptionsWithLivePrices() {
        pageShowsPairsAndPushedPrice(OPTION, Arrays.asList("BTC"), Arrays.asList("BTC 1231 Call 35000 1200.0"),
                "BTC1231C35000", "1300", "BTC 1231 Call 35000 1300.0");
    }

    @Test
    public void gsSpotMarketListsItsPairsWithLivePrices() {
        pageShowsPairsAndPushedPrice(GSBB, Arrays.asList("自选", "USDT", "BTC"), Arrays.asList("BTC/USDT 30000.00", "ETH/USDT 2000.00"),
                "101.ETHUSDT", "2100", "ETH/USDT 2100.00");
    }

    @Test
    public void perpetualMarketListsItsContractsWithLivePrices() {
        pageShowsPairsAndPushedPrice(PERPETUAL, Arrays.asList("BTC"), Arrays.asList("BTC-PERP 30000.0"),
                "BTC-PERP-REV", "30500", "BTC-PERP 30500.0");
    }

    @Test
    public void spotMarketSwitchesQuoteTabAndOpensTheKlineOfARow() {
        Fragment page = pageShowsPairsAndPushedPrice(BB, Arrays.asList("", "USDT", "BTC"), Arrays.asList("BTC/USDT 30000.00", "ETH/USDT 2000.00"),
                "301.BTCUSDT", "29000", "BTC/USDT 29000.00");
        ((TabLayout) page.getView().findViewById(R.id.tab)).getTabAt(2).select();
        waitLive(() -> rows(list(page), R.id.item_price1).equals(Arrays.asList("ETH/BTC 0.0666")));
        click(row(list(page), "ETH/BTC"));
        Intent kline = waitForStarted(main, KlineActivity.class);
        assertEquals("ETHBTC", ((CoinPairBean) kline.getSerializableExtra(KlineActivity.EXTRA_COIN_PAIR)).getSymbolId());
    }

    /** Home's pairs answering (fresh, after the start's cached ones) once the user has left it for the spot page leave that page live. */
    @Test
    public void spotMarketStaysLiveWhenHomesPairsAnswerAfterHomeWasLeft() {
        // a start that finds the pairs an earlier one kept on the device
        launchMain();
        waitFor(() -> SymbolDataManager.GetInstance().getDefaultTradeCoinPair() != null);
        SymbolDataManager.GetInstance().release();
        Runnable letGo = server.holdAnswers("bh/quote/symbols");
        Fragment page = page(BB);
        waitLive(() -> rows(list(page), R.id.item_price1).equals(Arrays.asList("BTC/USDT 30000.00", "ETH/USDT 2000.00")));
        letGo.run();
        settle("bh/quote/symbols");
        server.pushTicker("301.BTCUSDT", "29000");
        waitLive(() -> rows(list(page), R.id.item_price1).contains("BTC/USDT 29000.00"));
    }

    @Test
    public void searchFindsPairsByPartOfANameKeepsTheOpenedOneAndMarksFavourites() {
        Fragment page = page(BB);
        click(page.getView().findViewById(R.id.search));
        Intent started = waitForStarted(main, SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, search.findViewById(R.id.history_title).getVisibility());

        type(search, R.id.edit_search, "et");
        waitLive(() -> rows(results, R.id.item_price).equals(Arrays.asList("ETH/USDT 2000.00", "ETH/BTC 0.0666")));
        server.pushTicker("301.ETHUSDT", "2222");
        waitLive(() -> rows(results, R.id.item_price).contains("ETH/USDT 2222.00"));
        click(row(results, "ETH/USDT"));
        waitForStarted(search, KlineActivity.class);

        // An empty search shows the history, where the star makes the pair a favourite of the market page.
        type(search, R.id.edit_search, "");
        waitFor(() -> rows(results, R.id.item_price).size() == 1 && rows(results, R.id.item_price).get(0).startsWith("ETH/USDT"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.history_title).getVisibility());
        click(row(results, "ETH/USDT").findViewById(R.id.item_favorite));
        assertTrue(row(results, "ETH/USDT").findViewById(R.id.item_favorite).isSelected());
        ((TabLayout) page.getView().findViewById(R.id.tab)).getTabAt(0).select();
        waitLive(() -> rows(list(page), R.id.item_price1).equals(Arrays.asList("ETH/USDT 2222.00")));
    }

    @Test
    public void tokenListShowsTheUserFindsATokenAndTheSearchTakesThePickedOne() {
        signIn(DEMO, DEMO_PASSWORD);
        Fragment page = page(BB);
        click(page.getView().findViewById(R.id.search));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, waitForStarted(main, SearchActivity.class)).setup().get();
        click(search.findViewById(R.id.quote_tokens));
        Intent started = waitForStarted(search, TokenListActivity.class);
        TokenListActivity tokens = Robolectric.buildActivity(TokenListActivity.class, started).setup().get();
        waitFor(() -> ((TextView) tokens.findViewById(R.id.user_name)).getText().toString().equals(DEMO));

        type(tokens, R.id.edit_search, "us");
        RecyclerView list = tokens.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("USDT", ((TextView) list.getChildAt(0).findViewById(R.id.item_token_name)).getText().toString());
        click(list.getChildAt(0));
        assertTrue(tokens.isFinishing());
        shadowOf(search).receiveResult(started, Activity.RESULT_OK, shadowOf(tokens).getResultIntent());
        RecyclerView results = search.findViewById(R.id.recyclerView);
        waitLive(() -> rows(results, R.id.item_price).equals(Arrays.asList("BTC/USDT 30000.00", "ETH/USDT 2000.00")));
    }

    /** Signed in, stars set in the search are sent to the server, and the combined picker and market keep them. */
    @Test
    public void signedInFavouritesAreKeptByTheServerAndShownInTheCombinedPickerAndMarket() {
        signIn(DEMO, DEMO_PASSWORD);
        SearchActivity search = combinedSearchForUsdt();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // a load of the pairs (as the trade tab's) lands after the search has shown its own
        Object shown = CmbSymbolDataManager.getInstance().getTokenList();
        CmbSymbolDataManager.getInstance().getNewCoinPairList(null);
        waitFor(() -> CmbSymbolDataManager.getInstance().getTokenList() != shown);
        click(row(results, "BTC/USDT").findViewById(R.id.item_favorite));
        click(row(results, "ETH/USDT").findViewById(R.id.item_favorite));
        waitFor(() -> server.userState(DEMO).getAsJsonArray("favorites").size() == 2);
        click(row(results, "ETH/USDT").findViewById(R.id.item_favorite));
        waitFor(() -> server.userState(DEMO).get("favorites").toString().equals("[\"507.BTCUSDT\"]"));
        click(search.findViewById(R.id.btn_cancel));

        DialogFragment picker = combinedPickerFavouritesShow("BTC / USDT 30000.00");
        click(picker.getView().findViewById(R.id.bottomRela));

        Fragment market = tabPage(R.string.string_tab_market, CMB);
        ((TabLayout) market.getView().findViewById(R.id.tab)).getTabAt(0).select();
        waitLive(() -> rows(list(market), R.id.item_price1).equals(Arrays.asList("BTC/USDT 30000.00")));
        assertEquals("[\"507.BTCUSDT\"]", server.userState(DEMO).get("favorites").toString());
    }

    /** Opens the combined market page's search and types "usdt", once both pairs show their prices. */
    private SearchActivity combinedSearchForUsdt() {
        Fragment page = page(CMB);
        click(page.getView().findViewById(R.id.search));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, waitForStarted(main, SearchActivity.class)).setup().get();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        type(search, R.id.edit_search, "usdt");
        waitLive(() -> rows(results, R.id.item_price).size() == 2);
        return search;
    }

    /** A star set while the start's favourites are under way stays once they land, and the combined picker shows it beside them. */
    @Test
    public void aStarSetWhileTheStartsFavouritesLoadStaysInTheCombinedPicker() {
        server.addFavorite(DEMO, "507", "ETHUSDT");
        signIn(DEMO, DEMO_PASSWORD);
        Runnable letGo = server.holdAnswers("webapi/account/query_symbol");
        SearchActivity search = combinedSearchForUsdt();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        click(row(results, "BTC/USDT").findViewById(R.id.item_favorite));
        waitFor(() -> server.userState(DEMO).getAsJsonArray("favorites").size() == 2);
        letGo.run();
        // the start's favourites (made before the star) have come
        waitFor(() -> CmbSymbolDataManager.getInstance().favorites.containsKey("507.ETHUSDT"));
        click(search.findViewById(R.id.btn_cancel));
        combinedPickerFavouritesShow("BTC / USDT 30000.00", "ETH / USDT 2000.00");
    }

    /** A combined star the server holds shows in the combined picker when a signed-in user starts the app again. */
    @Test
    public void theServersCombinedFavouritesShowInThePickerOnTheNextStart() {
        server.addFavorite(DEMO, "507", "BTCUSDT");
        signIn(DEMO, DEMO_PASSWORD);
        // a new start of the app builds the combined manager anew
        CmbSymbolDataManager.getInstance().release();
        main = launchMain();
        // the favourites the start asks for have come before the user opens the picker
        waitFor(() -> CmbSymbolDataManager.getInstance().favorites.containsKey("507.BTCUSDT"));
        combinedPickerFavouritesShow("BTC / USDT 30000.00");
        assertEquals("BTCUSDT", KlineUtils.getFavorite().getData().get(0).getSymbolId());
    }

    /** Opens the combined trade page's pair picker on its favourites tab, once that lists these rows alone. */
    private DialogFragment combinedPickerFavouritesShow(String... shown) {
        Fragment trade = tabPage(R.string.string_tab_trade, 1);
        click(trade.getView().findViewById(R.id.topbar_title_layout));
        DialogFragment picker = (DialogFragment) trade.getFragmentManager().findFragmentByTag("dialog");
        TabLayout pickerTabs = picker.getView().findViewById(R.id.tabCoin);
        waitFor(() -> pickerTabs.getTabCount() > 1);
        pickerTabs.getTabAt(0).select();
        waitLive(() -> rows(picker.getView().findViewById(R.id.clRecyclerView), R.id.item_price1).equals(Arrays.asList(shown)));
        return picker;
    }

    /** Opens the trade page at position, taps its title and picks ETH/USDT in the picker; the page switches to it. */
    private void pickSwitchesTheTradePage(int position, Class<? extends DialogFragment> picker, int tradeType) {
        main = launchMain();
        waitFor(() -> GSSymbolDataManager.getInstance().getDefaultTradeCoinPair() != null
                && GSMarginSymbolDataManager.getInstance().getDefaultTradeCoinPair() != null);
        Fragment page = tabPage(R.string.string_tab_trade, position);
        TextView title = page.getView().findViewById(R.id.topbar_title);
        waitFor(() -> title.getText().toString().equals("BTC/USDT"));
        EventBus.getDefault().removeStickyEvent(CoinPairBean.class);
        click(page.getView().findViewById(R.id.topbar_title_layout));
        DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag("dialog");
        assertEquals(picker, dialog.getClass());
        RecyclerView list = dialog.getView().findViewById(R.id.clRecyclerView);
        waitLive(() -> rows(list, R.id.item_price1).equals(Arrays.asList("BTC / USDT 30000.00", "ETH / USDT 2000.00")));
        click(row(list, "ETH / USDT"));
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
        assertEquals(tradeType, EventBus.getDefault().getStickyEvent(CoinPairBean.class).getTradeType());
        waitFor(() -> title.getText().toString().equals("ETH/USDT"));
    }

    @Test
    public void gsSpotPairPickerSwitchesItsTradePage() {
        pickSwitchesTheTradePage(2, GSBBCoinDialogFragment.class, 3);
    }

    @Test
    public void marginPairPickerSwitchesItsTradePage() {
        pickSwitchesTheTradePage(3, GSMarginCoinDialogFragment.class, 4);
    }
}
