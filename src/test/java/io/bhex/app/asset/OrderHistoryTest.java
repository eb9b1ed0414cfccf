/*
 * Checks that three order-history lists page the server's past orders 20 at a time. pastOrders
 * funds USDT and places 25 market buys in one account family. list waits for the screen's fragment
 * of a given type to have a view and returns its recyclerView. listsAndPages asserts a first page
 * of 20, scrolls to the last item, and waits for the remaining 5.
 */
package io.bhex.app.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.bhex.app.R;
import io.bhex.app.account.ui.FuturesHistoryOrderFragment;
import io.bhex.app.account.ui.FuturesOrdersActivity;
import io.bhex.app.account.ui.HistoryEntrustOrderFragment;
import io.bhex.app.account.ui.HistoryGSOrderFragment;
import io.bhex.app.trade.ui.AllOrdersActivity;
import io.bhex.app.utils.IntentUtils;

/** The order histories list the stand-in's past orders, 20 a page, and load the next page at the end. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest extends AssetTestBase {

    /** Signs in after 25 filled orders of symbol in the family. */
    private void pastOrders(String family, String symbol, String qty) {
        signIn(DEMO, DEMO_PASSWORD);
        // The 10000000 USDT is there so every one of the 25 buys has funds.
        server.setBalance(DEMO, family, "USDT", "10000000");
        for (int i = 0; i < 25; i++) server.placeMarketOrder(DEMO, family, symbol, "BUY", qty);
    }

    /** The list of the screen's fragment of type page. */
    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> page) {
        // This polls until a fragment of the requested type exists and has created its view; the
        // first matching fragment decides.
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) return f.getView() != null;
            return false;
        });
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError();
    }

    /** The first page shows the orders of name; scrolling to its end brings the other 5. */
    private static void listsAndPages(RecyclerView list, String name) {
        waitFor(() -> rows(list, R.id.order_name).contains(name));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Only the first 20 of the 25 orders are in the adapter before scrolling.
        assertEquals(20, adapter.getData().size());
        // Scrolling to the last item is what asks the list for its next page.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // 20 + 5 = 25: the second page brings the rest.
        waitFor(() -> adapter.getData().size() == 25);
        assertTrue(rows(list, R.id.order_name).contains(name));
    }

    private RecyclerView allOrdersHistory(boolean cmb, Class<? extends Fragment> page) {
        Activity main = launchMain();
        // The flag picks the combined-exchange all-orders entry; otherwise the GS one opens the
        // same AllOrdersActivity.
        if (cmb) IntentUtils.goAllCmbOrders(main);
        else IntentUtils.goGSAllOrders(main);
        return list(follow(main, AllOrdersActivity.class), page);
    }

    @Test
    public void combinedExchangeHistory() {
        pastOrders("cmb", "BTCUSDT", "0.001");
        // Spot rows name the pair as "BASE / QUOTE", whereas the futures rows show the symbol
        // itself.
        listsAndPages(allOrdersHistory(true, HistoryEntrustOrderFragment.class), "BTC / USDT");
    }

    @Test
    public void gsSpotHistory() {
        pastOrders("gsbb", "ETHUSDT", "0.01");
        listsAndPages(allOrdersHistory(false, HistoryGSOrderFragment.class), "ETH / USDT");
    }

    @Test
    public void futuresHistoryFromTheFuturesAccountRow() {
        pastOrders("futures", "BTC-PERP-REV", "1");
        Activity main = openAssets();
        selectCard(main, "Futures");
        // The futures account row titled USDT opens FuturesOrdersActivity, whose history page is
        // checked.
        click(row(main.findViewById(R.id.futures_recyclerView), R.id.item_title, "USDT"));
        listsAndPages(list(follow(main, FuturesOrdersActivity.class), FuturesHistoryOrderFragment.class), "BTC-PERP-REV");
    }
}
