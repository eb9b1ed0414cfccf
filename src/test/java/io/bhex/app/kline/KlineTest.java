/*
 * Opens KlineActivity for BTCUSDT, either on the GS exchange or on the broker's, and checks the
 * header price, the candle intervals, the order book, the depth chart, the latest trades, the
 * token introduction, the book amounts against the event received, and socket replacement. open
 * polls the data managers until the pair is known, fires the IntentUtils call, and builds the
 * activity from the captured intent. page finds the visible page under the chart, and column reads
 * one view's text from each of its laid-out rows. Tests that need data to hold still set the push
 * interval to 0, so the server sends only on subscribe.
 */
package io.bhex.app.kline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bhex.app.R;
import io.bhex.app.StandInTestBase;
import io.bhex.app.kline.bean.chart.KLineEntity;
import io.bhex.app.kline.ui.KlineActivity;
import io.bhex.app.kline.view.CandleView;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.chart.CMBDepthView;
import io.bhex.sdk.datamanager.ExchangeDataManager;
import io.bhex.sdk.datamanager.GSSymbolDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DealPriceBean;
import io.bhex.sdk.quote.bean.DepthDataBean;

/** The K-line screen of a stand-in pair, opened as the markets and trade tabs open it. */
@RunWith(RobolectricTestRunner.class)
public class KlineTest extends StandInTestBase {
    /**
     * The exchange ids key server prices and form ticker topics such as "101.BTCUSDT".
     */
    private static final String GS_EXCHANGE = "101";
    private static final String BH_EXCHANGE = "301";

    /** BTCUSDT of the GS spot exchange (gs) or of the broker, opened with goKline / goKlineSeeDepth. */
    private KlineActivity open(boolean gs, boolean seeDepth) {
        MainActivity main = launchMain();
        // The one-element array carries the pair found inside the lambda out to the intent call.
        CoinPairBean[] pair = new CoinPairBean[1];
        waitFor(() -> {
            pair[0] = gs ? GSSymbolDataManager.getInstance().getSymbolInfoById("BTCUSDT")
                    : SymbolDataManager.GetInstance().getSymbolInfoById("BTCUSDT");
            // The wait requires a symbol id and, for GS, loaded info for the pair's exchange.
            return pair[0].getSymbolId() != null
                    && (!gs || ExchangeDataManager.getInstance().getExchangeInfo(pair[0].getExchangeId()) != null);
        });
        if (seeDepth) {
            IntentUtils.goKlineSeeDepth(main, pair[0]);
        } else {
            IntentUtils.goKline(main, pair[0]);
        }
        // The activity is built from the intent that main started, as the framework would launch
        // it.
        Intent intent = waitForStarted(main, KlineActivity.class);
        return Robolectric.buildActivity(KlineActivity.class, intent).setup().get();
    }

    /** The page shown below the chart (book, depth, trades or introduction). */
    private static View page(KlineActivity kline) {
        ViewGroup pages = kline.findViewById(R.id.kline_pages);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The first visible child of kline_pages counts as the page shown.
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) return pages.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    /** Texts of view id in each laid-out row of the list of the page shown. */
    private static List<String> column(KlineActivity kline, int id) {
        ViewGroup list = page(kline).findViewById(R.id.recyclerView);
        List<String> r = new ArrayList<>();
        // Every laid-out row must contain view id, because text is read from each child.
        for (int i = 0; i < list.getChildCount(); i++) r.add(text(list.getChildAt(i), id));
        return r;
    }

    private static boolean spacedBy(List<KLineEntity> candles, long seconds) {
        for (int i = 1; i < candles.size(); i++) {
            // Consecutive getMsec values must differ by exactly the step given, for example 900
            // for 15-minute candles; a list of 0 or 1 candles passes.
            if (candles.get(i).getMsec() - candles.get(i - 1).getMsec() != seconds) return false;
        }
        return true;
    }

    @Test
    public void headerShowsTheLastPriceAndFollowsIt() {
        KlineActivity kline = open(true, false);
        // The header shows the last price at two decimals, so "30000.5" is expected as "30000.50".
        String last = new BigDecimal(server.lastPrice(GS_EXCHANGE, "BTCUSDT")).setScale(2).toPlainString();
        waitFor(() -> text(kline.getWindow().getDecorView(), R.id.kline_price).equals(last));
        assertEquals("BTC/USDT", text(kline.getWindow().getDecorView(), R.id.topbar_title));

        // The ticker topic is exchange id, a dot, then the symbol, and the header must follow the
        // pushed price.
        server.pushTicker(GS_EXCHANGE + ".BTCUSDT", "30123.45");
        waitFor(() -> text(kline.getWindow().getDecorView(), R.id.kline_price).equals("30123.45"));
    }

    @Test
    public void chartDrawsTheChosenIntervalWithItsHistoryAndRedrawsOnSwitch() {
        server.setPushInterval(0); // candles come on subscribe only, so the chart holds still between checks
        KlineActivity kline = open(true, false);
        CandleView chart = kline.findViewById(R.id.kline_view);
        // 15 minutes first: the live candles, then the page before them (getKlineGz, base64 + gzip).
        waitFor(() -> chart.getData().size() > 200 && spacedBy(chart.getData(), 900));

        click(kline.findViewById(R.id.kline_interval_1h));
        // More than 200 candles spaced by 3600 means the hourly live data and its earlier page
        // both replaced the 15-minute ones.
        waitFor(() -> chart.getData().size() > 200 && spacedBy(chart.getData(), 3600));
        assertTrue(kline.findViewById(R.id.kline_interval_1h).isSelected());
    }

    @Test
    public void bookListsAsksUpAndBidsDownWithThePairsPriceDigits() {
        KlineActivity kline = open(false, false);
        // The wait lasts until there are 20 ask rows and no "--" placeholders on either side,
        // which means the book has filled the rows.
        waitFor(() -> column(kline, R.id.item_price_sell).size() == 20
                && !column(kline, R.id.item_price_sell).contains("--") && !column(kline, R.id.item_price_buy).contains("--"));
        List<String> asks = column(kline, R.id.item_price_sell), bids = column(kline, R.id.item_price_buy);
        BigDecimal last = new BigDecimal(server.lastPrice(BH_EXCHANGE, "BTCUSDT"));
        // The nearest ask sits above the last price and the nearest bid below it.
        assertTrue(new BigDecimal(asks.get(0)).compareTo(last) > 0);
        assertTrue(new BigDecimal(bids.get(0)).compareTo(last) < 0);
        for (int i = 0; i < 20; i++) {
            // two decimals: the digits of the pair's price precision, 0.01
            assertTrue(asks.get(i), asks.get(i).matches("\\d+\\.\\d{2}"));
            if (i > 0) {
                // Asks rise and bids fall row by row, for example asks 30001.00, 30002.00 and bids
                // 29999.00, 29998.00.
                assertTrue(new BigDecimal(asks.get(i)).compareTo(new BigDecimal(asks.get(i - 1))) > 0);
                assertTrue(new BigDecimal(bids.get(i)).compareTo(new BigDecimal(bids.get(i - 1))) < 0);
            }
        }
    }

    @Test
    public void seeDepthOpensTheDepthChartOfTheBook() {
        KlineActivity kline = open(true, true);
        CMBDepthView depth = kline.findViewById(R.id.depth_view);
        // The depth tab is selected and the depth view shown right after setup, with no waiting.
        assertTrue(kline.findViewById(R.id.kline_tab_depth).isSelected());
        assertTrue(depth.isShown());
        // Each side of the chart holds the 20 levels of the book.
        waitFor(() -> depth.getLeftData().size() == 20 && depth.getRightData().size() == 20);
        // bids left of asks, the amounts summed away from the middle
        assertTrue(depth.getLeftData().get(19).getxData() < depth.getRightData().get(0).getxData());
        assertTrue(depth.getLeftData().get(0).getyData() > depth.getLeftData().get(19).getyData());
        assertTrue(depth.getRightData().get(19).getyData() > depth.getRightData().get(0).getyData());
    }

    @Test
    public void latestTradesShowTheNewestFirst() {
        KlineActivity kline = open(true, false);
        click(kline.findViewById(R.id.kline_tab_trades));
        waitFor(() -> column(kline, R.id.item_price).size() == 20);

        // The pushed price appearing as the first row is what shows that the newest trade is at
        // the top.
        server.pushTicker(GS_EXCHANGE + ".BTCUSDT", "30123.45");
        waitFor(() -> column(kline, R.id.item_price).get(0).equals("30123.45"));
        RecyclerView list = page(kline).findViewById(R.id.recyclerView);
        // The adapter data is read so that all 20 trades are checked, not only the rows laid out.
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(20, rows.size());
        for (int i = 1; i < rows.size(); i++) {
            long newer = Long.parseLong(((DealPriceBean.DealItem) rows.get(i - 1)).getT());
            // Times may repeat but never increase down the list.
            assertTrue(newer >= Long.parseLong(((DealPriceBean.DealItem) rows.get(i)).getT()));
        }
    }

    @Test
    public void introductionShowsTheBaseToken() {
        KlineActivity kline = open(true, false);
        click(kline.findViewById(R.id.kline_tab_intro));
        waitFor(() -> !text(kline.getWindow().getDecorView(), R.id.token_introduction).isEmpty());
        // The name line shows the symbol followed by the full name in parentheses.
        assertEquals("BTC (Bitcoin)", text(kline.getWindow().getDecorView(), R.id.token_name));
        assertTrue(text(kline.getWindow().getDecorView(), R.id.token_introduction).startsWith("BTC "));
    }

    /** Holds the last order book the app received. */
    public static class BookCatcher {
        /**
         * This is volatile so a book written on the thread that posts the event is seen by the
         * polling test thread.
         */
        volatile DepthDataBean book;

        @Subscribe
        public void onBook(DepthDataBean book) {
            this.book = book;
        }
    }

    @Test
    public void bookShowsTheAmountsOfTheLevelsItReceived() {
        server.setPushInterval(0); // the book comes on subscribe only, so it holds still
        BookCatcher catcher = new BookCatcher();
        // Registering before open is done so the first book posted is not missed.
        EventBus.getDefault().register(catcher);
        try {
            KlineActivity kline = open(false, false);
            waitFor(() -> catcher.book != null && !column(kline, R.id.item_price_sell).isEmpty()
                    && !column(kline, R.id.item_price_sell).contains("--"));
            List<String> prices = column(kline, R.id.item_price_sell), amounts = column(kline, R.id.item_amount_sell);
            for (int i = 0; i < prices.size(); i++) {
                String shown = null;
                // For each shown ask price, this finds the received ask level (price at index 0)
                // equal in value; the last match wins.
                for (List<String> level : catcher.book.getA()) {
                    if (new BigDecimal(level.get(0)).compareTo(new BigDecimal(prices.get(i))) == 0) {
                        // four decimals: the pair's base precision, 0.0001
                        shown = new BigDecimal(level.get(1)).setScale(4).toPlainString();
                    }
                }
                // If no level matched, shown stays null and the assert fails with the price as its
                // message.
                assertEquals(prices.get(i), shown, amounts.get(i));
            }
        } finally {
            // Unregistering in finally keeps the catcher off the default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(catcher);
        }
    }

    @Test
    public void aStalledQuoteSocketIsReplacedAndTheOldOneClosed() {
        server.setPushInterval(0); // only the pongs keep the quote socket alive
        KlineActivity kline = open(true, false);
        CandleView chart = kline.findViewById(R.id.kline_view);
        // The chart is loaded before the sockets stall, so the later price change can only come
        // through a new socket.
        waitFor(() -> chart.getData().size() > 200);

        // While stalled, the server ignores the frames the app sends.
        server.stallSockets(true);
        // one 11 s ping goes unanswered, the next tick gives the link up and the app connects anew
        waitFor(() -> server.gsQuoteFramesIgnored() > 0);
        // A second socket opened means the app has given the old link up and connected anew.
        waitFor(() -> server.gsQuoteSocketsOpened() > 1);
        server.stallSockets(false);
        // Exactly one socket open after the stall ends means the old one was closed.
        waitFor(() -> server.gsQuoteSocketsOpen() == 1);

        // the new socket carries the chart's subscription
        server.pushTicker(GS_EXCHANGE + ".BTCUSDT", "30123.45");
        // The pushed price must become the close of the newest candle, compared as a float.
        waitFor(() -> chart.getData().get(chart.getData().size() - 1).Close == 30123.45f);
    }
}
