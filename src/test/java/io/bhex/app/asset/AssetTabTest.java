/*
 * Checks the assets tab against balances set on the server: the wallet list, switching between
 * account cards, the hide-small-balances checkbox, the eye that masks totals, the header total
 * against the cards, and a CMB search that must survive the hide toggle. Each test signs in and
 * opens the main screen. It then polls rows read from the visible list views with waitFor before
 * asserting, because balances load asynchronously.
 */
package io.bhex.app.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.bhex.app.R;
import io.bhex.app.account.adapter.MyAssetMultiplePagerAdapter;

/** The assets tab: balances per account, the eye, and hiding small balances. */
@RunWith(RobolectricTestRunner.class)
public class AssetTabTest extends AssetTestBase {

    @Test
    public void showsEachAccountsBalancesAndHidesSmallOnes() {
        signIn(DEMO, DEMO_PASSWORD);
        // The tiny ETH balance is the one the hide-small checkbox must drop later, and 2500 USDT
        // on cmb is the marker looked for in the CMB list.
        server.setBalance(DEMO, "bh", "ETH", "0.00001");
        server.setBalance(DEMO, "cmb", "USDT", "2500");
        Activity main = openAssets();
        RecyclerView wallet = main.findViewById(R.id.wallet_recyclerView);
        // Waiting for the ETH row means the wallet list has loaded, tiny balance included, before
        // anything is compared or filtered.
        waitFor(() -> rows(wallet, R.id.item_asset_coin_name).contains("ETH"));
        int btc = rows(wallet, R.id.item_asset_coin_name).indexOf("BTC");
        // This compares text, so the BTC row must show exactly the server's balance string.
        assertEquals(server.balance(DEMO, "bh", "BTC"), rows(wallet, R.id.item_asset_total).get(btc));

        // Tapping the CMB card swaps which account layout is visible, and the next two asserts
        // check both sides of that swap.
        selectCard(main, "CMB");
        assertEquals(View.VISIBLE, main.findViewById(R.id.cmb_asset_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bb_asset_layout).getVisibility());
        RecyclerView cmb = main.findViewById(R.id.cmb_recyclerView);
        waitFor(() -> rows(cmb, R.id.item_asset_total).contains("2500"));

        // The BB card is selected again first because the CMB list has its own cmb_ hide checkbox
        // and this one belongs to the wallet layout.
        selectCard(main, "BB");
        tap(main.findViewById(R.id.btn_invisible_other_entrust));
        waitFor(() -> !rows(wallet, R.id.item_asset_coin_name).contains("ETH"));
        // BTC must stay in the list, so only the small ETH balance falls under the filter.
        assertTrue(rows(wallet, R.id.item_asset_coin_name).contains("BTC"));

        tap(main.findViewById(R.id.asset_eye));
        // With the eye toggled, totals show the string_star_star text instead of the numbers.
        waitFor(() -> rows(wallet, R.id.item_asset_total).contains(main.getString(R.string.string_star_star)));
        assertFalse(rows(wallet, R.id.item_asset_total).contains(server.balance(DEMO, "bh", "BTC")));
    }

    @Test
    public void headerTotalIsTheSumOfTheCardsRightAfterSigningIn() {
        // Here the main screen is launched before signing in, so the header total is checked on a
        // screen that was already open at sign-in.
        Activity main = launchMain();
        signIn(DEMO, DEMO_PASSWORD);
        openTab(main, R.string.string_tab_asset);
        // One-element arrays let the polling lambda hand its results out.
        BigDecimal[] total = new BigDecimal[1];
        View[] spot = new View[1];
        waitFor(() -> {
            MyAssetMultiplePagerAdapter cards = (MyAssetMultiplePagerAdapter) ((ViewPager) main.findViewById(R.id.walletVp)).getAdapter();
            if (cards == null) return false;
            BigDecimal sum = BigDecimal.ZERO;
            for (View card : cards.getItemViews()) {
                sum = sum.add(new BigDecimal(text(card, R.id.asset_total)));
                if ("BB".equals(card.getTag())) spot[0] = card;
            }
            total[0] = new BigDecimal(text(main, R.id.asset_total));
            // The wait ends only once the card totals are positive and equal the header total;
            // compareTo ignores scale, so cards of 1.5 and 0.5 match a header of "2".
            return sum.signum() > 0 && sum.compareTo(total[0]) == 0;
        });
        BigDecimal btcRate = new BigDecimal(server.lastPrice("301", "BTCUSDT"));
        // The fiat line is the BTC total times the BTC price, truncated to 4 decimals; for
        // example, 2 × 30000.12345 = 60000.2469 gives "≈$60000.2469".
        assertEquals("≈$" + total[0].multiply(btcRate).setScale(4, RoundingMode.DOWN).toPlainString(), text(main, R.id.asset_total_currency));
        // the spot card's fiat is its BTC total at the BTC price, as first shown
        BigDecimal spotTotal = new BigDecimal(text(spot[0], R.id.asset_total));
        assertEquals("≈$" + spotTotal.multiply(btcRate).setScale(4, RoundingMode.DOWN).toPlainString(), text(spot[0], R.id.asset_total_currency));
    }

    @Test
    public void cmbSearchStaysAppliedWhenHidingSmallBalances() {
        signIn(DEMO, DEMO_PASSWORD);
        Activity main = openAssets();
        selectCard(main, "CMB");
        RecyclerView cmb = main.findViewById(R.id.cmb_recyclerView);
        // The USDT row shows that the CMB list has loaded before the search is typed.
        waitFor(() -> rows(cmb, R.id.item_asset_coin_name).contains("USDT"));
        type(main, R.id.cmb_search_edit, "BTC");
        tap(main.findViewById(R.id.cmb_btn_invisible_other_entrust));
        // Waiting for layout to finish lets the re-filtered rows settle before they are read.
        waitFor(() -> !cmb.isLayoutRequested());
        // Only BTC remains, so the search text was still applied after the hide toggle.
        assertEquals(Collections.singletonList("BTC"), rows(cmb, R.id.item_asset_coin_name));
    }
}
