/*
 * Drives the spot trading screen for pairs whose trade type is 1, extending a base trade fragment
 * that supplies the input fields, order book, top bar and the shared state this class reads
 * (isBuyMode, isLimitedPrice, token names and digit counts). A pair arrives from the fragment
 * arguments or from an EventBus event and is applied through loadDefaultConfig. After that,
 * updateUnit, updateAsset and updateStepViewRange recompute the input units, the available balance
 * and the slider range. The presenter pushes open orders, history pages, tickers and depth back
 * through the TradeFragmentUI callbacks, and createOrder validates the form before handing an
 * order to the presenter. One RecyclerView shows either the open-order adapter or the history
 * adapter, and a two-tab ViewPager swaps between them.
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
import io.bhex.app.market.ui.CmbCoinDialogFragment;
import io.bhex.app.trade.adapter.OpenOrdersAdapter;
import io.bhex.app.trade.bean.BookListBean;
import io.bhex.app.trade.presenter.CmbTradeFragmentPresenter;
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
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.ExchangeDataManager;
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
 * 币币交易 交易页
 */
public class CmbTradeFragment extends BaseTradeFragment<CmbTradeFragmentPresenter, CmbTradeFragmentPresenter.TradeFragmentUI>
        implements CmbTradeFragmentPresenter.TradeFragmentUI {
    private static final String TAG = "CmbTradeFragment";
    /**
     * Backing lists owned by this fragment and handed to the two adapters; they are cleared and
     * refilled in place, so each adapter keeps the same list reference for its whole life.
     */
    private List<OrderBean> currentOrderDatas = new ArrayList<>();
    private List<OrderBean> historyOrderDatas = new ArrayList<>();
    private OpenOrdersAdapter openOrdersAdapter;
    private HistoryEntrustOrderFragment.HistoryEntrustAdapter historyEntrustAdapter;
    /**
     * Tab titles for the order pager; each pair's second value is null, so the pager only supplies
     * titles and selection while the list content is shown in the shared RecyclerView.
     */
    private ArrayList<Pair<String, Fragment>> items;
    /**
     * Looked up in initViews from headerView; addEvent and drawDepthView use it, so it must be set
     * before either runs.
     */
    private DepthView depthView;
    /**
     * Limit-order total row: the title shows price × amount in the quote token and the other view
     * shows its legal-money estimate; switchPriceMode hides both in market mode.
     */
    private TextView tradeTotalMoney;
    private TextView tradeTotalMoneyTitle;

    @Override
    protected CmbTradeFragmentPresenter createPresenter() {
        return new CmbTradeFragmentPresenter();
    }

    /**
     * Called by the history adapter's load-more listener bound in initInstanceView; the presenter
     * answers through loadMoreComplete, loadMoreFailed or loadEnd.
     */
    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadMore();
    }

    /**
     * Handles a pair chosen elsewhere in the app. Pairs carrying a baseTokenOption, or with a
     * trade type other than 1, are ignored; the trade-type test matches isMatch. A matching pair
     * is applied only when the event asks for a tab switch or when it is the first one received;
     * otherwise the page keeps its current pair.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(CoinPairBean selectedTradeCoinPair) {
        if (selectedTradeCoinPair != null) {
            if (selectedTradeCoinPair.baseTokenOption != null) {
                return;
            }

            if (selectedTradeCoinPair.getTradeType() != 1)
                return;

            // Captured before loadDefaultConfig so the check below compares against the pair shown
            // before this event. loadDefaultConfig stores the pair, so an event that is not applied
            // leaves the page's pair, symbol and units as they are.
            String old_symbol = symbol;//保存一下之前的id

            //快订币对币按钮 或者首次进入时需要切换tab
            final boolean needSwitchTradeTab = selectedTradeCoinPair.isNeedSwitchTradeTab();
            // Clearing isFirst here means only the first event is applied unconditionally; every
            // later event needs needSwitchTradeTab to be applied.
            if (needSwitchTradeTab || isFirst) {
                isFirst = false;
                //如果想交易tab不相同 需要切换买卖交易tab
                if (isBuyMode != selectedTradeCoinPair.isBuyMode()) {
                    //需要处理动画
                    if (selectedTradeCoinPair.isBuyMode()) {//切换买入
                        // Slides the buy/sell tab background by its own width, from the right back
                        // to 0 for buy and from 0 to the right for sell. Only the background
                        // animation starts here.
                        AnimalUtils.transAnimRun(buySellTabBg, buySellTabBg.getWidth(), 0);
                    } else{//切换卖出
                        AnimalUtils.transAnimRun(buySellTabBg, 0, buySellTabBg.getWidth());
                    }
                }

                loadDefaultConfig(selectedTradeCoinPair);

                // A symbol that is equal ignoring case counts as the same pair, so the tab, the
                // units and the presenter data are left alone; for example, old 'BTCUSDT' against
                // new 'btcusdt' skips the reset.
                if (!old_symbol.equalsIgnoreCase(selectedTradeCoinPair.getSymbolId())){//切币对才需要处理界面
                    switchBuySellTab(isBuyMode);
                    updateUnit();
                    // Resets the presenter's data for the new pair after the tab and units already
                    // reflect it.
                    getPresenter().resetAllData(selectedTradeCoinPair);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // headerView is only ready after super.initViews, so the lookup has to follow that call.
        depthView = headerView.findViewById(R.id.depth_view);
    }

    /**
     * After a login event the current buy/sell mode is applied again unchanged, so the views tied
     * to the side are set up once more for the logged-in state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(EventLogin eventLogin){
        switchBuySellTab(isBuyMode);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so the root's own layout params are
        // not resolved against the container.
        return inflater.inflate(R.layout.fragment_trade_layout, null, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the manager's default spot pair when none is set; initData may still
        // replace it with one from the arguments.
        if (coinPairBean == null) {
            coinPairBean = CmbSymbolDataManager.getInstance().getDefaultTradeCoinPair();
        }
        // Registered here and unregistered in onDestroy, so pair and login events reach the
        // fragment for its whole lifetime, including while it is hidden.
        EventBus.getDefault().register(this);
        getPresenter().subOrder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the user is logged out, open and history orders from an earlier session are
        // dropped; setNewData receives the same list, which is now empty.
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
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        depthView.setOnClickLintener(new DepthView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the depth page needs both an exchange id and a symbol; until
                // loadDefaultConfig fills them, taps on the chart do nothing.
                if (!TextUtils.isEmpty(exchangeId) && !TextUtils.isEmpty(symbol))
                    IntentUtils.goKlineSeeDepth(getActivity(), coinPairBean);
            }
        });
    }
    @Override
    protected void onVisibleChanged(boolean visible){
        super.onVisibleChanged(visible);

        // Checks isVisible() rather than the visible argument. Logged-out users see a placeholder
        // balance and emptied order lists because no account data is requested for them.
        if (isVisible() && !UserInfo.isLogin()){//未登录数据不查询,需要清楚之前的数据
            balanceAvailableTx.setText(getString(R.string.string_placeholder));

            currentOrderDatas.clear();
            if (openOrdersAdapter != null)
                openOrdersAdapter.notifyDataSetChanged();
            historyOrderDatas.clear();
            if (historyEntrustAdapter != null)
                historyEntrustAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // A pair passed under the 'coinPair' argument takes priority over the one set in onCreate;
        // if neither exists, no config is loaded.
        Bundle extra = getArguments();
        if (extra != null) {
            CoinPairBean selectCoinPairBean = (CoinPairBean) extra.getSerializable("coinPair");

            if (selectCoinPairBean != null) {
                coinPairBean = selectCoinPairBean;
            }
        }

        if (coinPairBean != null){
            loadDefaultConfig(coinPairBean);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    protected void initInstanceView() {
        // Tapping the title opens the pair picker and rotates the title icon from 0 to 180;
        // dismissing the picker rotates it back from 180 to 0 and subscribes the symbol ticker
        // again.
        topBar.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                new CmbCoinDialogFragment(
                        ShadowDrawable.getBlurBg(getActivity()),
                        coinPairBean,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                 AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 180, 0);

                                 //切币对话框显示，但是取消显示此时需要重新订阅
                                 getPresenter().subSymbolTicker();
                            }
                        }).show(fragmentManager, "dialog");

                AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 0, 180);
            }
        });

        // Shows the spot total-money row and hides the option one in the shared header.
        headerView.findViewById(R.id.trade_money_ll).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.option_money_ll).setVisibility(View.GONE);
        tradeTotalMoneyTitle = headerView.findViewById(R.id.trade_total_money_title);
        tradeTotalMoney = headerView.findViewById(R.id.trade_total_money);

        //current open orders
        openOrdersAdapter = new OpenOrdersAdapter(currentOrderDatas,1);
        openOrdersAdapter.isFirstOnly(false);
        LayoutInflater from = LayoutInflater.from(getActivity());
        // Empty views are inflated against refreshLayout without attaching, so they carry layout
        // params that can then be set to a fixed 200dp height; each adapter gets its own instance.
        View emptyLayout = from.inflate(R.layout.empty_layout, refreshLayout, false);
        ViewGroup.LayoutParams layoutParams = emptyLayout.getLayoutParams();
        layoutParams.height = PixelUtils.dp2px(200);
        emptyLayout.setLayoutParams(layoutParams);

        // setHeaderFooterEmpty(true, true) keeps the header and footer shown alongside the empty
        // view, so the shared header stays visible when there are no orders.
        openOrdersAdapter.setHeaderFooterEmpty(true, true);
        openOrdersAdapter.setEmptyView(emptyLayout);
        openOrdersAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The bounds check skips clicks whose position no longer exists after the list
                // shrank; only the revoke button triggers a cancel, by order id.
                if (id == R.id.revoke_order && adapter.getData() != null && position < adapter.getData().size()) {
                    OrderBean orderBean = (OrderBean) adapter.getData().get(position);
                    getPresenter().cancelOrder(orderBean.getOrderId());
                }
            }
        });
        // Open orders are the adapter shown first; the pager listener later swaps adapters on this
        // same RecyclerView.
        recyclerView.setAdapter(openOrdersAdapter);

        historyEntrustAdapter = new HistoryEntrustOrderFragment.HistoryEntrustAdapter(getActivity(), historyOrderDatas,1);
        historyEntrustAdapter.isFirstOnly(false);

        View historyEmptyLayout = from.inflate(R.layout.empty_layout, refreshLayout, false);
        ViewGroup.LayoutParams historyParams = historyEmptyLayout.getLayoutParams();
        historyParams.height = PixelUtils.dp2px(200);
        historyEmptyLayout.setLayoutParams(historyParams);
        historyEntrustAdapter.setHeaderFooterEmpty(true, true);
        historyEntrustAdapter.setEmptyView(historyEmptyLayout);
        // Load-more is bound only to the history adapter, and its requests go to
        // onLoadMoreRequested.
        historyEntrustAdapter.setOnLoadMoreListener(this, recyclerView);
        historyEntrustAdapter.setEnableLoadMore(true);

        balanceAvailableAboutTx.setVisibility(View.VISIBLE);

        initTabs();
    }

    private void initTabs() {
        items = new ArrayList<>();
        items.add(new Pair(getString(R.string.string_current_entrust), null));//当前委托
        items.add(new Pair(getString(R.string.string_history_entrust), null));//历史委托

        // The child fragment manager is used because the pager lives inside this fragment.
        OrderAdapter orderAdapter = new OrderAdapter(getChildFragmentManager());
        ViewPager viewPager = headerView.findViewById(R.id.clViewPager);
        viewPager.setAdapter(orderAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
        tabLayout.setTabGravity(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(final int position) {
                // Position 0 restores the open-order adapter. Position 1 switches to history and
                // calls getHistoryEntrustOrders(false) each time that tab is selected, not only
                // the first time.
                if (position == 0) {
                    recyclerView.setAdapter(openOrdersAdapter);
                } else if (position == 1) {
                    recyclerView.setAdapter(historyEntrustAdapter);
                    getPresenter().getHistoryEntrustOrders(false);
                }
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        CommonUtil.setUpIndicatorWidthByReflex(tabLayout, 15, 15);
    }

    private class OrderAdapter extends FragmentPagerAdapter {
        public OrderAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Returns the pair's second value, which initTabs sets to null for both tabs.
            return (Fragment) items.get(position).second;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return (CharSequence) items.get(position).first;
        }
    }

    @Override
    protected void setPriceAbout(String price){
        // Empty input, and any value containing '-', shows a placeholder instead of a legal-money
        // estimate; every other value is converted from the quote token and shown with a '≈'
        // prefix at 4 decimals.
        if (TextUtils.isEmpty(price))
            price = "";

        if (price.contains("-"))
            price = "";

        if (!TextUtils.isEmpty(price)){
            String showPrice = RateDataManager.getShowLegalMoney(RateDataManager.CurGSRatePrice(exchangeId, quoteToken, price), 4);
            priceAbout.setText("≈" + showPrice);
        } else{
            priceAbout.setText(getString(R.string.string_placeholder));
        }
    }

    @Override
    protected void updateAsset(String token, String tokenName) {
        String currentAssetAmount;
        int currentTokenDecimal;
        // A token equal to the quote token, ignoring case, shows the quote balance at digitPrice
        // decimals; any other token, including null, shows the base balance at digitBase decimals.
        if (token != null && token.equalsIgnoreCase(quoteToken)) {
            currentAssetAmount = getQuoteTokenAsset();
            currentTokenDecimal = digitPrice;
        } else {
            currentAssetAmount = getBaseTokenAsset();
            currentTokenDecimal = digitBase;
        }

        // The balance is first rounded down to 8 decimals, then cut to 12 characters when it
        // contains a decimal point; for example, '12345.67891234' becomes '12345.678912'. The
        // result is rounded down again to the token's decimals for display.
        String surplus = NumberUtils.roundFormatDown(currentAssetAmount, 8);

        if (!TextUtils.isEmpty(surplus)){
            //exceed truncation

            if (surplus.contains(".")){
                if (surplus.length() > 12){
                    surplus = surplus.substring(0, 12);
                }
            }
        } else{
            // An empty result is shown as zero formatted to 8 decimals.
            surplus = NumberUtils.roundFormatDown("0", 8);
        }

        balanceAvailableTx.setText(getString(R.string.string_balance_available_format, NumberUtils.roundFormatDown(String.valueOf(surplus), currentTokenDecimal), tokenName));

        // The legal-money estimate starts from the unrounded balance and is shown at digitAmount
        // decimals.
        String surplusRMB = RateDataManager.getShowLegalMoney(RateDataManager.CurGSRatePrice(exchangeId, token, currentAssetAmount), digitAmount);
        balanceAvailableAboutTx.setText("≈" + surplusRMB);
    }

    /**
     * 系统响应 行情支持更新最新价
     *
     * @param currentTicker
     */
    @Override
    protected void updateLatestPrice(TickerBean currentTicker) {
        // The ticker is stored for later use, and setFirstPrice runs on every update until
        // bSetFirstPrice becomes true.
        this.currentTicker = currentTicker;

        if (!bSetFirstPrice)
            setFirstPrice();

        String pricelegal = RateDataManager.getShowLegalMoney(RateDataManager.CurRatePrice(quoteToken, "" + currentTicker.getC()), 4);
        //盘口最新价格是用户设置的小数位数
        bookListView.updateLatestPrice(NumberUtils.roundingString(currentTicker.getC(), digitPrice), pricelegal, KlineUtils.getMarketViewColor(getActivity(), currentTicker.getC(), currentTicker.getO()));
        // Row 10 of bookListData is the row updated with the latest price, so it exists only when
        // the list has more than 10 rows. Its change is close minus open; for example, close 105
        // and open 100 give 5. The top bar's rise/fall text is also updated only inside this
        // branch.
        if (bookListData.size() > 10) {
            BookListBean bookListBean = bookListData.get(10);
            bookListBean.setLastPrice(NumberUtils.roundingString(currentTicker.getC(), digitPrice));
            bookListBean.setLegalPrice(pricelegal);
            bookListBean.setChange(String.valueOf(NumberUtils.sub(currentTicker.getC(), currentTicker.getO())));
            //需要处理色值 根据最新价和开盘价

            bookListAdapter.notifyDataSetChanged();

            TextView styleTV = topBar.getRightTextView();
            styleTV.setVisibility(View.VISIBLE);
            styleTV.setText(KlineUtils.calRiseFallRatio(currentTicker.getC(), currentTicker.getO()));

            styleTV.setTextColor(KlineUtils.getMarketViewColor(getActivity(), currentTicker.getC(), currentTicker.getO()));
        }
    }

    @Override
    protected void drawDepthView(DepthDataBean depthData) {
        // The presenter merges the depth first, and the merged bids and asks are then turned into
        // cumulative curves.
        depthData = getPresenter().mergeData(depthData);
        depthView.setDecimalDigits(digitPrice,digitBase);
        depthView.setScale(0.9f);
        List<List<String>> b = depthData.getB();
        List<DepthData.DepthItem> buydepthList = new ArrayList<>();
        float buytotal = 0;
        // Bids are walked from last to first with their quantities summed, and each point is
        // inserted at the front. The list keeps the feed's order, but each y value is the total
        // from that level to the end; for example, bids [10,1],[9,2],[8,3] give 10→6, 9→5, 8→3.
        for (int i = b.size() - 1; i >= 0; i--) {
            List<String> item = b.get(i);
            // Entries with fewer than two fields are skipped, and an empty price or quantity
            // counts as 0; a non-numeric string makes Float.valueOf throw NumberFormatException.
            if (item.size() >= 2) {
                //买盘
                DepthData.DepthItem depthItem = new DepthData.DepthItem();
                String price = item.get(0);

                if (TextUtils.isEmpty(price)) price = "0";
                depthItem.setxData(Float.valueOf(price));
                price = item.get(1);
                if (TextUtils.isEmpty(price)) price = "0";
                buytotal += Float.valueOf(price);
                depthItem.setyData(buytotal);
                buydepthList.add(0, depthItem);
            }
        }
        depthView.setLeftData(buydepthList);

        List<List<String>> a = depthData.getA();
        List<DepthData.DepthItem> selldepthList = new ArrayList<>();
        float selltotal = 0;
        // Asks accumulate from front to back; for example, [11,1],[12,2] give 11→1 and 12→3.
        for (List<String> item : a) {
            if (item.size() >= 2) {
                //卖盘
                DepthData.DepthItem depthItem = new DepthData.DepthItem();

                String price = item.get(0);
                if (TextUtils.isEmpty(price)) price = "0";
                depthItem.setxData(Float.valueOf(price));

                price = item.get(1);
                if (TextUtils.isEmpty(price)) price = "0";
                selltotal += Float.valueOf(price);
                depthItem.setyData(selltotal);
                selldepthList.add(depthItem);
            }
        }
        depthView.setRightData(selldepthList);
    }

    @Override
    protected void updateTradeAmountOfMoney() {
        // Market orders have no entered price, so the total row is left unchanged.
        if (!isLimitedPrice)
            return;
        String amountStr = editAmount.getText().toString();
        String priceStr = editPrice.getText().toString().trim();
        if (!TextUtils.isEmpty(priceStr) && !TextUtils.isEmpty(amountStr)) {
            // For example, price 2.5 and amount 4 give 10, which is rounded down to digitAmount
            // decimals and labelled with the quote token name; if either field is empty, both
            // views show placeholders.
            String fTotalPrice = String.valueOf(NumberUtils.mul(priceStr, amountStr));

            String totalStr = String.valueOf(fTotalPrice);
            totalStr = NumberUtils.roundFormatDown(totalStr, digitAmount);

            String showLegalMoney = RateDataManager.getShowLegalMoney(RateDataManager.CurGSRatePrice(exchangeId, quoteToken, totalStr), 4);
            tradeTotalMoneyTitle.setText(totalStr + quoteTokenName);
            tradeTotalMoney.setText("≈" + showLegalMoney);
        } else {
            tradeTotalMoneyTitle.setText(getString(R.string.string_placeholder));
            tradeTotalMoney.setText(getString(R.string.string_placeholder));
        }
    }

    /**
     * 切换市价限价时需要处理的界面
     * 切换时清空数量输入
     *
     * @param bLimitedPrice
     */
    @Override
    protected void switchPriceMode(boolean bLimitedPrice) {
        // isLimitedPrice must be set first because updateUnit, updateAsset and updateStepViewRange
        // read it further down. Clearing the amount keeps a number typed for the other mode and
        // its unit from carrying over.
        isLimitedPrice = bLimitedPrice;
        editAmount.setText("");

        if (isLimitedPrice) {
            priceMode.setText(getString(R.string.string_limited_price));
            priceAbout.setVisibility(View.VISIBLE);
            tradeTotalMoney.setVisibility(View.VISIBLE);
            tradeTotalMoneyTitle.setVisibility(View.VISIBLE);
        } else {
            priceMode.setText(getString(R.string.string_market_price));
            // INVISIBLE keeps these views' space in the layout, unlike GONE.
            priceAbout.setVisibility(View.INVISIBLE);
            tradeTotalMoney.setVisibility(View.INVISIBLE);
            tradeTotalMoneyTitle.setVisibility(View.INVISIBLE);
        }

        updatePriceModeAssociatedView(isLimitedPrice);

        updateUnit();

        updateInputPointLength();
    }

    @Override
    protected void updateInputPointLength() {
        //买入 限价 价格输入 小数是用户选择的
        pricePointFilter.setDecimalLength(digitPrice);
        //限价 数量小数是用户选择的
        //不限价 数量输入 小数是用户选择的
        //买入 市价 金额输入 小数是用户选择的

        //卖出 限价 数量小数是用户选择的
        //卖出 市价 数量小数是用户选择的
        if (isBuyMode && !isLimitedPrice && ExchangeDataManager.getInstance().IsMarketBuyAmount(exchangeId)) {
            amountPointFilter.setDecimalLength(digitAmount);
        } else {
            amountPointFilter.setDecimalLength(digitBase);
        }
    }

    @Override
    public void showOpenOrders(List<OrderBean> listBean) {
        // When the user is logged out, any shown orders are cleared and the list is ignored. A
        // null list keeps the orders already shown.
        if (!UserInfo.isLogin()) {

            if (!currentOrderDatas.isEmpty()) {
                currentOrderDatas.clear();
                openOrdersAdapter.notifyDataSetChanged();
            }
            return;
        }

        //字段可能为null
        if (listBean != null) {
            currentOrderDatas.clear();
            currentOrderDatas.addAll(listBean);
            openOrdersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHistoryOrders(List<OrderBean> listBean) {
        if (!UserInfo.isLogin()) {
            if (!historyOrderDatas.isEmpty()) {
                historyOrderDatas.clear();
                historyEntrustAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Replaces the whole list rather than appending, under the same login and null rules as
        // showOpenOrders.
        if (listBean != null) {
            historyOrderDatas.clear();
            historyOrderDatas.addAll(listBean);
            historyEntrustAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadMoreComplete() {
        // The null checks cover callbacks that arrive before initInstanceView has built the
        // adapter.
        if (historyEntrustAdapter != null)
            historyEntrustAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFailed() {
        if (historyEntrustAdapter != null)
            historyEntrustAdapter.loadMoreFail();
    }

    @Override
    public void loadEnd() {
        if (historyEntrustAdapter != null)
            historyEntrustAdapter.loadMoreEnd();
    }

    /**
     * 切换市价限价输入区域的显示
     *
     * @param bLimitedPrice
     */
    @Override
    protected void updatePriceModeAssociatedView(boolean bLimitedPrice) {
        // In limit mode the price input is shown; in market mode it is replaced by the fixed
        // market-price text.
        if (bLimitedPrice) {
            editPriceRela.setVisibility(View.VISIBLE);
            priceMarketTx.setVisibility(View.GONE);
        } else {
            editPriceRela.setVisibility(View.GONE);
            priceMarketTx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 系统响应 1、设置输入单位
     * 2、stepview把最大值的txt刷新
     */
    @Override
    protected void updateUnit() {
        // exchangeInfo may be null and is only read for a market buy. There, market_trade_config
        // decides the input: with null info or a value of 1, the hint and unit keep whatever was
        // set before; 2 switches to an amount of money in the quote token; any other value uses a
        // quantity in the base token.
        ExchListResponse.ExchangeInfo exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo(exchangeId);

        bookTitleAmount.setText(getString(R.string.string_amount_format, baseTokenName));
        bookTitlePrice.setText(getString(R.string.string_price_ph, quoteTokenName));

        editPriceUnit.setText(quoteTokenName);//价格都是计价货币
        if (isBuyMode) {
            if (isLimitedPrice) {//限价 无论什么配置 数量都是基础货币 金额都是计价货币
                isQuoteToken = false;
                editAmount.setHint(getResources().getString(R.string.string_amount));
                editAmountUnit.setText(baseTokenName);

                updateAsset(quoteToken, quoteTokenName);

                updateStepViewRange(false, baseToken, baseTokenName);
            } else {//如果是设置市价时 有如下配置
                //0是兼容本地配置文件没有该选项 默认是基础货币
                //1是基础货币 2计价货币
                if (exchangeInfo != null && exchangeInfo.getMarket_trade_config() != 1) {
                    if (exchangeInfo.getMarket_trade_config() == 2) {
                        editAmount.setHint(getResources().getString(R.string.string_amount_of_money));
                        editAmountUnit.setText(quoteTokenName);
                    } else {
                        editAmount.setHint(getResources().getString(R.string.string_amount));
                        editAmountUnit.setText(baseTokenName);
                    }
                }

                //market do not change unit
                isQuoteToken = true;
                // A market buy always sets isQuoteToken to true, whatever the config, so both the
                // balance and the slider use the quote token.
                updateAsset(quoteToken, quoteTokenName);
                updateStepViewRange(true, quoteToken, quoteTokenName);
            }
        } else {
            if (isLimitedPrice) {//基础货币
                isQuoteToken = false;
                editAmount.setHint(getResources().getString(R.string.string_amount));
                editAmountUnit.setText(baseTokenName);

                updateAsset(baseToken, baseTokenName);
                updateStepViewRange(false, baseToken, baseTokenName);
            } else {
                // A market sell also sets isQuoteToken to true, while the unit stays the base
                // token and the slider range is computed with false.
                isQuoteToken = true;
                editAmount.setHint(getResources().getString(R.string.string_amount));
                editAmountUnit.setText(baseTokenName);

                updateAsset(baseToken, baseTokenName);
                updateStepViewRange(false, baseToken, baseTokenName);
            }
        }
    }

    @Override
    protected boolean isMatch(CoinPairBean bean) {
        // Spot pairs are trade type 1, the same test onMessageEvent applies.
        if (bean != null && bean.getTradeType() == 1)
            return true;
        return false;
    }

    @Override
    protected void updateStepViewRange(boolean isQuoteToken, String token, String tokenName) {
        // When buying, the slider is capped by the quote balance; when selling, by the base
        // balance. For a limit buy with a price entered, the cap becomes NumberUtils.div of the
        // price and the quote balance at digitPrice decimals.
        if (isBuyMode) {//买入
            stepViewMaxValue = getQuoteTokenAsset();
            if (isLimitedPrice) {//买入限价支持金额模式 计算times
                String price = editPrice.getText().toString().trim();
                if (!TextUtils.isEmpty(stepViewMaxValue) && !TextUtils.isEmpty(price)) {
                    stepViewMaxValue = "" + NumberUtils.div(price, getQuoteTokenAsset(), digitPrice);
                }
            }
        } else {
            stepViewMaxValue = getBaseTokenAsset();
        }

        stepViewMinTx.setText("0");
        // The max label picks digitPrice or digitBase from the isQuoteToken argument rather than
        // the field; updateStepViewValue then syncs the slider to the amount already typed.
        stepViewMaxTx.setText(getString(R.string.string_stepview_max_txt_format,
                NumberUtils.roundFormatDown(stepViewMaxValue, isQuoteToken ? digitPrice : digitBase),
                tokenName));

        updateStepViewValue(editAmount.getText().toString());
    }

    /**
     * 系统响应 下单
     */
    @Override
    protected void createOrder(boolean isQuoteToken) {
        // Validation runs in a fixed order and stops at the first failure with a toast: price
        // (limit only), amount present and positive, pair minimums, symbol rule range, then
        // balance. Only when every check passes does the presenter receive the order. A
        // non-numeric price or amount makes Double.valueOf throw.
        String editPriceString = editPrice.getText().toString().trim();
        if (isLimitedPrice) {//限价
            //判断价格 不为空并且大于0
            if (TextUtils.isEmpty(editPriceString)) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_price));
                return;
            }

            // A price such as '0' passes the emptiness check but is rejected here.
            if (Double.valueOf(editPriceString) <= 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_price));
                return;
            }
        }

        //判断数量或金额
        String amountstr = editAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amountstr)) {
            //金额下单
            if (isQuoteToken && !isLimitedPrice) {//买入市价
                // A market buy in money mode asks for an amount of money; every other case asks
                // for a quantity.
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount_of_money));
            } else {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount));
            }
            return;
        }

        if (Double.valueOf(amountstr) <= 0) {
            //金额下单
            if (isQuoteToken && !isLimitedPrice) {//买入市价
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount_of_money));
            } else {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount));
            }

            return;
        }

        if (coinPairBean != null) {
            String minTradeQuantity = coinPairBean.getMinTradeQuantity();
            String minTradeAmount = coinPairBean.getMinTradeAmount();

            //判断是否交易对符合最小交易限制
            if (isLimitedPrice) {//限价
                // Limit checks compare the price with minPricePrecision, the quantity with
                // minTradeQuantity, and price × amount with minTradeAmount; for example, price
                // 0.5, amount 10 and minTradeAmount 10 give 5, which fails. A value exactly at a
                // minimum passes.
                String minPricePrecision = coinPairBean.getMinPricePrecision();
                //price
                if (!TextUtils.isEmpty(minPricePrecision)) {
                    if (NumberUtils.sub(editPriceString, minPricePrecision) < 0) {
                        ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_price, minPricePrecision) + quoteTokenName);
                        return;
                    }
                }

                //限价下
                //amount
                if (!TextUtils.isEmpty(minTradeQuantity)) {//最小交易数量
                    if (NumberUtils.sub(amountstr, minTradeQuantity) < 0) {
                        ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, minTradeQuantity) + baseTokenName);
                        return;
                    }
                }

                //money
                if (!TextUtils.isEmpty(minTradeAmount)) {//最小交易金额
                    if (NumberUtils.sub(String.valueOf(NumberUtils.mul(editPriceString, amountstr)), minTradeAmount) < 0) {
                        ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_amount, minTradeAmount) + quoteTokenName);
                        return;
                    }
                }
            } else {//市价
                //市价下
                if (isQuoteToken) {//市价金额下单 最小交易金额
                    // At market price, money mode compares the amount with minTradeAmount and
                    // quantity mode compares it with minTradeQuantity.
                    if (!TextUtils.isEmpty(minTradeAmount)) {
                        if (NumberUtils.sub(amountstr, minTradeAmount) < 0) {
                            ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_amount, minTradeAmount) + quoteTokenName);
                            return;
                        }
                    }
                } else {//市价数量下单 最小交易数量
                    //amount
                    if (!TextUtils.isEmpty(minTradeQuantity)) {//最小交易数量
                        if (NumberUtils.sub(amountstr, minTradeQuantity) < 0) {
                            ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, minTradeQuantity) + baseTokenName);
                            return;
                        }
                    }
                }
            }

            //判断交易规则
            CmbSymbolRulesResponse.DataBean currentSymbolRule = CmbSymbolDataManager.getInstance().getCurrentSymbolRule(coinPairBean.getSymbolId(), isLimitedPrice ? "1" : "2", isQuoteToken ? "1" : "2");

            // The rule is looked up by symbol, then '1' for limit or '2' for market, then '1' for
            // money mode or '2' for quantity. A missing rule skips these checks. Otherwise the
            // amount must lie within [min_qty, max_qty], inclusive at both ends, because only a
            // negative difference fails.
            if (currentSymbolRule != null) {
                //判断最小数量
                if (NumberUtils.sub(amountstr, currentSymbolRule.getMin_qty()) < 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, currentSymbolRule.getMin_qty()) + baseTokenName);
                    return;
                }

                //判断最大数量
                if (NumberUtils.sub(currentSymbolRule.getMax_qty(), amountstr) < 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_max_trade_quantity, currentSymbolRule.getMax_qty()) + baseTokenName);
                    return;
                }
            }
            //判断资产是否足够
            if (isQuoteToken) {//市价金额下单/限价金额下单
                // In money mode, a limit order compares price × amount with the quote balance and
                // a market order compares the amount itself. Quantity mode compares the amount
                // with the base balance. An empty balance shows the refresh prompt instead, and an
                // amount equal to the balance passes.
                if (isLimitedPrice) {//限价买入
                    //判断计价货币
                    if (TextUtils.isEmpty(getQuoteTokenAsset())) {
                        ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                        return;
                    }

                    if (NumberUtils.sub(String.valueOf(NumberUtils.mul(editPriceString, amountstr)), getQuoteTokenAsset()) > 0) {
                        ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                        return;
                    }
                } else {//市价金额下单
                    //判断计价货币余额
                    if (TextUtils.isEmpty(getQuoteTokenAsset())) {
                        ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                        return;
                    }

                    if (NumberUtils.sub(amountstr, getQuoteTokenAsset()) > 0) {
                        ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                        return;
                    }
                }
            } else {//限价数量下单/市价数量下单
                //判断基础货币余额
                if (TextUtils.isEmpty(getBaseTokenAsset())) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                    return;
                }

                if (NumberUtils.sub(amountstr, getBaseTokenAsset()) > 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                    return;
                }
            }

            // The price text is sent as typed, even for market orders, together with both mode
            // flags.
            getPresenter().createOrder(isQuoteToken, isLimitedPrice, exchangeId, symbol, editPriceString, amountstr);
        } else {
            // Reached only when no pair has been set by onCreate, initData or an event.
            ToastUtils.showShort(getActivity(), getString(R.string.string_retry_select_trade_symbol));
        }
    }

    @Override
    protected CmbTradeFragmentPresenter.TradeFragmentUI getUI() {
        // The fragment itself is the UI the presenter calls back.
        return this;
    }
}
