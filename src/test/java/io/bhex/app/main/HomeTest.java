/*
 * Drives the main screen under Robolectric and checks what the home tab shows once the server's
 * answers arrive: banner pages and image, notice text, recommended pair pages, shortcut rows and
 * the gainers list. Two helpers read views: rows flattens each laid-out gainers row into "pair
 * price change", and text reads the first child of a container as text. Each test launches its own
 * main activity and waits on view state before asserting. The socket test also leaves the tab and
 * comes back, to check that the page takes pushed prices again.
 */
package io.bhex.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.bhex.app.R;
import io.bhex.app.StandInTestBase;
import io.bhex.app.web.ui.WebActivity;

/** The home tab, the app's first tab: banners, notices, shortcuts, recommended pairs and the gainers list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StandInTestBase {

    /** Each gainers row as "pair price change". */
    private static List<String> rows(Activity main) {
        // Only rows the RecyclerView has laid out as children are read, so rows scrolled off
        // screen are not counted.
        RecyclerView list = main.findViewById(R.id.market_recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView pair = row.findViewById(R.id.item_coinpair);
            // Children without a coin-pair view are skipped, so they add no entry.
            if (pair != null) {
                rows.add(pair.getText() + " " + ((TextView) row.findViewById(R.id.item_price)).getText()
                        + " " + ((TextView) row.findViewById(R.id.item_range_ratio)).getText());
            }
        }
        return rows;
    }

    /**
     * Expects the view with this id to be a ViewGroup whose first child is a TextView, as the
     * notice container is. Any other layout fails with a ClassCastException.
     */
    private static String text(Activity main, int id) {
        return ((TextView) ((ViewGroup) main.findViewById(id)).getChildAt(0)).getText().toString();
    }

    @Test
    public void homeShowsBannersNoticesRecommendedPairsAndGainersByChange() {
        Activity main = launchMain();
        // The banner view wraps its ViewPager as its first child, so the pager is taken from
        // there.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
        waitFor(() -> text(main, R.id.notice).equals("The stand-in exchange is open"));
        ViewPager symbols = main.findViewById(R.id.symbolsVp);
        waitFor(() -> symbols.getAdapter() != null && symbols.getAdapter().getCount() == 3);
        waitFor(() -> ((TextView) symbols.getChildAt(0).findViewById(R.id.recommend_name)).getText().toString().equals("BTC/USDT"));

        RecyclerView shortcuts = main.findViewById(R.id.home_ads_recyclerview);
        waitFor(() -> shortcuts.getChildCount() == 2);
        waitFor(() -> rows(main).size() == 3);
        List<String> rows = rows(main);
        // Starting at Float.MAX_VALUE lets the first row pass; after that each change must be no
        // greater than the one before, so the list must be sorted by change, largest first. For
        // example, "+5.00%" becomes "+5.00" and then 5.0, because parseFloat accepts a leading
        // plus, and 5, 2, -1 passes.
        float last = Float.MAX_VALUE;
        for (String row : rows) {
            float change = Float.parseFloat(row.substring(row.lastIndexOf(' ') + 1).replace("%", ""));
            // The whole list is the failure message, so a wrong order shows in full.
            assertTrue(rows.toString(), change <= last);
            last = change;
        }
    }

    @Test
    public void theBannerShowsTheImageTheServerSends() {
        Activity main = launchMain();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> banner.getChildCount() == 1 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        // The banner image must have been fetched exactly once.
        assertEquals(1, server.requestCount("banner.png"));
    }

    @Test
    public void aPricePushedOnTheSocketShowsInTheGainersList() {
        Activity main = launchMain();
        waitFor(() -> rows(main).size() == 3);
        server.pushTicker("301.ETHUSDT", "4000");
        // After the push of 4000, ETH/USDT must head the list with its price at two decimals and a
        // positive change.
        waitFor(() -> rows(main).get(0).startsWith("ETH/USDT 4000.00 +"));

        // hidden, the page drops its quotes; shown again with the same pairs, it takes them again
        openTab(main, R.string.string_tab_asset);
        openTab(main, R.string.string_tab_home);
        // A second push after coming back to the tab. If the page did not take quotes again, row 0
        // would keep showing 4000.00 and this wait would not be met.
        server.pushTicker("301.ETHUSDT", "4100");
        waitFor(() -> rows(main).get(0).startsWith("ETH/USDT 4100.00 +"));
    }

    @Test
    public void tappingANoticeOpensItsPage() {
        Activity main = launchMain();
        waitFor(() -> text(main, R.id.notice).equals("The stand-in exchange is open"));
        click(main.findViewById(R.id.notice));
        Intent page = waitForStarted(main, WebActivity.class);
        // Tapping the notice must start WebActivity with the notice's address in EXTRA_URL.
        assertEquals("https://www.bhex.example/notice/1", page.getStringExtra(WebActivity.EXTRA_URL));
    }
}
