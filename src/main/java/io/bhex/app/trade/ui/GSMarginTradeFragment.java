/*
 * A margin trading screen for pairs of trade type 4. It adds several parts to the shared
 * BaseTradeFragment screen: a depth chart, a header with the account safety ratio and leverage, a
 * drop-down menu of margin actions, and two order lists (open and history) switched by a tab
 * pager. The presenter delivers data by calling the MarginFragmentUI methods here, and user
 * actions go back through presenter calls such as createOrder, cancelOrder and loadMore. Pair
 * changes arrive as EventBus CoinPairBean events, so the fragment registers in onCreate and
 * unregisters in onDestroy. The isAccountCreated flag is set only by updateMarginAccountStatus. It
 * gates every menu action, the margin info icon and order placement, and while it is false those
 * paths call checkMarginAccount instead.
 */
package io.bhex.app.trade.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.account.ui.HistoryEntrustOrderFragment;
import io.bhex.app.margin.ui.MarginAccountDialogFragment;
import io.bhex.app.market.ui.GSMarginCoinDialogFragment;
import io.bhex.app.trade.adapter.OpenOrdersAdapter;
import io.bhex.app.trade.bean.BookListBean;
import io.bhex.app.trade.presenter.GSMarginTradeFragmentPresenter;
import io.bhex.app.utils.AnimalUtils;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.ClickProxy;
import io.bhex.app.view.PopWindow;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.chart.DepthView;
import io.bhex.chart.entity.DepthData;
import io.bhex.sdk.account.EventLogin;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.ExchangeDataManager;
import io.bhex.sdk.datamanager.GSMarginSymbolDataManager;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.exchange.bean.ExchListResponse;
import io.bhex.sdk.margin.bean.MarginSafetyDegreeBean;
import io.bhex.sdk.quote.QuoteApi;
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
 * The fragment is both the view and the presenter's UI callback target, because getUI returns
 * this, so presenter results land directly on the overridden UI methods below.
 */
public class GSMarginTradeFragment extends BaseTradeFragment<GSMarginTradeFragmentPresenter, GSMarginTradeFragmentPresenter.MarginFragmentUI> implements GSMarginTradeFragmentPresenter.MarginFragmentUI {

    private static final String TAG = "GSMarginTradeFragment";

    /**
     * The history list adapter shares recyclerView with openOrdersAdapter. The tab listener in
     * initTabs swaps which one is attached.
     */
    private HistoryEntrustOrderFragment.HistoryEntrustAdapter historyEntrustAdapter;
    /**
     * Each pair holds a tab title and a null fragment. The pager only supplies the tab labels, and
     * the order lists themselves are shown in recyclerView.
     */
    private List<Pair<String, Fragment>> items;
    private DepthView depthView;
    private LinearLayout mMenuLayout;
    private PopWindow mPopWindowMenu;
    private TextView tradeTotalMoneyTitle;
    private TextView tradeTotalMoney;
    private RelativeLayout marginHeaderLayout;

    private TextView safetyValueText;
    private TextView leverRationText;
    private ImageView displayMarginAccountInfoIv;

    private OpenOrdersAdapter openOrdersAdapter;
    /**
     * These backing lists are owned by the fragment and handed to the adapters once. Updates clear
     * and refill the same instances and then notify, so the lists must not be reassigned.
     */
    private List<OrderBean> currentOrderDatas = new ArrayList<>();
    private List<OrderBean> historyOrderDatas = new ArrayList<>();
    /**
     * This is the last safety snapshot accepted by updateMarginSafetyDegree. Its update_times lets
     * later pushes older than it be dropped. It is also what MarginAccountDialogFragment displays,
     * and it stays null until a first snapshot arrives.
     */
    private MarginSafetyDegreeBean marginAccountSafetyDegree;
    /**
     * Starts false, so every margin action first goes through checkMarginAccount until the
     * presenter reports a created account.
     */
    private boolean isAccountCreated = false;

    @Override
    protected GSMarginTradeFragmentPresenter createPresenter() {
        return new GSMarginTradeFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent means the root element's XML layout params are not applied at
        // this point.
        View view = inflater.inflate(R.layout.fragment_margin_trade_layout, null, false);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The depth chart is looked up in headerView, which the base class provides, while the
        // margin header comes from the fragment's own view through viewFinder.
        depthView = headerView.findViewById(R.id.depth_view);
        marginHeaderLayout = viewFinder.find(R.id.margin_header_layout);
        ShadowDrawable.setShadow(marginHeaderLayout);
    }

    @Override
    protected void initInstanceView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The menu is inflated against topBar only to resolve layout params. It is not attached
        // there, and PopWindow hosts it as a drop-down.
        mMenuLayout = (LinearLayout) inflater.inflate(R.layout.menu_margin_extended_btn_layout, (ViewGroup) topBar, false);
        mPopWindowMenu = new PopWindow(getActivity(), mMenuLayout);
        topBar.setRightImg2(R.mipmap.icon_more);
        // The header layout has both a trade-total row and an option row. This screen shows the
        // trade total and hides the option row, and updateTradeAmountOfMoney fills the trade-total
        // text views.
        headerView.findViewById(R.id.trade_money_ll).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.option_money_ll).setVisibility(View.GONE);
        tradeTotalMoneyTitle = headerView.findViewById(R.id.trade_total_money_title);
        tradeTotalMoney = headerView.findViewById(R.id.trade_total_money);

        safetyValueText = viewFinder.find(R.id.safety_value_tv);
        leverRationText = viewFinder.find(R.id.lever_ratio_value_tv);
        displayMarginAccountInfoIv = viewFinder.find(R.id.title_bar_icon);

        openOrdersAdapter = new OpenOrdersAdapter(currentOrderDatas, 1);
        openOrdersAdapter.isFirstOnly(false);
        // The empty view gets a fixed 200 dp height in code after inflation, replacing whatever
        // height its XML gave.
        View emptyView = inflater.inflate(R.layout.empty_layout, (ViewGroup) refreshLayout, false);
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        params.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(params);
        // Header and footer stay visible while the empty view is shown, so the list keeps its
        // surrounding content when there are no orders.
        openOrdersAdapter.setHeaderFooterEmpty(true, true);
        openOrdersAdapter.setEmptyView(emptyView);
        openOrdersAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.revoke_order) {
                    // The position is checked against the adapter's current data, so a click on a
                    // row index past the end of the list (for example after the list was cleared
                    // on logout) does nothing.
                    if (adapter.getData() != null && position < adapter.getData().size()) {
                        OrderBean orderBean = (OrderBean) adapter.getData().get(position);
                        // Only the order id goes to the presenter. The row is not removed here,
                        // and the list changes only when showOpenOrders delivers new data.
                        getPresenter().cancelOrder(orderBean.getOrderId());
                    }

                }
            }
        });
        recyclerView.setAdapter(openOrdersAdapter);

        historyEntrustAdapter = new HistoryEntrustOrderFragment.HistoryEntrustAdapter(getActivity(), historyOrderDatas, 1);
        historyEntrustAdapter.isFirstOnly(false);
        View emptyView2 = inflater.inflate(R.layout.empty_layout, (ViewGroup) refreshLayout, false);
        ViewGroup.LayoutParams params2 = emptyView2.getLayoutParams();
        params2.height = PixelUtils.dp2px(200);
        emptyView2.setLayoutParams(params2);
        historyEntrustAdapter.setHeaderFooterEmpty(true, true);
        historyEntrustAdapter.setEmptyView(emptyView2);
        // Only the history adapter pages. Load-more requests reach onLoadMoreRequested, and the
        // presenter ends each page through loadMoreComplete, loadMoreFailed or loadEnd.
        historyEntrustAdapter.setOnLoadMoreListener(this, recyclerView);
        historyEntrustAdapter.setEnableLoadMore(true);
        balanceAvailableAboutTx.setVisibility(View.VISIBLE);
        // The tabs are set up last, after both adapters exist, because the page listener attaches
        // them to recyclerView.
        initTabs();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        topBar.setRightImg2OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu drops below the icon, shifted 50 dp to the left.
                mPopWindowMenu.showAsDropDown(v, -PixelUtils.dp2px(50), 0);
            }
        });

        mMenuLayout.findViewById(R.id.btn_lever_crncy).setOnClickListener(this);
        mMenuLayout.findViewById(R.id.btn_return_crncy).setOnClickListener(this);
        mMenuLayout.findViewById(R.id.btn_asset_transfer).setOnClickListener(this);
        mMenuLayout.findViewById(R.id.btn_margin_manage).setOnClickListener(this);
        mMenuLayout.findViewById(R.id.btn_margin_interest).setOnClickListener(this);
        topBar.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                // On dismiss, the dialog rotates the title arrow back and asks the presenter to
                // subscribe to the symbol ticker again. This pairs with the unsubscribe issued
                // right after the dialog is shown.
                GSMarginCoinDialogFragment dialog = new GSMarginCoinDialogFragment(ShadowDrawable.getBlurBg(getActivity()), coinPairBean, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 180.0f, 0.0f);
                        getPresenter().subSymbolTicker();
                    }
                });
                dialog.show(manager, "dialog");
                // Ticker subscriptions are dropped while the pair picker is open and restored only
                // by the dismiss listener above.
                QuoteApi.UnSubTickers();
                AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 0.0f, 180.0f);
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goMarginAssetTrans(getActivity());
            }
        });

        depthView.setOnClickLintener(new DepthView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full depth screen opens only once both the exchange id and the symbol are
                // known.
                if (!TextUtils.isEmpty(exchangeId) && !TextUtils.isEmpty(symbol)) {
                    IntentUtils.goKlineSeeDepth(getActivity(), coinPairBean);
                }
            }
        });

        displayMarginAccountInfoIv.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-in user without a created margin account goes to checkMarginAccount,
                // which queries the account (and offers to open it) while isAccountCreated is false.
                if (UserInfo.isLogin(getActivity(), "login_caller_margin")) {
                    if (isAccountCreated) {
                        FragmentManager manager = getFragmentManager();
                        // The dialog shows the stored safety snapshot, which may still be null if
                        // no snapshot has been received yet. Its dismiss listener reverses the
                        // icon rotation started below.
                        MarginAccountDialogFragment dialog = new MarginAccountDialogFragment(marginAccountSafetyDegree, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AnimalUtils.rotateyAnimRun(displayMarginAccountInfoIv, 180.0f, 0.0f);
                            }
                        });
                        dialog.show(manager, "");
                        AnimalUtils.rotateyAnimRun(displayMarginAccountInfoIv, 0.0f, 180.0f);
                    } else {
                        checkMarginAccount(true);
                    }
                }
            }
        }));
    }

    private void initTabs() {
        // There are exactly two tabs. Index 0 is current orders and index 1 is history, and
        // onPageSelected relies on those positions.
        items = new ArrayList<>();
        items.add(new Pair<>(getString(R.string.string_current_entrust), null));
        items.add(new Pair<>(getString(R.string.string_history_entrust), null));

        OrderAdapter orderAdapter = new OrderAdapter(getChildFragmentManager());
        ViewPager clViewPager = headerView.findViewById(R.id.clViewPager);
        (clViewPager).setAdapter(orderAdapter);
        tabLayout.setupWithViewPager(clViewPager);
        // TabLayout constants: 0 is MODE_SCROLLABLE and 1 is GRAVITY_CENTER.
        tabLayout.setTabMode(0);
        tabLayout.setTabGravity(1);
        clViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting tab 0 shows the open orders already held. Selecting tab 1 swaps in the
                // history adapter and requests history again every time it is selected.
                if (position == 0) {
                    recyclerView.setAdapter(openOrdersAdapter);
                } else if (position == 1) {
                    recyclerView.setAdapter(historyEntrustAdapter);
                    getPresenter().getHistoryEntrustOrders(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        CommonUtil.setUpIndicatorWidthByReflex(tabLayout, 15, 15);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no pair was supplied before creation, the margin data manager's default trade pair
        // is used.
        if (coinPairBean == null) {
            coinPairBean = GSMarginSymbolDataManager.getInstance().getDefaultTradeCoinPair();
        }
        // Registration happens before the order subscription, so pair events posted from then on
        // reach onMessageEvent. It is undone only in onDestroy.
        EventBus.getDefault().register(this);
        getPresenter().subOrder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(CoinPairBean coinPairBean) {
        // The same filter as isMatch, plus a rejection of option pairs: null events, pairs with
        // baseTokenOption set, and any trade type other than 4 are ignored.
        if (coinPairBean == null || coinPairBean.baseTokenOption != null || coinPairBean.getTradeType() != 4) {
            return;
        }
        // The current symbol is kept so the new pair's id can be compared after loadDefaultConfig
        // has run.
        String oldSymbol = symbol;
        // Events that do not ask for a tab switch are applied only the first time, while isFirst
        // is still true; loadDefaultConfig stores the pair of those applied.
        if (!coinPairBean.isNeedSwitchTradeTab() && !isFirst)
            return;
        isFirst = false;
        // The buy/sell background slides only when the side changes. Switching to buy moves it
        // from its width to 0, and switching to sell moves it from 0 to its width.
        if (isBuyMode != coinPairBean.isBuyMode()) {
            if (coinPairBean.isBuyMode()) {
                AnimalUtils.transAnimRun(buySellTabBg, buySellTabBg.getWidth(), 0);
            } else {
                AnimalUtils.transAnimRun(buySellTabBg, 0, buySellTabBg.getWidth());
            }
        }
        loadDefaultConfig(coinPairBean);
        // A full reset (tab, units and presenter data) happens only for a different symbol id,
        // compared case-insensitively. The same pair with only a side change just animates and
        // reloads its config.
        if (!oldSymbol.equalsIgnoreCase(coinPairBean.getSymbolId())) {
            switchBuySellTab(isBuyMode);
            updateUnit();
            getPresenter().resetAllData(coinPairBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessageEvent(EventLogin do_login) {
        // After a login event, the current buy/sell side is applied again.
        switchBuySellTab(isBuyMode);
    }

    @Override
    protected void drawDepthView(DepthDataBean depthDataBean) {
        // The depth data is first passed through the presenter's mergeData, and the chart is built
        // from the result.
        depthDataBean = getPresenter().mergeData(depthDataBean);
        depthView.setDecimalDigits(digitPrice, digitBase);
        depthView.setScale(0.9f);
        List<DepthData.DepthItem> depthBuyItems = new ArrayList<>();
        List<DepthData.DepthItem> depthSellItems = new ArrayList<>();
        List<List<String>> bids = depthDataBean.getB();
        // Both sides plot cumulative amounts. For bids [[p0,1],[p1,2],[p2,3]], walking from the
        // last index gives 3, then 5, then 6. Inserting each at the front yields [p0:6, p1:5,
        // p2:3], so index order is kept and the sum grows toward index 0.
        float lastBuyAmount = 0f, lastSellAmount = 0f;
        for (int i = bids.size() - 1; i >= 0; i--) {
            List<String> bid = bids.get(i);
            // Entries with fewer than two fields are skipped, and empty price or amount strings
            // count as 0.
            if (bid.size() >= 2) {
                DepthData.DepthItem depthItem = new DepthData.DepthItem();
                String bidPriceStr = bid.get(0);
                if (TextUtils.isEmpty(bidPriceStr)) {
                    bidPriceStr = "0";
                }
                depthItem.setxData(Float.valueOf(bidPriceStr));
                String bidAmountStr = bid.get(1);
                if (TextUtils.isEmpty(bidAmountStr)) {
                    bidAmountStr = "0";
                }
                lastBuyAmount += Float.valueOf(bidAmountStr);
                depthItem.setyData(lastBuyAmount);
                depthBuyItems.add(0, depthItem);
            }
        }

        depthView.setLeftData(depthBuyItems);
        List<List<String>> asks = depthDataBean.getA();
        // Asks accumulate in index order. For [[a0,1],[a1,2]] the plotted amounts are 1 and 3.
        for (List<String> ask : asks) {
            if (ask.size() >= 2) {
                DepthData.DepthItem depthItem = new DepthData.DepthItem();
                String askPriceStr = ask.get(0);
                if (TextUtils.isEmpty(askPriceStr)) {
                    askPriceStr = "0";
                }
                depthItem.setxData(Float.valueOf(askPriceStr));
                String askAmountStr = ask.get(1);
                if (TextUtils.isEmpty(askAmountStr)) {
                    askAmountStr = "0";
                }
                lastSellAmount += Float.valueOf(askAmountStr);
                depthItem.setyData(lastSellAmount);
                depthSellItems.add(depthItem);
            }
        }
        depthView.setRightData(depthSellItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, both lists are emptied, and the adapters are refreshed only if
        // something was there. When logged in, the safety data is refreshed instead.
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
        } else {
            updateSafety();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // This checks the fragment's own isVisible() state. When visible and logged out, the
        // balance shows the placeholder and both order lists are emptied.
        if (isVisible()) {
            if (!UserInfo.isLogin()) {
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
    }

    @Override
    public void updateMarginAccountStatus(boolean isCreated) {
        // This is the only place isAccountCreated is written, and it is driven by the presenter.
        this.isAccountCreated = isCreated;
    }

    @Override
    public void updateMarginSafetyDegree(MarginSafetyDegreeBean safetyDegreeBean) {
        // Older snapshots are dropped: with 105 stored, an incoming 100 is ignored, while 105 or
        // higher replaces it. The very first snapshot is always accepted.
        if (marginAccountSafetyDegree != null) {
            if (safetyDegreeBean.getUpdate_times() < marginAccountSafetyDegree.getUpdate_times()) {
                return;
            }
        }
        marginAccountSafetyDegree = safetyDegreeBean;
        int color;
        // Status "4" maps to red, "2" to orange and "3" to color_f98700. Any other value,
        // including null, falls through to green.
        if ("4".equals(safetyDegreeBean.getSafe_ratio_status())) {
            color = ContextCompat.getColor(getActivity(), R.color.red);
        } else if ("2".equals(safetyDegreeBean.getSafe_ratio_status())) {
            color = ContextCompat.getColor(getActivity(), R.color.orange);
        } else if ("3".equals(safetyDegreeBean.getSafe_ratio_status())) {
            color = ContextCompat.getColor(getActivity(), R.color.color_f98700);
        } else {
            color = ContextCompat.getColor(getActivity(), R.color.green);
        }
        safetyValueText.setTextColor(color);
        // The safety ratio is shown multiplied by 100, so 1.5 is formatted as 150.0. The leverage
        // ratio is shown plus one, so a value of 2 is shown as 3.
        safetyValueText.setText(getString(R.string.string_margin_sefety_value, safetyDegreeBean.getSafe_ratio() * 100.0));
        leverRationText.setText(getString(R.string.string_lever_ratio_value, safetyDegreeBean.getMargin_lever_ratio() + 1));
    }

    private void updateSafety() {
        // The current snapshot is requested first, then pushes are subscribed. Both results arrive
        // through updateMarginSafetyDegree, whose update_times check orders them.
        getPresenter().requestMarginSafetyDegree();
        getPresenter().subMarginSafetyDegree();
    }

    private void checkMarginAccount(boolean isShowLoading) {
        // The presenter query runs only while the account is not known to exist. Once
        // isAccountCreated is true, this call does nothing.
        if (!isAccountCreated) {
            getPresenter().queryMarginAccount(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The ids below are the five menu entries, and
        // each one dismisses the menu, requires login, and then either navigates or checks the
        // account.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_lever_crncy: {
                mPopWindowMenu.dismiss();
                if (UserInfo.isLogin(getActivity(), "login_caller_margin")) {
                    if (isAccountCreated) {
                        IntentUtils.goMargin(getActivity());
                    } else {
                        checkMarginAccount(true);
                    }
                }
            }
            break;
            case R.id.btn_return_crncy: {
                mPopWindowMenu.dismiss();
                if (UserInfo.isLogin(getActivity(), "login_caller_margin")) {
                    if (isAccountCreated) {
                        IntentUtils.goReturnCrncy(getActivity(), null);
                    } else {
                        checkMarginAccount(true);
                    }
                }
            }
            break;
            case R.id.btn_asset_transfer: {
                mPopWindowMenu.dismiss();
                if (UserInfo.isLogin(getActivity(), "login_caller_margin")) {
                    if (isAccountCreated) {
                        IntentUtils.goMarginAssetTrans(getActivity());
                    } else {
                        checkMarginAccount(true);
                    }
                }
            }
            break;
            case R.id.btn_margin_manage: {
                mPopWindowMenu.dismiss();
                if (UserInfo.isLogin(getActivity(), "login_caller_margin")) {
                    if (isAccountCreated) {
                        IntentUtils.goMarginManage(getActivity());
                    } else {
                        checkMarginAccount(true);
                    }
                }
            }
            break;
            case R.id.btn_margin_interest: {
                mPopWindowMenu.dismiss();
                if (UserInfo.isLogin(getActivity(), "login_caller_margin")) {
                    if (isAccountCreated) {
                        IntentUtils.goMarginInterest(getActivity());
                    } else {
                        checkMarginAccount(true);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void setPriceAbout(String bestPrice) {
        // Empty input and any value containing "-" (a dash placeholder or a negative number) both
        // end up showing the placeholder text instead of a converted price.
        if (TextUtils.isEmpty(bestPrice)) {
            bestPrice = "";
        }
        if (bestPrice.contains("-")) {
            bestPrice = "";
        }
        if (!TextUtils.isEmpty(bestPrice)) {
            // The price is converted to legal money with the GS rate for this exchange and quote
            // token, then formatted to 4 digits.
            String priceCurrent = RateDataManager.getShowLegalMoney(RateDataManager.CurGSRatePrice(exchangeId, quoteToken, bestPrice), 4);
            priceAbout.setText("≈" + priceCurrent);
        } else {
            priceAbout.setText(getString(R.string.string_placeholder));
        }
    }

    @Override
    protected void updateAsset(String token, String tokenName) {
        String balanceStr;
        int type;
        // A token equal to quoteToken, ignoring case, uses the quote asset with digitPrice
        // precision. Any other token, including null, uses the base asset with digitBase.
        if (token != null && token.equalsIgnoreCase(quoteToken)) {
            balanceStr = getQuoteTokenAsset();
            type = digitPrice;
        } else {
            balanceStr = getBaseTokenAsset();
            type = digitBase;
        }
        // The balance is rounded down to 8 decimals, then cut to 12 characters if it has a decimal
        // point. For example, "12345.67891234" becomes "12345.678912", which is then rounded down
        // again to the token's digits for display.
        String balanceShowStr = NumberUtils.roundFormatDown(balanceStr, 8);
        if (!TextUtils.isEmpty(balanceShowStr)) {
            if (balanceShowStr.contains(".") && balanceShowStr.length() > 12) {
                balanceShowStr = balanceShowStr.substring(0, 12);
            }
        } else {
            balanceShowStr = NumberUtils.roundFormatDown("0", 8);
        }
        balanceAvailableTx.setText(getString(R.string.string_balance_available_format, NumberUtils.roundFormatDown(balanceShowStr, type) + "", tokenName));
        // The legal-money estimate uses the unrounded balanceStr, not the truncated display
        // string.
        String balanceFatRatio = RateDataManager.getShowLegalMoney(RateDataManager.CurGSRatePrice(exchangeId, token, balanceStr), digitAmount);
        balanceAvailableAboutTx.setText("≈" + balanceFatRatio);
    }

    @Override
    protected void updateLatestPrice(final TickerBean tickerBean) {
        this.currentTicker = tickerBean;
        // The price field is prefilled once from the first ticker, guarded by bSetFirstPrice.
        if (!bSetFirstPrice)
            setFirstPrice();
        // Here the legal price uses CurRatePrice by quote token only, while setPriceAbout and
        // updateAsset use the exchange-specific CurGSRatePrice.
        String curRatePrice = RateDataManager.CurRatePrice(quoteToken, tickerBean.getC() + "");
        String priceCurrent = RateDataManager.getShowLegalMoney(curRatePrice, 4);
        bookListView.updateLatestPrice(NumberUtils.roundingString(tickerBean.getC(), digitPrice), priceCurrent, KlineUtils.getMarketViewColor(getActivity(), tickerBean.getC(), tickerBean.getO()));
        // The entry at index 10 of bookListData receives the last price, legal price and change
        // (close minus open). The top bar's rise/fall ratio is also updated only when the list has
        // more than 10 entries.
        if (bookListData.size() > 10) {
            BookListBean bookListBean = bookListData.get(10);
            bookListBean.setLastPrice(NumberUtils.roundingString(tickerBean.getC(), digitPrice));
            bookListBean.setLegalPrice(priceCurrent);
            bookListBean.setChange(NumberUtils.sub(tickerBean.getC(), tickerBean.getO()) + "");
            bookListAdapter.notifyDataSetChanged();

            TextView rightTextView = topBar.getRightTextView();
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(KlineUtils.calRiseFallRatio(tickerBean.getC(), tickerBean.getO()));
            rightTextView.setTextColor(KlineUtils.getMarketViewColor(getActivity(), tickerBean.getC(), tickerBean.getO()));
        }
    }


    @Override
    protected void updateTradeAmountOfMoney() {
        // Only limited-price mode computes a total. For example, price 2.5 and amount 4 give 10,
        // rounded down to digitAmount, followed by the quote token name. If either field is empty,
        // both texts show the placeholder.
        if (isLimitedPrice) {
            String strAmount = editAmount.getText().toString();
            String price = editPrice.getText().toString().trim();
            if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(strAmount)) {
                String totalValueStr = NumberUtils.roundFormatDown(NumberUtils.mul(price, strAmount) + "", digitAmount);
                String curRatePrice = RateDataManager.CurGSRatePrice(exchangeId, quoteToken, totalValueStr);
                String priceCurrent = RateDataManager.getShowLegalMoney(curRatePrice, 4);
                tradeTotalMoneyTitle.setText(totalValueStr + quoteTokenName);
                tradeTotalMoney.setText("≈" + priceCurrent);
            } else {
                tradeTotalMoneyTitle.setText(getString(R.string.string_placeholder));
                tradeTotalMoney.setText(getString(R.string.string_placeholder));
            }
        }
    }

    @Override
    protected void switchPriceMode(boolean isLimitedPrice) {
        // The field is set first because updateUnit and updateInputPointLength read
        // isLimitedPrice. The amount is cleared, since its meaning can change between the modes.
        this.isLimitedPrice = isLimitedPrice;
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
        updatePriceModeAssociatedView(this.isLimitedPrice);
        updateUnit();
        updateInputPointLength();
    }

    @Override
    protected void updateInputPointLength() {
        // Price always allows digitPrice decimals. Amount uses digitAmount only for a market buy
        // on an exchange that ExchangeDataManager reports as buying by amount, and digitBase in
        // every other case.
        pricePointFilter.setDecimalLength(digitPrice);
        if (isBuyMode && !isLimitedPrice) {
            if (ExchangeDataManager.getInstance().IsMarketBuyAmount(exchangeId)) {
                amountPointFilter.setDecimalLength(digitAmount);
            } else {
                amountPointFilter.setDecimalLength(digitBase);
            }
        } else {
            amountPointFilter.setDecimalLength(digitBase);
        }
    }

    @Override
    public void showOpenOrders(List<OrderBean> openOrders) {
        // When logged out, any held rows are cleared and the incoming list is discarded. A null
        // list while logged in leaves the current rows unchanged.
        if (!UserInfo.isLogin()) {
            if (!currentOrderDatas.isEmpty()) {
                currentOrderDatas.clear();
                openOrdersAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (openOrders != null) {
            currentOrderDatas.clear();
            currentOrderDatas.addAll(openOrders);
            openOrdersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHistoryOrders(List<OrderBean> historyOrders) {
        // This follows the same rules as showOpenOrders, but for the history list and its adapter.
        if (!UserInfo.isLogin()) {
            if (!historyOrderDatas.isEmpty()) {
                historyOrderDatas.clear();
                historyEntrustAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (historyOrders != null) {
            historyOrderDatas.clear();
            historyOrderDatas.addAll(historyOrders);
            historyEntrustAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging is delegated to the presenter, which answers through the three methods below.
        // Each of them sets the history adapter's footer state.
        getPresenter().loadMore();
    }

    @Override
    public void loadMoreComplete() {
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
        // Limited price shows the editable price field. Market price hides it and shows the market
        // label instead.
        if (isLimitedPrice) {
            editPriceRela.setVisibility(View.VISIBLE);
            priceMarketTx.setVisibility(View.GONE);
        } else {
            editPriceRela.setVisibility(View.GONE);
            priceMarketTx.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void updateUnit() {
        // The exchange info is fetched with an empty key. It is read only in the market-buy
        // branch, where config 1 leaves the hint and unit unchanged, 2 switches to an
        // amount-of-money hint in the quote token, and any other value uses a base amount.
        ExchListResponse.ExchangeInfo exchangeInfo = ExchangeDataManager.getInstance().getExchangeInfo("");
        bookTitleAmount.setText(getString(R.string.string_amount_format, baseTokenName));
        bookTitlePrice.setText(getString(R.string.string_price_ph, quoteTokenName));
        editPriceUnit.setText(quoteTokenName);
        // Limit buy and limit sell set isQuoteToken false, and both market modes set it true. Buys
        // show the quote asset and sells show the base asset. Only a market buy sizes the step
        // range in the quote token.
        if (isBuyMode) {
            if (isLimitedPrice) {
                isQuoteToken = false;
                editAmount.setHint(getResources().getString(R.string.string_amount));
                editAmountUnit.setText(baseTokenName);
                updateAsset(quoteToken, quoteTokenName);
                updateStepViewRange(false, baseToken, baseTokenName);
            } else {
                if (exchangeInfo.getMarket_trade_config() == 1) {

                } else if (exchangeInfo.getMarket_trade_config() == 2) {
                    editAmount.setHint(getResources().getString(R.string.string_amount_of_money));
                    editAmountUnit.setText(quoteTokenName);
                } else {
                    editAmount.setHint(getResources().getString(R.string.string_amount));
                    editAmountUnit.setText(baseTokenName);
                }
                isQuoteToken = true;
                updateAsset(quoteToken, quoteTokenName);
                updateStepViewRange(true, quoteToken, quoteTokenName);
            }
        } else {
            if (isLimitedPrice) {
                isQuoteToken = false;
                editAmount.setHint(getResources().getString(R.string.string_amount));
                editAmountUnit.setText(baseTokenName);
                updateAsset(baseToken, baseTokenName);
                updateStepViewRange(false, baseToken, baseTokenName);
            } else {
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
        // Only pairs of trade type 4 match, the same type filtered in onMessageEvent.
        return coinPairBean != null && coinPairBean.getTradeType() == 4;
    }

    @Override
    protected void updateStepViewRange(boolean isQuoteToken, String token, String tokenName) {
        // For buys, the maximum starts as the quote asset. In limited buy, when both the asset and
        // the price are non-empty, it is replaced by NumberUtils.div on the price and the quote
        // asset at digitPrice precision. For sells it is the base asset.
        if (isBuyMode) {
            stepViewMaxValue = getQuoteTokenAsset();
            if (isLimitedPrice) {
                String priceStr = editPrice.getText().toString().trim();
                if (!TextUtils.isEmpty(stepViewMaxValue) && !TextUtils.isEmpty(priceStr)) {
                    stepViewMaxValue = NumberUtils.div(priceStr, getQuoteTokenAsset(), digitPrice) + "";
                }
            }
        } else {
            stepViewMaxValue = getBaseTokenAsset();
        }
        stepViewMinTx.setText("0");
        // The minimum is always "0". The maximum is rounded down to digitPrice when sizing in the
        // quote token and to digitBase otherwise, then the slider is synced to the current amount
        // text.
        stepViewMaxTx.setText(getString(R.string.string_stepview_max_txt_format, NumberUtils.roundFormatDown(stepViewMaxValue, isQuoteToken ? digitPrice : digitBase), tokenName));
        updateStepViewValue(editAmount.getText().toString());
    }

    @Override
    protected void createOrder(boolean isQuoteToken) {
        // Checks run in order: account, price, amount, pair, minimum values, symbol rule and
        // balance. The first failure shows a toast and returns, so the presenter is called only
        // when every check passes.
        if (!isAccountCreated) {
            checkMarginAccount(true);
            return;
        }
        String priceStr = editPrice.getText().toString().trim();
        if (isLimitedPrice) {
            if (TextUtils.isEmpty(priceStr)) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_price));
                return;
            }
            // A zero or negative price gets the same prompt as a missing price.
            if (Double.valueOf(priceStr) <= 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_price));
                return;
            }
        }

        String amountStr = editAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            // The prompt asks for an amount of money only for market orders sized in the quote
            // token, and for a quantity otherwise.
            if (isQuoteToken && !isLimitedPrice) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount_of_money));
            } else {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount));
            }
            return;
        }
        if (Double.valueOf(amountStr) <= 0) {
            if (isQuoteToken && !isLimitedPrice) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount_of_money));
            } else {
                ToastUtils.showShort(getActivity(), getString(R.string.string_prompt_input_amount));
            }
            return;
        }
        if (null == coinPairBean) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_retry_select_trade_symbol));
            return;
        }

        String minTradeQuantity = coinPairBean.getMinTradeQuantity();
        String minTradeAmount = coinPairBean.getMinTradeAmount();
        String minTradePrice = null;
        if (isLimitedPrice) {
            minTradePrice = coinPairBean.getMinPricePrecision();
            // In limited mode, price, quantity and total are each checked against the pair's
            // minimum when that minimum is set. For example, price 0.5 and amount 10 give a total
            // of 5, which fails a minimum amount of 10.
            if (!TextUtils.isEmpty(minTradePrice) && NumberUtils.sub(priceStr, minTradePrice) < 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_price, minTradePrice) + quoteTokenName);
                return;
            }
            if (!TextUtils.isEmpty(minTradeQuantity) && NumberUtils.sub(amountStr, minTradeQuantity) < 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, minTradeQuantity) + baseTokenName);
                return;
            }
            if (!TextUtils.isEmpty(minTradeAmount) && NumberUtils.sub(NumberUtils.mul(priceStr, amountStr) + "", minTradeAmount) < 0) {
                String hint = getString(R.string.string_min_trade_amount, minTradeAmount);
                ToastUtils.showShort(getActivity(), hint + quoteTokenName);
                return;
            }
        } else {
            if (isQuoteToken) {
                // Market orders in the quote token compare the entered money against
                // minTradeAmount. The base-token branch below compares the quantity against
                // minTradeQuantity.
                if (!TextUtils.isEmpty(minTradeAmount) && NumberUtils.sub(amountStr, minTradeAmount) < 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_amount, minTradeAmount) + quoteTokenName);
                    return;
                }
            } else {//同限价
                if (!TextUtils.isEmpty(minTradeQuantity) && NumberUtils.sub(amountStr, minTradeQuantity) < 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, minTradeQuantity) + baseTokenName);
                    return;
                }
            }
        }
        // The rule is looked up by symbol id, with "1"/"2" for limit/market and "1"/"2" for
        // quote/base sizing. Without a rule, the min/max quantity checks are skipped.
        CmbSymbolRulesResponse.DataBean currentSymbolRule = GSMarginSymbolDataManager.getInstance().getCurrentSymbolRule(coinPairBean.getSymbolId(), isLimitedPrice ? "1" : "2", isQuoteToken ? "1" : "2");
        if (currentSymbolRule != null) {
            if (NumberUtils.sub(amountStr, currentSymbolRule.getMin_qty()) < 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_min_trade_quantity, currentSymbolRule.getMin_qty()) + baseTokenName);
                return;
            }
            // An amount above max_qty fails, while an amount equal to it passes.
            if (NumberUtils.sub(currentSymbolRule.getMax_qty(), amountStr) < 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_max_trade_quantity, currentSymbolRule.getMax_qty()) + baseTokenName);
                return;
            }
        }
        // An empty asset string asks the user to refresh. Otherwise quote-token limit orders
        // compare price times amount, quote-token market orders compare the amount, and base-token
        // orders compare the amount with the base asset. For example, amount 3 against a base
        // asset of 2.5 fails.
        if (isQuoteToken) {
            if (isLimitedPrice) {
                if (TextUtils.isEmpty(getQuoteTokenAsset())) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                    return;
                }
                if (NumberUtils.sub(NumberUtils.mul(priceStr, amountStr) + "", getQuoteTokenAsset()) > 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(getQuoteTokenAsset())) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                    return;
                }
                if (NumberUtils.sub(amountStr, getQuoteTokenAsset()) > 0) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                    return;
                }
            }
        } else {
            if (TextUtils.isEmpty(getBaseTokenAsset())) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough_swipy_refresh));
                return;
            }
            if (NumberUtils.sub(amountStr, getBaseTokenAsset()) > 0) {
                ToastUtils.showShort(getActivity(), getString(R.string.string_balance_not_enough));
                return;
            }
        }
        // The presenter receives the trimmed price and amount strings as entered, with no rounding
        // applied here.
        getPresenter().createOrder(isQuoteToken, isLimitedPrice, exchangeId, symbol, priceStr, amountStr);
    }

    @Override
    protected GSMarginTradeFragmentPresenter.MarginFragmentUI getUI() {
        return this;
    }

    /**
     * The pager adapter reads titles and fragments from items, so its count and labels follow that
     * list.
     */
    private class OrderAdapter extends FragmentPagerAdapter {

        public OrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position).second;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).first;
        }
    }
}
