/*
 * Drives the spot trading screen for pairs whose trade type is 3: it draws the depth chart, shows
 * balances and fiat estimates, validates and submits orders, and lists open and historical orders.
 * The presenter pushes data in through the TradeFragmentUI callbacks, and user actions go back out
 * through presenter calls such as createOrder, cancelOrder and loadMore. Pair changes arrive over
 * EventBus, which is registered in onCreate and unregistered in onDestroy; they reload the pair
 * config and reset the presenter's data only when the symbol really changes. Both order lists are
 * the same objects the two adapters were built on, so every refresh clears and refills them in
 * place and then notifies the adapter.
 */
package io.bhex.app.trade.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.account.ui.HistoryEntrustOrderFragment;
import io.bhex.app.market.ui.GSBBCoinDialogFragment;
import io.bhex.app.trade.adapter.OpenOrdersAdapter;
import io.bhex.app.trade.bean.BookListBean;
import io.bhex.app.trade.presenter.GSBBTradeFragmentPresenter;
import io.bhex.app.utils.AnimalUtils;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.chart.DepthView;
import io.bhex.chart.entity.DepthData;
import io.bhex.sdk.account.EventLogin;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.ExchangeDataManager;
import io.bhex.sdk.datamanager.GSSymbolDataManager;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.exchange.bean.ExchListResponse;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthDataBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.trade.bean.CmbSymbolRulesResponse;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills in the hooks of BaseTradeFragment for this trade type and also serves as its own presenter
 * UI, so getUI returns this.
 */
public class GSBBTradeFragment extends BaseTradeFragment<GSBBTradeFragmentPresenter, GSBBTradeFragmentPresenter.TradeFragmentUI>
        implements GSBBTradeFragmentPresenter.TradeFragmentUI {
    private final static String TAG = "GSBBTradeFragment";

    //Depth view
    private DepthView depthView;

    /**
     * Total-money labels, used only in limit mode: the title holds the quote amount and the other
     * holds its fiat estimate.
     */
    private TextView tradeTotalMoneyTitle, tradeTotalMoney;
    /**
     * Backing lists handed to the adapters' constructors; the code empties and refills these
     * instances rather than replacing them, so the adapters keep showing them.
     */
    private List<OrderBean> currentOrderDatas = new ArrayList<>(), historyOrderDatas = new ArrayList<>();
    private OpenOrdersAdapter openOrdersAdapter;
    /**
     * Serves the history tab; it swaps onto the shared recyclerView only when that tab is
     * selected.
     */
    private HistoryEntrustOrderFragment.HistoryEntrustAdapter historyEntrustAdapter;
    // orderType of the history adapter: 1 reads the GS status codes
    protected int historyOrderType = 1;

    @Override
    protected GSBBTradeFragmentPresenter createPresenter() {
        return new GSBBTradeFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trade_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        //Depth view
        depthView = headerView.findViewById(R.id.depth_view);
    }

    @Override
    protected void initInstanceView() {
        // Tapping the title opens the pair picker. The icon turns 0→180 on open and back 180→0 on
        // dismiss, and dismissal re-subscribes the ticker for whatever pair is current then.
        topBar.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getFragmentManager();
                GSBBCoinDialogFragment alertDialog = new GSBBCoinDialogFragment(ShadowDrawable.getBlurBg(getActivity()), coinPairBean, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 180, 0);
                        getPresenter().subSymbolTicker();
                    }
                });
                alertDialog.show(fm, "dialog");
                AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 0, 180);
            }
        });

        // Shows the trade-money row and hides the option-money row in the shared header layout.
        headerView.findViewById(R.id.trade_money_ll).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.option_money_ll).setVisibility(View.GONE);

        tradeTotalMoneyTitle = headerView.findViewById(R.id.trade_total_money_title);
        tradeTotalMoney = headerView.findViewById(R.id.trade_total_money);

        // The open-orders adapter is attached first, so the current-orders tab is what shows at
        // start.
        openOrdersAdapter = new OpenOrdersAdapter(currentOrderDatas, 1);
        openOrdersAdapter.isFirstOnly(false);

        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        // Each list gets its own empty view, fixed at 200dp tall. setHeaderFooterEmpty(true, true)
        // lets the header and footer stay visible while the list is empty.
        View currentOrdersEmptyView = mLayoutInflater.inflate(R.layout.empty_layout, refreshLayout, false);
        ViewGroup.LayoutParams currentEmptyViewParams = currentOrdersEmptyView.getLayoutParams();
        currentEmptyViewParams.height = PixelUtils.dp2px(200);
        currentOrdersEmptyView.setLayoutParams(currentEmptyViewParams);
        openOrdersAdapter.setHeaderFooterEmpty(true, true);
        openOrdersAdapter.setEmptyView(currentOrdersEmptyView);

        openOrdersAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int i = view.getId();
                // Only the revoke button is handled. The bounds check skips clicks whose position
                // no longer fits the adapter's data, for example after a refresh has shrunk the
                // list.
                if (i == R.id.revoke_order) {
                    List<OrderBean> data = adapter.getData();
                    if (data != null && position < data.size()) {
                        OrderBean bean = data.get(position);
                        getPresenter().cancelOrder(bean.getOrderId());
                    }
                }
            }
        });

        recyclerView.setAdapter(openOrdersAdapter);

        // historyOrderType is passed here, so it must be set before initInstanceView runs for a
        // subclass value to take effect.
        historyEntrustAdapter = new HistoryEntrustOrderFragment.HistoryEntrustAdapter(getActivity(), historyOrderDatas, historyOrderType);
        historyEntrustAdapter.isFirstOnly(false);

        View historyOrdersEmptyView = mLayoutInflater.inflate(R.layout.empty_layout, refreshLayout, false);
        ViewGroup.LayoutParams historyEmptyViewParams = historyOrdersEmptyView.getLayoutParams();
        historyEmptyViewParams.height = PixelUtils.dp2px(200);
        historyOrdersEmptyView.setLayoutParams(historyEmptyViewParams);
        historyEntrustAdapter.setHeaderFooterEmpty(true, true);
        historyEntrustAdapter.setEmptyView(historyOrdersEmptyView);
        // Load-more on the history list calls back into onLoadMoreRequested below, which asks the
        // presenter for the next page.
        historyEntrustAdapter.setOnLoadMoreListener(GSBBTradeFragment.this, recyclerView);
        historyEntrustAdapter.setEnableLoadMore(true);

        balanceAvailableAboutTx.setVisibility(View.VISIBLE);

        initTabs();
    }

    @Override
    protected void drawDepthView(DepthDataBean data) {
        // The presenter merges the raw book first. The loops below then turn each price level into
        // a point whose y value is the running total of amounts.
        data = getPresenter().mergeData(data);

        depthView.setDecimalDigits(digitPrice, digitBase);
        depthView.setScale(0.9f);

        List<DepthData.DepthItem> beans = new ArrayList<>();
        List<List<String>> bs = data.getB();
        float ly = 0;
        // Bids are walked from the last entry to the first, each added at the front, so the output
        // keeps the input order while totals build up from the end. For example,
        // [[10,1],[9,2],[8,3]] becomes (10,6),(9,5),(8,3).
        for (int i = bs.size() - 1; i >= 0; i--) {
            List<String> b = bs.get(i);
            // Entries with fewer than two fields are skipped, and an empty price or amount counts
            // as "0". A non-numeric string would make Float.valueOf throw NumberFormatException.
            if (b.size() >= 2) {
                DepthData.DepthItem item = new DepthData.DepthItem();
                String price = b.get(0);
                price = TextUtils.isEmpty(price) ? "0" : price;
                item.setxData(Float.valueOf(price));
                String amount = b.get(1);
                amount = TextUtils.isEmpty(amount) ? "0" : amount;
                ly += Float.valueOf(amount);
                item.setyData(ly);
                beans.add(0, item);
            }
        }
        depthView.setLeftData(beans);

        beans = new ArrayList<>();
        float ry = 0;
        bs = data.getA();
        // Asks are totalled in their given order, so [[11,1],[12,2]] becomes (11,1),(12,3).
        for (List<String> b : bs) {
            if (b.size() >= 2) {
                DepthData.DepthItem item = new DepthData.DepthItem();
                String price = b.get(0);
                price = TextUtils.isEmpty(price) ? "0" : price;
                item.setxData(Float.valueOf(price));
                String amount = b.get(1);
                amount = TextUtils.isEmpty(amount) ? "0" : amount;
                ry += Float.valueOf(amount);
                item.setyData(ry);
                beans.add(item);
            }
        }
        depthView.setRightData(beans);
    }

    /**
     * Tab titles paired with null fragments: the pager exists only to drive tabLayout, while the
     * content is swapped on recyclerView.
     */
    private ArrayList<Pair<String, Fragment>> items;

    private void initTabs() {
        items = new ArrayList<>();
        items.add(new Pair<String, Fragment>(getString(R.string.string_current_entrust), null));
        items.add(new Pair<String, Fragment>(getString(R.string.string_history_entrust), null));

        OrderAdapter adapter = new OrderAdapter(getChildFragmentManager());
        ViewPager viewPager = (ViewPager) headerView.findViewById(R.id.clViewPager);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
        tabLayout.setTabGravity(1);
        // Page changes do not show fragments. Page 0 puts the open-orders adapter on the shared
        // list, and page 1 puts on the history adapter and requests history with false on every
        // selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int pos) {
                if (pos == 0) {
                    recyclerView.setAdapter(openOrdersAdapter);
                } else if (pos == 1) {
                    recyclerView.setAdapter(historyEntrustAdapter);
                    getPresenter().getHistoryEntrustOrders(false);
                }
            }
        });

        CommonUtil.setUpIndicatorWidthByReflex(tabLayout, 15, 15);
    }

    /**
     * Pager adapter over items: the count and titles come from the list, and getItem returns each
     * pair's second value as it stands.
     */
    private class OrderAdapter extends FragmentPagerAdapter {

        public OrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return (Fragment) items.get(pos).second;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return items.get(pos).first;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A pair set before onCreate wins. Otherwise the data manager's default trade pair is
        // used.
        if (coinPairBean == null) {
            coinPairBean = GSSymbolDataManager.getInstance().getDefaultTradeCoinPair();
        }

        EventBus.getDefault().register(this);

        // Order subscription starts here in onCreate, apart from the view setup.
        getPresenter().subOrder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so events stop once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(final CoinPairBean event) {
        // Accepts only non-null pairs with no baseTokenOption and trade type 3, the same type
        // check isMatch uses.
        if (event != null && event.baseTokenOption == null && event.getTradeType() == 3) {
            // The old symbol is captured before loadDefaultConfig stores the new pair, so it can
            // be compared afterwards to decide whether a full reset is needed.
            String symbolId = this.symbol;

            // loadDefaultConfig stores the pair, so an event that returns early here leaves the
            // page's pair and symbol as they are. The first accepted event always passes this check.
            if (!event.isNeedSwitchTradeTab() && !isFirst) return;
            isFirst = false;

            // The buy/sell background slides only when the event's mode differs from the current
            // one: to 0 for buy, to its own width for sell.
            if (isBuyMode != event.isBuyMode()) {
                if (event.isBuyMode()) {
                    AnimalUtils.transAnimRun(buySellTabBg, buySellTabBg.getWidth(), 0);
                } else {
                    AnimalUtils.transAnimRun(buySellTabBg, 0, buySellTabBg.getWidth());
                }
            }
            loadDefaultConfig(event);

            // Reselecting the same symbol, compared case-insensitively, skips the tab refresh,
            // unit update and presenter reset. Only a real pair change clears the data.
            if (!symbolId.equalsIgnoreCase(event.getSymbolId())) {
                switchBuySellTab(isBuyMode);
                //切换交易对
                updateUnit();

                //reset all data
                getPresenter().resetAllData(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(EventLogin event) {
        // Login changes re-run the tab setup with the current mode, so the form can refresh for
        // the new login state.
        switchBuySellTab(isBuyMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume while logged out, both lists are emptied through setNewData. The adapter null
        // checks cover a resume before initInstanceView has built them.
        if (!UserInfo.isLogin()) {
            if (currentOrderDatas.size() > 0) {
                currentOrderDatas.clear();
                if (openOrdersAdapter != null) {
                    openOrdersAdapter.setNewData(currentOrderDatas);
                }
            }
            if (historyOrderDatas.size() > 0) {
                historyOrderDatas.clear();
                if (historyEntrustAdapter != null) {
                    historyEntrustAdapter.setNewData(historyOrderDatas);
                }
            }
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();

        depthView.setOnClickLintener(new DepthView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The depth screen opens only once both exchangeId and symbol are non-empty.
                if (!TextUtils.isEmpty(exchangeId) && !TextUtils.isEmpty(symbol)) {
                    IntentUtils.goKlineSeeDepth(getActivity(), coinPairBean);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // When shown while logged out, the balance gets the placeholder and both order lists are
        // cleared in place, then their adapters are notified.
        if (this.isVisible() && !UserInfo.isLogin()) {
            balanceAvailableTx.setText(getString(R.string.string_placeholder));

            currentOrderDatas.clear();
            if (openOrdersAdapter != null) {
                openOrdersAdapter.notifyDataSetChanged();
            }
            historyOrderDatas.clear();
            if (historyEntrustAdapter != null) {
                historyEntrustAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    @Override
    protected void setPriceAbout(String priceContent) {
        // A null or empty price, or any text containing "-", shows the placeholder. Otherwise the
        // price is converted to fiat and shown with 4 digits after "≈".
        if (TextUtils.isEmpty(priceContent)) {
            priceContent = "";
        }
        if (priceContent.contains("-")) {
            priceContent = "";
        }
        if (!TextUtils.isEmpty(priceContent)) {
            String rate = RateDataManager.CurGSRatePrice(exchangeId, quoteToken, priceContent);
            String legalMoney = RateDataManager.getShowLegalMoney(rate, 4);
            priceAbout.setText("≈" + legalMoney);
        } else {
            priceAbout.setText(getString(R.string.string_placeholder));
        }
    }

    @Override
    protected void updateAsset(String coinId, String coinName) {
        String asset;
        int digits;
        // A coin matching quoteToken (case-insensitive) shows the quote balance with price digits.
        // Any other coin, null included, shows the base balance with base digits.
        if (coinId != null && coinId.equalsIgnoreCase(quoteToken)) {
            asset = getQuoteTokenAsset();
            digits = digitPrice;
        } else {
            asset = getBaseTokenAsset();
            digits = digitBase;
        }

        String tx;
        // The balance is formatted to 8 decimals. If that string has a point and is longer than 12
        // characters it is cut to 12, so "1234567.12345678" becomes "1234567.1234". The result is
        // then formatted again to the chosen digits.
        String rounded = NumberUtils.roundFormatDown(asset, 8);
        if (!TextUtils.isEmpty(rounded)) {
            if (rounded.contains(".")) {
                if (rounded.length() > 12) {
                    tx = rounded.substring(0, 12);
                } else {
                    tx = rounded;
                }
            } else {
                tx = rounded;
            }
        } else {
            tx = NumberUtils.roundFormatDown("0", 8);
        }

        balanceAvailableTx.setText(getString(R.string.string_balance_available_format, NumberUtils.roundFormatDown(String.valueOf(tx), digits), coinName));

        // The fiat estimate uses the raw asset string, not the shortened display value.
        String rate = RateDataManager.CurGSRatePrice(exchangeId, coinId, asset);
        String legalMoney = RateDataManager.getShowLegalMoney(rate, digitAmount);
        balanceAvailableAboutTx.setText("≈" + legalMoney);
    }

    @Override
    protected void updateLatestPrice(TickerBean event) {
        currentTicker = event;
        // The first ticker also seeds the price field through setFirstPrice, guarded by
        // bSetFirstPrice.
        if (!bSetFirstPrice) {
            setFirstPrice();
        }
        String currentPrice = NumberUtils.roundingString(event.getC(), digitPrice);

        int priceColor;
        String rate = RateDataManager.CurRatePrice(quoteToken, event.getC() + "");
        String legalMoney = RateDataManager.getShowLegalMoney(rate, 4);

        priceColor = KlineUtils.getMarketViewColor(getActivity(), event.getC(), event.getO());
        bookListView.updateLatestPrice(currentPrice, legalMoney, priceColor);
        // Row 10 of the book list is updated only when more than 10 rows exist; the top-bar change
        // ratio and its color are set inside this same branch.
        if (bookListData.size() > 10) {
            BookListBean bookListBean = bookListData.get(10);
            bookListBean.setLastPrice(NumberUtils.roundingString(event.getC(), digitPrice));
            bookListBean.setLegalPrice(legalMoney);
            // Change is close minus open, for example 10.5 − 10 = 0.5, and is stored on that row
            // as a string.
            String rose = String.valueOf(NumberUtils.sub(event.getC(), event.getO()));
            bookListBean.setChange(rose);
            bookListAdapter.notifyDataSetChanged();
            TextView rightTextView = topBar.getRightTextView();
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(KlineUtils.calRiseFallRatio(event.getC(), event.getO()));
            rightTextView.setTextColor(KlineUtils.getMarketViewColor(getActivity(), event.getC(), event.getO()));
        }
    }

    @Override
    protected void updateTradeAmountOfMoney() {
        // Market orders have no fixed price, so the total is not recomputed for them.
        if (!isLimitedPrice) {
            return;
        }
        String tradeAmount = editAmount.getText().toString();
        String priceStr = editPrice.getText().toString().trim();
        // The total is price × amount, formatted to digitAmount; price 2.5 with amount 4 shows 10
        // plus the quote name. If either field is empty, both labels show the placeholder.
        if (!TextUtils.isEmpty(priceStr) && !TextUtils.isEmpty(tradeAmount)) {
            String money = NumberUtils.roundFormatDown(String.valueOf(NumberUtils.mul(priceStr, tradeAmount)), digitAmount);
            String rate = RateDataManager.CurGSRatePrice(exchangeId, quoteToken, money);
            String legalMoney = RateDataManager.getShowLegalMoney(rate, 4);

            tradeTotalMoneyTitle.setText(money + quoteTokenName);
            tradeTotalMoney.setText("≈" + legalMoney);
        } else {
            tradeTotalMoneyTitle.setText(getString(R.string.string_placeholder));
            tradeTotalMoney.setText(getString(R.string.string_placeholder));
        }
    }


    @Override
    protected void switchPriceMode(boolean isLimitedPrice) {
        this.isLimitedPrice = isLimitedPrice;
        // The amount is cleared on every mode switch, so a value typed in one unit is not kept in
        // the other.
        editAmount.setText("");
        if (this.isLimitedPrice) {
            priceMode.setText(getString(R.string.string_limited_price));
            priceAbout.setVisibility(View.VISIBLE);
            tradeTotalMoney.setVisibility(View.VISIBLE);
            tradeTotalMoneyTitle.setVisibility(View.VISIBLE);
        } else {
            priceMode.setText(getString(R.string.string_market_price));
            priceAbout.setVisibility(View.INVISIBLE);
            tradeTotalMoney.setVisibility(View.INVISIBLE);
            tradeTotalMoneyTitle.setVisibility(View.INVISIBLE);
        }
        // isLimitedPrice is set before these three calls, because each one reads it to pick views,
        // units and decimal limits.
        updatePriceModeAssociatedView(this.isLimitedPrice);
        updateUnit();
        updateInputPointLength();
    }

    /**
     * 交易对切换币种时更新小数点位
     */
    @Override
    protected void updateInputPointLength() {
        pricePointFilter.setDecimalLength(digitPrice);
        // The amount field takes digitAmount decimals only for a market buy on an exchange where
        // IsMarketBuyAmount is true. Every other case uses digitBase.
        if (isBuyMode && !isLimitedPrice && ExchangeDataManager.getInstance().IsMarketBuyAmount(exchangeId)) {
            amountPointFilter.setDecimalLength(digitAmount);
        } else {
            amountPointFilter.setDecimalLength(digitBase);
        }
    }

    @Override
    public void showOpenOrders(List<OrderBean> list) {
        // When logged out, any shown orders are cleared and the incoming list is ignored. A null
        // list while logged in leaves the current rows unchanged.
        if (!UserInfo.isLogin()) {
            if (!currentOrderDatas.isEmpty()) {
                currentOrderDatas.clear();
                openOrdersAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (list != null) {
            currentOrderDatas.clear();
            currentOrderDatas.addAll(list);
            openOrdersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHistoryOrders(List<OrderBean> list) {
        // Same rules as showOpenOrders, applied to the history list and its adapter.
        if (!UserInfo.isLogin()) {
            if (!historyOrderDatas.isEmpty()) {
                historyOrderDatas.clear();
                historyEntrustAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (list != null) {
            historyOrderDatas.clear();
            historyOrderDatas.addAll(list);
            historyEntrustAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadMore();
    }

    @Override
    public void loadMoreComplete() {
        // These load-more callbacks check for null because the presenter may report before
        // initInstanceView has created the history adapter.
        if (historyEntrustAdapter != null) {
            historyEntrustAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreFailed() {
        if (historyEntrustAdapter != null) {
            historyEntrustAdapter.loadMoreFail();
        }
    }

    @Override
    public void loadEnd() {
        if (historyEntrustAdapter != null) {
            historyEntrustAdapter.loadMoreEnd();
        }
    }


    @Override
    protected void updatePriceModeAssociatedView(boolean isLimitedPrice) {
        // Limit mode shows the price input; market mode hides it and shows the market-price label
        // instead.
        if (isLimitedPrice) {
            editPriceRela.setVisibility(View.VISIBLE);
            priceMarketTx.setVisibility(View.GONE);
        } else {
            editPriceRela.setVisibility(View.GONE);
            priceMarketTx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 同时更新输入框处单位，价格数量，限价市价
     */
    @Override
    protected void updateUnit() {
        ExchListResponse.ExchangeInfo exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo("");

        // Book headers always name the base token for amount and the quote token for price,
        // whatever the side or mode.
        bookTitleAmount.setText(getString(R.string.string_amount_format, baseTokenName));
        bookTitlePrice.setText(getString(R.string.string_price_ph, quoteTokenName));

        editPriceUnit.setText(quoteTokenName);
        // Limit orders, and every sell, put the amount in base units. A market buy is the only
        // case whose hint and unit depend on the exchange's market_trade_config.
        if (isBuyMode) {
            if (isLimitedPrice) {//买入限价单
                isQuoteToken = false;
                editAmount.setHint(getResources().getString(R.string.string_amount));
                editAmountUnit.setText(baseTokenName);
                updateAsset(quoteToken, quoteTokenName);
                updateStepViewRange(false, baseToken, baseTokenName);
            } else {
                // config 1 leaves the amount hint and unit unchanged
                if (exchangeInfo.getMarket_trade_config() != 1) {
                    if (exchangeInfo.getMarket_trade_config() == 2) {//买入市价单
                        editAmount.setHint(getResources().getString(R.string.string_amount_of_money));
                        editAmountUnit.setText(quoteTokenName);
                    } else {
                        editAmount.setHint(getResources().getString(R.string.string_amount));
                        editAmountUnit.setText(baseTokenName);
                    }
                }
                // isQuoteToken is true for market buys and market sells alike, but only the buy
                // path passes true to updateStepViewRange.
                isQuoteToken = true;
                updateAsset(quoteToken, quoteTokenName);
                updateStepViewRange(true, quoteToken, quoteTokenName);
            }
        } else {
            if (isLimitedPrice) {//卖出限价单
                isQuoteToken = false;
                editAmount.setHint(getResources().getString(R.string.string_amount));
                editAmountUnit.setText(baseTokenName);
                updateAsset(baseToken, baseTokenName);
                updateStepViewRange(false, baseToken, baseTokenName);
            } else {//卖出市价单
                isQuoteToken = true;
                editAmount.setHint(getResources().getString(R.string.string_amount));
                editAmountUnit.setText(baseTokenName);
                updateAsset(baseToken, baseTokenName);
                updateStepViewRange(false, baseToken, baseTokenName);

            }
        }
    }


    @Override
    protected boolean isMatch(CoinPairBean coinPairBean) {
        // Accepts only non-null pairs of trade type 3, matching the filter in the pair event
        // handler.
        return coinPairBean != null && coinPairBean.getTradeType() == 3;
    }

    @Override
    protected void updateStepViewRange(boolean isBuyQuoteToken, String name, String unit) {
        String count;
        // The slider maximum starts from the quote balance when buying and the base balance when
        // selling. A limit buy with a price entered replaces it with the div result below.
        if (isBuyMode) {
            stepViewMaxValue = getQuoteTokenAsset();
            if (isLimitedPrice) {
                String price = editPrice.getText().toString().trim();
                if (!TextUtils.isEmpty(stepViewMaxValue) && !TextUtils.isEmpty(price)) {
                    stepViewMaxValue = "" + NumberUtils.div(price, getQuoteTokenAsset(), digitPrice);
                }
            }
        } else {
            stepViewMaxValue = getBaseTokenAsset();
        }

        // Decimals follow the caller's flag: price digits for quote amounts, base digits
        // otherwise. The minimum label is always 0.
        int digits = isBuyQuoteToken ? digitPrice : digitBase;
        stepViewMinTx.setText("0");
        count = NumberUtils.roundFormatDown(stepViewMaxValue, digits);
        stepViewMaxTx.setText(getString(R.string.string_stepview_max_txt_format, count, unit));

        // The slider position is re-synced with the current amount so it matches the new range.
        updateStepViewValue(editAmount.getText().toString());
    }


    @Override
    protected void createOrder(boolean isQuote) {
        String price = editPrice.getText().toString().trim();
        // Checks run in a fixed order, and the first failure shows a toast and returns without
        // sending anything: price, amount, selected pair, pair minimums, symbol rule limits, then
        // balance.
        if (isLimitedPrice) {
            if (TextUtils.isEmpty(price)) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_price));
                return;
            }
            double priceDouble = Double.valueOf(price);
            if (priceDouble <= 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_price));
                return;
            }
        }

        String amount = editAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            if (isQuote && !isLimitedPrice) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount_of_money));
            } else {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount));
            }
            return;
        }

        // A zero or negative amount is rejected. A market order entered in quote units gets the
        // amount-of-money prompt instead of the quantity prompt.
        double amountDouble = Double.valueOf(amount);
        if (amountDouble <= 0) {
            if (isQuote && !isLimitedPrice) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount_of_money));
            } else {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount));
            }
            return;
        }

        // A missing pair stops the order here, before any of its minimum fields are read.
        if (coinPairBean == null) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_retry_select_trade_symbol));
            return;
        }

        String minQty = coinPairBean.getMinTradeQuantity();
        String minVal = coinPairBean.getMinTradeAmount();

        // In limit mode the price must reach the min price precision, the amount must reach the
        // min quantity, and price × amount must reach the min value. With price 2, amount 3 and
        // min value 10, 6 < 10 shows a toast. Empty minimums are skipped.
        if (isLimitedPrice) {
            String change = coinPairBean.getMinPricePrecision();
            if (!TextUtils.isEmpty(change) && NumberUtils.sub(price, change) < 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_price, change) + quoteTokenName);
                return;
            }
            //数量
            if (!TextUtils.isEmpty(minQty) && NumberUtils.sub(amount, minQty) < 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, minQty) + baseTokenName);
                return;
            }
            //金额
            if (!TextUtils.isEmpty(minVal) && NumberUtils.sub(String.valueOf(NumberUtils.mul(price, amount)), minVal) < 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_amount, minVal) + quoteTokenName);
                return;
            }
        } else {
            // Market orders check the entered amount against the min value when it is in quote
            // units, and against the min quantity otherwise.
            if (isQuote) {
                if (!TextUtils.isEmpty(minVal) && NumberUtils.sub(amount, minVal) < 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_amount, minVal) + quoteTokenName);
                    return;
                }
            } else {
                if (!TextUtils.isEmpty(minQty) && NumberUtils.sub(amount, minQty) < 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, minQty) + baseTokenName);
                    return;
                }
            }
        }

        // The rule lookup passes "1" for limit or "2" for market, then "1" for quote or "2"
        // otherwise. When a rule exists, the amount must fall within its min and max quantity,
        // inclusive.
        CmbSymbolRulesResponse.DataBean curSymbolRule = GSSymbolDataManager.getInstance().getCurrentSymbolRule(coinPairBean.getSymbolId(), isLimitedPrice ? "1" : "2", isQuote ? "1" : "2");
        if (curSymbolRule != null) {
            //数量
            if (NumberUtils.sub(amount, curSymbolRule.getMin_qty()) < 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, curSymbolRule.getMin_qty()) + baseTokenName);
                return;
            }
            if (NumberUtils.sub(curSymbolRule.getMax_qty(), amount) < 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_max_trade_quantity, curSymbolRule.getMax_qty()) + baseTokenName);
                return;
            }
        }

        // An empty balance asks the user to pull to refresh. A quote limit order compares price ×
        // amount with the quote balance, a quote market order compares the amount itself, and base
        // orders compare the amount with the base balance.
        if (isQuote) {
            if (isLimitedPrice) {
                if (TextUtils.isEmpty(getQuoteTokenAsset())) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                    return;
                }
                if (NumberUtils.sub(String.valueOf(NumberUtils.mul(price, amount)), getQuoteTokenAsset()) > 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(getQuoteTokenAsset())) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                    return;
                }
                if (NumberUtils.sub(amount, getQuoteTokenAsset()) > 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                    return;
                }
            }
        } else {
            if (TextUtils.isEmpty(getBaseTokenAsset())) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                return;
            }
            if (NumberUtils.sub(amount, getBaseTokenAsset()) > 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                return;
            }
        }

        // Reached only after every check passes. The price is sent even in market mode, where it
        // is whatever the price field holds.
        getPresenter().createOrder(isQuote, isLimitedPrice, exchangeId, symbol, price, amount);
    }

    @Override
    protected GSBBTradeFragmentPresenter.TradeFragmentUI getUI() {
        return this;
    }
}
