package io.bhex.app.trade.presenter;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthDataBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.trade.bean.OrderBean;

/**
 * Shared presenter of the trade pages: keeps the open and history orders, the last order book and
 * its merge step, and loads everything of the current pair when the page is shown or refreshed.
 * Subclasses talk to their own server family.
 */
public class BaseTradeFragmentPresenter<V extends BaseTradeFragmentPresenter.BaseTradeFragmentUI> extends BaseFragmentPresenter<V> {

    public interface BaseTradeFragmentUI extends AppUI {
        boolean isSelected();

        String getQuoteToken();

        String getBaseToken();

        void updateAssetByToken(String tokenId, String available);

        void resetView();

        String getDigitStr();

        void showDepthView(DepthDataBean depth);

        void createOrderSuccess();

        String getExchangeId();

        String getSymbols();

        void showLatestPrice(TickerBean ticker);

        void loadMoreComplete();

        void loadMoreFailed();

        void loadEnd();
    }

    protected List<OrderBean> currentOrders = new ArrayList<>();
    protected List<OrderBean> historyOrders = new ArrayList<>();
    /** Paging key of the history list: the id of the last order held. */
    protected String mPageId = "";

    /** Last full book received (unmerged), kept so that a new merge step redraws at once. */
    private DepthDataBean lastDepth;

    /** The page became the one shown (current page of the trade tab): its data is loaded. */
    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (isVisible && getUI() != null) {
            refresh();
        }
    }

    /** A new pair: the screen is emptied and everything is loaded again for it. */
    public void resetAllData(CoinPairBean coinPairBean) {
        lastDepth = null;
        getUI().resetView();
        refresh();
    }

    /** Loads all of the current pair: quotes, book, orders and both balances. */
    public void refresh() {
        if (getUI() == null || TextUtils.isEmpty(getUI().getSymbols())) {
            return;
        }
        subSymbolTicker();
        subSymbolDepth();
        refreshCurrentOrders();
        subSymbolOrder();
    }

    /** Open orders and both balances, e.g. after an order was placed or cancelled. */
    protected void refreshCurrentOrders() {
        getCurrentEntrustOrders();
        if (!TextUtils.isEmpty(getUI().getBaseToken())) {
            getAsset(getUI().getBaseToken());
        }
        if (!TextUtils.isEmpty(getUI().getQuoteToken())) {
            getAsset(getUI().getQuoteToken());
        }
    }

    public void loadMore() {
        getHistoryEntrustOrders(true);
    }

    protected void getCurrentEntrustOrders() {
    }

    public void getHistoryEntrustOrders(boolean isLoadMore) {
    }

    protected synchronized void subSymbolOrder() {
    }

    protected synchronized void subscribeTokenAsset(String tokenId) {
    }

    protected void getAsset(String tokenId) {
        subscribeTokenAsset(tokenId);
    }

    public void createOrder(boolean isBuy, boolean isLimited, String exchangeId, String symbol, String price, String amount) {
    }

    public void revokeAllOrders() {
    }

    public void cancelOrder(String orderId) {
    }

    public void subSymbolTicker() {
    }

    public void subSymbolDepth() {
    }

    /** Shows the ticker of the page's pair out of a push of several (pushes after the UI has gone are dropped). */
    protected void showTickerOf(List<TickerBean> tickers) {
        if (getUI() == null || !getUI().isAlive() || tickers == null) {
            return;
        }
        for (TickerBean ticker : tickers) {
            if (!TextUtils.isEmpty(ticker.getS()) && ticker.getS().equalsIgnoreCase(getUI().getSymbols())) {
                getUI().showLatestPrice(ticker);
            }
        }
    }

    /** The user picked another merge step (e.g. "0.1"): the book is drawn again with it. */
    public void changeMergeDigit(String digits) {
        if (lastDepth != null && getUI() != null) {
            getUI().showDepthView(mergeData(lastDepth));
        }
    }

    /**
     * A full book (isFull) replaces the one held; otherwise its levels are applied to it, a
     * quantity of 0 removing the level. The merged book is then shown.
     */
    protected void handleAndShowDepth(DepthDataBean depth, boolean isFull) {
        if (isFull || lastDepth == null) {
            lastDepth = depth;
        } else {
            lastDepth.setA(apply(lastDepth.getA(), depth.getA()));
            lastDepth.setB(apply(lastDepth.getB(), depth.getB()));
        }
        if (getUI() != null && getUI().isAlive()) {
            getUI().showDepthView(mergeData(lastDepth));
        }
    }

    private static List<List<String>> apply(List<List<String>> book, List<List<String>> changes) {
        Map<BigDecimal, List<String>> levels = new TreeMap<>();
        for (List<List<String>> side : Arrays.asList(book, changes)) {
            if (side == null) {
                continue;
            }
            for (List<String> level : side) {
                if (level.size() < 2) {
                    continue;
                }
                BigDecimal price = new BigDecimal(level.get(0));
                if (new BigDecimal(level.get(1)).signum() == 0) {
                    levels.remove(price);
                } else {
                    levels.put(price, level);
                }
            }
        }
        return new ArrayList<>(levels.values());
    }

    /**
     * Groups the book's levels by the merge step chosen on the screen (getDigitStr, e.g. "0.01"):
     * asks round up, bids round down, quantities of one group are added. Both sides come out in
     * rising price order, as the screen draws them (best bid last).
     */
    public DepthDataBean mergeData(DepthDataBean depth) {
        if (depth == null) {
            return null;
        }
        BigDecimal step = null;
        String digit = getUI() != null ? getUI().getDigitStr() : null;
        try {
            step = TextUtils.isEmpty(digit) || new BigDecimal(digit).signum() <= 0 ? null : new BigDecimal(digit);
        } catch (NumberFormatException e) {
            step = null;
        }
        DepthDataBean merged = new DepthDataBean();
        merged.setS(depth.getS());
        merged.f = depth.f;
        merged.setA(merge(depth.getA(), step, RoundingMode.CEILING));
        merged.setB(merge(depth.getB(), step, RoundingMode.FLOOR));
        return merged;
    }

    private static List<List<String>> merge(List<List<String>> levels, BigDecimal step, RoundingMode mode) {
        TreeMap<BigDecimal, BigDecimal> groups = new TreeMap<>();
        if (levels != null) {
            for (List<String> level : levels) {
                if (level.size() < 2 || TextUtils.isEmpty(level.get(0))) {
                    continue;
                }
                BigDecimal price = new BigDecimal(level.get(0));
                if (step != null) {
                    price = price.divide(step, 0, mode).multiply(step).setScale(Math.max(step.scale(), 0), RoundingMode.UNNECESSARY);
                }
                BigDecimal qty = TextUtils.isEmpty(level.get(1)) ? BigDecimal.ZERO : new BigDecimal(level.get(1));
                BigDecimal sum = groups.get(price);
                groups.put(price, sum == null ? qty : sum.add(qty));
            }
        }
        List<List<String>> out = new ArrayList<>();
        for (Map.Entry<BigDecimal, BigDecimal> e : groups.entrySet()) {
            out.add(new ArrayList<>(Arrays.asList(e.getKey().toPlainString(), e.getValue().toPlainString())));
        }
        return out;
    }
}
