/*
 * Provides the shared buy/sell screen that subclasses turn into concrete trading pages: it builds
 * the order-entry header (side tabs, price and amount inputs, a percentage slider, balance text)
 * and a 21-row order book, then keeps them in step with presenter callbacks. Market data enters
 * through showDepthView, showLatestPrice and updateAssetByToken, which rewrite bookListData,
 * currentTicker and the cached balance strings. User edits leave through text watchers that call
 * the abstract updateTradeAmountOfMoney and updateUnit hooks. loadDefaultConfig must run after
 * initViews, because it writes into the views and input filters created there and fills the pair,
 * token and digit fields that everything else reads.
 */
package io.bhex.app.trade.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.event.FavoriteChangeEvent;
import io.bhex.app.kline.bean.PriceDigits;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.skin.view.SkinTabLayout;
import io.bhex.app.trade.adapter.BookListAdapter;
import io.bhex.app.trade.bean.BookListBean;
import io.bhex.app.trade.listener.BookClickListener;
import io.bhex.app.trade.presenter.BaseTradeFragmentPresenter;
import io.bhex.app.utils.AnimalUtils;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.BookListView;
import io.bhex.app.view.ClickProxy;
import io.bhex.app.view.InnerRecyclerView;
import io.bhex.app.view.PointLengthFilter;
import io.bhex.app.view.PopWindowList;
import io.bhex.app.view.PriceEditView;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.app.view.StepView;
import io.bhex.app.view.TopBar;
import io.bhex.app.view.anim.AnimUtils;
import io.bhex.app.view.bean.Book;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnDismissListener;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthDataBean;
import io.bhex.sdk.quote.bean.TickerBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易页面的基类
 */
public abstract class BaseTradeFragment<P extends BaseTradeFragmentPresenter<V>, V extends BaseTradeFragmentPresenter.BaseTradeFragmentUI> extends BaseFragment<P, V> implements BaseTradeFragmentPresenter.BaseTradeFragmentUI, StepView.StepViewProgressListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BookListView.OnBookListViewClikcLintener, OnRefreshListener {

    private static final String TAG = "";

    protected TopBar topBar;
    protected TextView priceAbout; //显示法币估值
    private RelativeLayout tab;
    protected RelativeLayout buyTabRela;
    protected RelativeLayout sellTabRela;
    protected View buySellTabBg;
    protected SkinTabLayout tabLayout;

    protected TextView buyTabTx; //买入按钮
    protected TextView sellTabTx; //卖出按钮

    private LinearLayout rootView; //最外View

    protected Button btnCreateOrder; //下单按钮
    protected BookListView bookListView;
    protected StepView stepView;

    protected EditText editAmount; //输入数量
    private View footerView;
    protected View headerView;
    protected InnerRecyclerView bookListRv;
    protected TextView editAmountUnit; //数量单位
    protected TextView editPriceUnit;
    protected RelativeLayout editPriceRela, editAmountRela;
    protected TextView priceMode;
    protected TextView priceMarketTx; //市价阴影
    protected EditText editPrice; //输入价格
    protected TextView bookTitlePrice;
    protected TextView bookTitleAmount;
    private PriceEditView priceLimitedView;
    protected TextView balanceAvailableTx; //有效余额
    protected TextView balanceAvailableAboutTx;
    protected RecyclerView recyclerView;
    protected TextView stepViewMinTx; //最小
    protected TextView stepViewMaxTx;
    protected BookListAdapter bookListAdapter;
    protected SmartRefreshLayout refreshLayout;
    private PopWindowList popListView;
    private PopWindowList popListViewOfPriceMode;
    private AlertView priceAlertView;
    private AlertView orderAction;
    private String[] priceModeArray;
    private String[] orderSheetArray;
    private PopWindowList popListViewOfBookList;

    private View buyTabIndicator, sellTabIndicator;
    private String[] bookListShowModeArray;
    private NestedScrollView nestedScrollView;
    protected CoinPairBean coinPairBean;

    /**
     * Cached available balances as plain strings, written by updateAssetByToken when the incoming
     * token matches, cleared by resetView, and read by updateAsset through the two getters below.
     */
    protected String baseTokenAsset = "";
    protected String quoteTokenAsset = "";

    /**
     * Last ticker handed to updateLatestPrice; the delayed check in setFirstPrice reads it to fill
     * the price box once with its close price.
     */
    protected TickerBean currentTicker;
    /**
     * Created in initViews and attached to the price and amount inputs; their decimal lengths are
     * set later from the digit counts, so they must exist before loadDefaultConfig runs.
     */
    protected PointLengthFilter pricePointFilter;
    protected PointLengthFilter amountPointFilter;

    protected String symbol = "";
    protected String exchangeId = "";
    private boolean isFavorite;

    protected String baseToken = "";
    protected String quoteToken = "";

    protected String stepViewMaxValue;//可交易的最大值 例如:购买btc最大就是usdt余额
    /**
     * Guards the one-time fill of the price input from the ticker; setFirstPrice sets it after
     * filling, and resetView clears it so the next pair gets its own first price.
     */
    protected boolean bSetFirstPrice = false;
    /**
     * Current side; switchBuySellTab is the only method here that changes it after loading, and it
     * also decides which digit count the amount filter and the slider rounding use.
     */
    protected boolean isBuyMode = true;
    protected boolean isLimitedPrice = true;

    private String mergeDigitsStr = "";
    /**
     * Merge-precision choices parsed from the pair's comma-separated digit string; option2 of the
     * book picker indexes into this list, and digitsNameList holds the matching display names in
     * the same order.
     */
    protected List<PriceDigits.DigitsItem> digitsList = new ArrayList<>();

    protected OptionsPickerView pvOptions;

    /**
     * Rows per side in the book list. bookListData therefore holds 10 ask rows at indexes 0 to 9,
     * the latest-price row at index 10 and 10 bid rows at 11 to 20; half of this value, 5, is the
     * scroll target that centres the book.
     */
    protected static final int BOOK_LIST_DEFAULT_NUM = 10;
    private static final int BOOK_LIST_DEFAULT_VISIBLE_NUM = 5;

    /**
     * Parallel to digitsList and shown as the second wheel of the book picker; it stays null until
     * a pair with a non-empty merge string has been loaded.
     */
    protected List<String> digitsNameList;

    protected List<String> bookShowModeList; // 买卖盘展示类型
    /**
     * Remembered picker positions: the first is an index into bookShowModeList (0 both sides, 1
     * bids only, 2 asks only), the second an index into digitsList; loadDefaultConfig resets both
     * for each new pair.
     */
    private int mSelectOption1;
    private int mSelectOption2;


    protected boolean isQuoteToken = true;
    /**
     * Merge depth handed to the presenter through getDigitStr and changeMergeDigit;
     * loadDefaultConfig overwrites this starting value with the pair's minimum price precision.
     */
    private String digitDepth = "0.0001";

    protected String baseTokenName = "";
    protected String quoteTokenName = "";

    /**
     * Backing list of bookListAdapter. Other methods address its rows by fixed index, so it must
     * keep the 21-row layout built in initBookListData.
     */
    protected List<BookListBean> bookListData = new ArrayList<>();

    private HomeTradeControl mHomeControl;
    protected boolean isFirst = true;
    private int oldY = -1;

    /**
     * These two fields carry a two-step scroll: when the target row lies below the visible range,
     * smoothMoveToPosition scrolls it into view and sets them, and the bookListRv scroll listener
     * repeats the move once scrolling goes idle so the row ends up at the top.
     */
    private int mToPosition;// 指定位置去的item
    private boolean mShouldScroll;// 是否移动

    /**
     * Precision strings copied from the pair in loadDefaultConfig. minPricePrecision also serves
     * as the step for the plus and minus buttons and as the default merge depth.
     */
    protected String minPricePrecision;
    protected String basePrecision;
    protected String quotePrecision;

    protected String minTradeQuantity;
    protected String minTradeAmount;


    /**
     * Decimal lengths derived by NumberUtils.calNumerCount from basePrecision, minPricePrecision
     * and quotePrecision respectively; they feed the input filters and every roundFormatDown call
     * that formats prices, volumes and balances.
     */
    protected int digitBase;
    protected int digitPrice;
    protected int digitAmount;

    /**
     * Rebuilt on each depth update and padded to exactly 10 entries each; the same Book objects
     * are then set into the ask and bid rows of bookListData.
     */
    List<Book> bidBooks = new ArrayList<>();
    List<Book> askBooks = new ArrayList<>();



    /**
     * Stores a pair before the views exist; initData loads it when the fragment arguments carry no
     * "coinPair".
     */
    public void setDefalutCoinPair(CoinPairBean coinPair){
        coinPairBean = coinPair;
    }


    public void setHomeControl(HomeTradeControl homeControl){
        mHomeControl = homeControl;
    }


    /**
     * The layout is inflated without a parent, so the root view's own layout_ attributes are not
     * applied here.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trade_layout, null, false);
    }

    @Override
    protected void initViews() {
        // Builds all shared views, wires filters and adapters, then lets the subclass add its
        // views before the first side and price-mode switch; initData runs last because it writes
        // into everything set up here.
        super.initViews();

        pricePointFilter = new PointLengthFilter();
        amountPointFilter = new PointLengthFilter();

        // Order matters: showPriceModeSelect maps sheet position 0 to limit price and any other
        // position to market price.
        priceModeArray = new String[]{getResources().getString(R.string.string_limited_price), getResources().getString(R.string.string_market_price)};

        orderSheetArray = new String[]{getString(R.string.string_revoke_all_orders), getString(R.string.string_look_all_order)};

        bookListShowModeArray = new String[]{getResources().getString(R.string.string_show_default), getResources().getString(R.string.string_show_buy_order), getResources().getString(R.string.string_show_sell_order)};

        bookShowModeList = new ArrayList<>();
        bookShowModeList.add(getResources().getString(R.string.string_show_default));
        bookShowModeList.add(getResources().getString(R.string.string_show_buy_order));
        bookShowModeList.add(getResources().getString(R.string.string_show_sell_order));

        topBar = viewFinder.find(R.id.topBar);
        topBar.setTitleRightDrawable(R.mipmap.icon_drawer);
        topBar.setRightImg(R.mipmap.icon_kline);
        // The chart opens only after loadDefaultConfig has accepted a pair, since that is where
        // exchangeId and symbol are filled.
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(exchangeId) && !TextUtils.isEmpty(symbol)) {
                    IntentUtils.goKline(getActivity(),coinPairBean);
                }
            }
        });

        rootView = viewFinder.find(R.id.rootView);

        refreshLayout = viewFinder.find(R.id.refreshLayout);
        // Pull-to-refresh calls onRefresh, which asks the presenter to reload.
        refreshLayout.setOnRefreshListener(this);

        headerView = viewFinder.find(R.id.header_trade_layout);
        stepView = (StepView) headerView.findViewById(R.id.stepView);
        bookListView = (BookListView) headerView.findViewById(R.id.bookListView);
        bookListView.setOnItemLintener(this);

        tab = headerView.findViewById(R.id.tab);

        buyTabRela = (RelativeLayout) headerView.findViewById(R.id.tab_bid_rela);
        sellTabRela = (RelativeLayout) headerView.findViewById(R.id.tab_ask_rela);

        buySellTabBg = headerView.findViewById(R.id.tab_bg);

        buyTabTx = (TextView) headerView.findViewById(R.id.tab_bid);
        sellTabTx = (TextView) headerView.findViewById(R.id.tab_ask);

        buyTabIndicator = headerView.findViewById(R.id.tab_indicator_bid);
        sellTabIndicator = headerView.findViewById(R.id.tab_indicator_ask);

        btnCreateOrder = (Button) headerView.findViewById(R.id.btn_create_order);

        priceAbout = (TextView) headerView.findViewById(R.id.priceAbout);

        priceMode = (TextView) headerView.findViewById(R.id.priceMode);

        priceMarketTx = (TextView) headerView.findViewById(R.id.priceMarket);

        priceLimitedView = (PriceEditView) headerView.findViewById(R.id.priceLimitedEditView);
        // quoteTokenName is filled later by loadDefaultConfig, so this hint uses whatever the
        // field holds at the moment initViews runs.
        priceLimitedView.setHintText(getString(R.string.string_price_input_hint_format, quoteTokenName));

        editPriceRela = (RelativeLayout) headerView.findViewById(R.id.edit_price_rela);
        editAmountRela = (RelativeLayout) headerView.findViewById(R.id.edit_amount_rela);
        editPrice = (EditText) headerView.findViewById(R.id.edit_price);
        editAmount = (EditText) headerView.findViewById(R.id.edit_amount);

        // Each filter limits how many digits may follow the decimal point; the limits change with
        // the pair, the side and the price mode.
        editPrice.setFilters(new InputFilter[]{
                pricePointFilter
        });
        editAmount.setFilters(new InputFilter[]{
                amountPointFilter
        });

        editPriceUnit = (TextView) headerView.findViewById(R.id.edit_price_unit);
        editAmountUnit = (TextView) headerView.findViewById(R.id.edit_amount_unit);

        // Keeps the slider and the order total following every amount keystroke.
        editAmount.addTextChangedListener(new AmountTextWatcher());

        bookTitleAmount = (TextView) headerView.findViewById(R.id.title_amount);
        bookTitlePrice = (TextView) headerView.findViewById(R.id.title_price);

        setShadow(priceMarketTx);
        setShadow(editPriceRela);
        setShadow(editAmountRela);

        tabLayout = headerView.findViewById(R.id.tabLayout);

        balanceAvailableTx = (TextView) headerView.findViewById(R.id.balance_available);

        balanceAvailableAboutTx = headerView.findViewById(R.id.balance_available_about);

        stepViewMinTx = headerView.findViewById(R.id.stepView_minTxt);
        stepViewMaxTx = headerView.findViewById(R.id.stepView_maxTxt);

        recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        nestedScrollView = viewFinder.find(R.id.trade_scrollLayout);

        // This manager replaces the one set a few lines above; with nested scrolling turned off,
        // the surrounding NestedScrollView does the scrolling for the order list.
        LinearLayoutManager nestedManager = new LinearLayoutManager(getActivity());
        nestedManager.setSmoothScrollbarEnabled(true);
        nestedManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(nestedManager);

        // Runs before the first switchBuySellTab and switchPriceMode, so whatever initInstanceView
        // sets up is already there when those calls reach the abstract hooks such as updateUnit.
        initInstanceView();


        switchBuySellTab(isBuyMode);
        switchPriceMode(isLimitedPrice);

        bookListRv = (InnerRecyclerView) headerView.findViewById(R.id.bookList);
        LinearLayoutManager mLinearManager = new LinearLayoutManager(getActivity());

        mLinearManager.setOrientation(RecyclerView.VERTICAL);
        bookListRv.setLayoutManager(mLinearManager);
        // Also seeds the 21 placeholder rows and schedules the scroll that centres the book.
        initBookListRvAdapter();

        // getWidth is 0 before the first layout pass, so sliding the highlight to the sell half is
        // posted 50 ms later.
        if (!isBuyMode) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimalUtils.transAnimRun(buySellTabBg, 0, buySellTabBg.getWidth());
                }
            }, 50);
        }

        initData();
    }

    /**
     * A pair passed in the arguments replaces the one given through setDefalutCoinPair; when
     * neither exists nothing is loaded and the screen keeps its placeholders.
     */
    protected void initData() {
        if (getArguments() != null) {

            CoinPairBean coinPairBean = (CoinPairBean) getArguments().getSerializable("coinPair");
            if (coinPairBean != null) {
                this.coinPairBean = coinPairBean;
            }
        }
        if(coinPairBean != null){
            loadDefaultConfig(coinPairBean);
        }
    }

    /**
     * Builds the fixed 21-row layout: 10 ask placeholders of view type 1, one latest-price row of
     * type 2, then 10 bid placeholders. showDepthView and updateLatestPrice later write into these
     * rows by index, so this order must not change. The placeholder Books are also kept in
     * askBooks and bidBooks.
     */
    private void initBookListData() {
        bookListData.clear();
        askBooks.clear();
        bidBooks.clear();


        for (int i = 0; i < BOOK_LIST_DEFAULT_NUM; i++) {
            BookListBean book = new BookListBean(1);
            Book askBook = new Book();
            askBook.setBid(false);
            askBook.setPrice(getString(R.string.string_placeholder));
            askBook.setPriceColor(getResources().getColor(R.color.red));
            askBook.setVolume(getString(R.string.string_placeholder));
            askBook.setProgressColor(getResources().getColor(R.color.red10));
            askBook.setProgress(0.1f);
            askBook.setProgressMode(1);
            book.setBook(askBook);
            bookListData.add(book);
            askBooks.add(askBook);
        }


        BookListBean book = new BookListBean(2);
        book.setLastPrice(getString(R.string.string_placeholder));
        book.setLegalPrice(getString(R.string.string_placeholder));
        bookListData.add(book);


        for (int i = 0; i < BOOK_LIST_DEFAULT_NUM; i++) {
            BookListBean book1 = new BookListBean(1);
            Book bidBook = new Book();
            bidBook.setBid(true);
            bidBook.setPrice(getString(R.string.string_placeholder));
            bidBook.setPriceColor(getResources().getColor(R.color.green));
            bidBook.setVolume(getString(R.string.string_placeholder));
            bidBook.setProgressColor(getResources().getColor(R.color.green10));
            bidBook.setProgress(0.1f);
            bidBook.setProgressMode(1);
            book1.setBook(bidBook);
            bookListData.add(book1);
            bidBooks.add(bidBook);
        }
    }

    /**
     * Tapping a row copies its price into the price input and plays a scale animation on that
     * field.
     */
    private void initBookListRvAdapter() {
        initBookListData();

        bookListAdapter = new BookListAdapter(bookListData, new BookClickListener() {
            @Override
            public void onItemClick(View v, String price) {
                setPrice(price);
                AnimUtils.onScaleAnimation(editPrice);
            }
        });

        bookListRv.setAdapter(bookListAdapter);

        bookListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the settings button inside the latest-price row opens the book picker;
                // other child clicks are ignored.
                if (view.getId() == R.id.btn_setting) {
                    showBookSetting();
                }
            }
        });

        // After a fling, if the first visible row is at or beyond row 5 with negative velocityY,
        // or at or before row 5 with positive velocityY, a scroll back to row 5 is posted.
        // Example: first visible row 7 and velocityY of -300 posts a move to row 5. Returning
        // false lets the RecyclerView still run its own fling first.
        bookListRv.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int mMeasuredHeight = bookListRv.getMeasuredHeight();
                int position = bookListRv.getChildLayoutPosition(bookListRv.getChildAt(0));
                if (velocityY < 0 && position >= BOOK_LIST_DEFAULT_NUM / 2) {
                    bookListRv.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToPosition(bookListRv, BOOK_LIST_DEFAULT_NUM / 2);
                        }
                    });
                } else if (velocityY > 0 && position <= BOOK_LIST_DEFAULT_NUM / 2) {
                    bookListRv.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToPosition(bookListRv, BOOK_LIST_DEFAULT_NUM / 2);
                        }
                    });
                }
                return false;
            }
        });

        srollBookDefault();
    }

    /**
     * Waits 100 ms so the rows are laid out, because smoothMoveToPosition reads positions from the
     * visible children; both references are checked since loadDefaultConfig can call this too.
     */
    private void srollBookDefault() {
        if (bookListRv != null && bookListAdapter != null) {
            bookListRv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(bookListRv, BOOK_LIST_DEFAULT_NUM / 2);
                }
            }, 100);
        }
    }

    /**
     * Defaults to true when there are no arguments or no "isSelect" key.
     */
    @Override
    public boolean isSelected() {
        Bundle arguments = getArguments();
        return arguments != null ? arguments.getBoolean("isSelect", true) : true;
    }

    /**
     * Builds a two-wheel picker on every call: the first wheel picks the book display mode, the
     * second the merge depth. On confirm, mode 0 scrolls to row 5 to show both sides, mode 1
     * scrolls to row 10 so the latest-price row heads a bid-only view, and mode 2 scrolls to row 0
     * for asks. The chosen merge digits then go to the presenter, and the saved positions reopen
     * the wheels where the user left them.
     */
    private void showBookSetting() {
        KeyBoardUtil.closeKeybord(editAmount, getContext());
        pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mSelectOption1 = options1;
                mSelectOption2 = option2;
                bookListView.resetBookList(false);
                if (options1 == 0) { // 展开
                    scrollToPosition(bookListRv, BOOK_LIST_DEFAULT_NUM / 2);
                } else if (options1 == 1) { // 只看买
                    scrollToPosition(bookListRv, BOOK_LIST_DEFAULT_NUM);
                } else if (options1 == 2) { // 只看卖
                    scrollToPosition(bookListRv, 0);
                }
                // option2 indexes digitsList, so the merge change is skipped when the pair
                // supplied no merge digits.
                if (!digitsList.isEmpty()) {
                    digitDepth = digitsList.get(option2).getDigits();
                    getPresenter().changeMergeDigit(digitDepth);
                }
            }
        }).setSubmitText(getResources().getString(R.string.string_sure))
                .setCancelText(getResources().getString(R.string.string_cancel))
                .setSubCalSize(16)
                .setTitleSize(18)
                .setTitleColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.dark : R.color.dark))
                .setSubmitColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.green : R.color.green))
                .setCancelColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.dark : R.color.dark))
                .setTitleBgColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.color_bg_2_night : R.color.color_bg_2))//标题背景颜色 Night mode背景
                .setBgColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.color_bg_2_night : R.color.color_bg_2))//滚轮背景颜色 Night mode背景
                .setDividerColor(getResources().getColor(CommonUtil.isBlackMode() ? R.color.divider_line_color_night : R.color.divider_line_color))
                .setDividerType(WheelView.DividerType.FILL)
                .setContentTextSize(14)
                .setTextColorCenter(getResources().getColor(CommonUtil.isBlackMode() ? R.color.dark : R.color.dark))
                .setTextColorOut(getResources().getColor(CommonUtil.isBlackMode() ? R.color.grey2 : R.color.grey2))
                .setLineSpacingMultiplier(2.5f)
                .setTypeface(Typeface.DEFAULT_BOLD)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setOutSideCancelable(true)
                .isDialog(false)
                .isRestoreItem(true)
                .build();
        pvOptions.setNPicker(bookShowModeList, digitsNameList, null);
        pvOptions.setSelectOptions(mSelectOption1, mSelectOption2);
        pvOptions.show();
    }


    protected String getQuoteTokenAsset() {
        return quoteTokenAsset;
    }

    protected  String getBaseTokenAsset(){
        return baseTokenAsset;
    }

    /**
     * Applies a pair only when the subclass's isMatch accepts it. It copies the pair's ids, names
     * and precisions, recomputes the digit counts and filter lengths, clears both inputs and the
     * slider, re-centres the book, schedules the first-price fill, and preselects the merge option
     * equal to minPricePrecision.
     */
    protected void loadDefaultConfig(CoinPairBean coinPairBean) {
        if(isMatch(coinPairBean)){
            this.coinPairBean = coinPairBean;
            isBuyMode = coinPairBean.isBuyMode();
            symbol = coinPairBean.getSymbolId();
            baseToken = coinPairBean.getBaseTokenId();
            quoteToken = coinPairBean.getQuoteTokenId();
            if (!TextUtils.isEmpty(coinPairBean.getSymbolName())) {
                // The title is built from the base and quote names but is only set when the symbol
                // name is non-empty.
                topBar.setTitle(coinPairBean.getBaseTokenName() + "/" + coinPairBean.getQuoteTokenName());
            }
            baseTokenName = coinPairBean.getBaseTokenName();
            quoteTokenName = coinPairBean.getQuoteTokenName();
            exchangeId = coinPairBean.getExchangeId();
            mergeDigitsStr = coinPairBean.getDigitMerge();

            handleMegeDigitData(mergeDigitsStr);

            isFavorite = coinPairBean.isFavorite();
            basePrecision = coinPairBean.getBasePrecision();
            quotePrecision = coinPairBean.getQuotePrecision();
            minPricePrecision = coinPairBean.getMinPricePrecision();
            digitDepth = minPricePrecision;

            minTradeQuantity = coinPairBean.getMinTradeQuantity();
            minTradeAmount = coinPairBean.getMinTradeAmount();

            digitBase = NumberUtils.calNumerCount(getActivity(), basePrecision);
            digitPrice = NumberUtils.calNumerCount(getActivity(), minPricePrecision);
            digitAmount = NumberUtils.calNumerCount(getActivity(), quotePrecision);


            pricePointFilter.setDecimalLength(digitPrice);
            amountPointFilter.setDecimalLength(digitBase);

            // Clearing the inputs fires their watchers, so the totals, units and slider follow the
            // new pair.
            editPrice.setText("");
            editAmount.setText("");

            stepView.setStepProgress(0);

            srollBookDefault();
            setFirstPrice();

            mSelectOption1 = 0;
            mSelectOption2 = 0;

            // Example: merge string "0.01,0.1,1" with minPricePrecision "0.01" selects index 0;
            // with no equal entry the index stays 0.
            if (digitsList != null && !digitsList.isEmpty()) {
                for (PriceDigits.DigitsItem item : digitsList) {
                    String value = item.getDigits();

                    if (!TextUtils.isEmpty(minPricePrecision) && !TextUtils.isEmpty(value)
                            && minPricePrecision.equals(value)) {
                        mSelectOption2 = digitsList.indexOf(item);
                        break;
                    }
                }
            }

        }

    }

    @Override
    public String getQuoteToken() {
        return quoteToken;
    }

    @Override
    public String getBaseToken() {
        return baseToken;
    }


    /**
     * Splits the comma-separated merge string into digit values, each paired with a display name
     * from NumberUtils.calNumerName, and mirrors the names into digitsNameList as a fixed-size
     * list. An empty or null string leaves the previous lists untouched. The length check matters
     * for a string of only commas, which split turns into an empty array.
     */
    private void handleMegeDigitData(String digitsStr) {
        if (!TextUtils.isEmpty(digitsStr)) {
            String[] frags = digitsStr.split(",");
            int len = frags.length;
            if (len > 0) {
                digitsList.clear();

                for (String frag : frags) {
                    PriceDigits.DigitsItem item = new PriceDigits.DigitsItem();
                    item.setDigitsName(NumberUtils.calNumerName(getActivity(), frag));
                    item.setDigits(frag);
                    digitsList.add(item);
                }

                String[] titles = new String[digitsList.size()];
                for (int i = 0; i < digitsList.size(); i++) {
                    titles[i] = digitsList.get(i).getDigitsName();
                }
                digitsNameList = Arrays.asList(titles);
            }
        }
    }

    /**
     * Delivered on the main thread; the favourite flag is copied only when the event's symbol id
     * equals the loaded one, ignoring case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMessageEvent(FavoriteChangeEvent event) {
        CoinPairBean eventCoinPairBean = event.getCoin();
        if (coinPairBean != null && eventCoinPairBean.getSymbolId().equalsIgnoreCase(coinPairBean.getSymbolId())) {
            coinPairBean.setFavorite(eventCoinPairBean.isFavorite());
            isFavorite = eventCoinPairBean.isFavorite();
        }
    }

    /**
     * Reapplying the side refreshes the order button for any login change, and as part of that
     * switchBuySellTab also clears the amount input.
     */
    @Override
    public void onResume() {
        super.onResume();

        topBar.setTitleRightDrawable(R.mipmap.icon_drawer);

        switchBuySellTab(this.isBuyMode);
    }


    /**
     * Called from BookListView rows: vibrates for 200 ms, then copies the row price into the price
     * input.
     */
    @Override
    public void onClick(Book book) {
        DevicesUtil.vibrate(getActivity(), 200);
        if (book != null) {
            setPrice(book.getPrice());
        }
    }

    /**
     * After 500 ms, fills the price with the ticker's close price only if the stored ticker
     * belongs to the current symbol and no first price has been set yet. A ticker for another
     * symbol does nothing, and a later updateLatestPrice call schedules another check.
     */
    protected void setFirstPrice() {
        editPrice.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentTicker != null) {

                    String symbols = currentTicker.getS();

                    if (!TextUtils.isEmpty(symbols) && symbols.equals(getSymbols())) {
                        if (!bSetFirstPrice) {
                            setPrice(currentTicker.getC());
                            bSetFirstPrice = true;
                        }
                    }
                }
            }
        }, 500);
    }

    /**
     * Any value containing "-", such as the "--" shown in padded book rows or a negative number,
     * becomes empty, so tapping a padded row clears the price. setText then fires the price
     * watcher, which updates the total and the units.
     */
    protected void setPrice(String price) {
        price = TextUtils.isEmpty(price) ? "" : price;
        if(price.contains("-")){
            price = "";
        }

        editPrice.setText(price);
        setPriceAbout(price);

    }
    /**
     * Shows "≈" followed by the quote-token price converted through RateDataManager; empty or
     * dash-containing input shows the placeholder instead.
     */
    protected void setPriceAbout(String price){
        price = TextUtils.isEmpty(price) ? "" : price;
        if(price.contains("-")){
            price = "";
        }

        if(!TextUtils.isEmpty(price)){

            String moneyStr = RateDataManager.CurRatePrice(quoteToken, price);
            String curStr = RateDataManager.getShowLegalMoney(moneyStr,4);

            priceAbout.setText("≈" + curStr);
        }else {
            priceAbout.setText(getString(R.string.string_placeholder));
        }

    }


    /**
     * Empty, zero or negative amounts clear the input instead of showing a number, so a slider at
     * 0 leaves the field blank. The subtraction from "0" serves only as a sign test.
     */
    protected void setAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            editAmount.setText("");
        } else {
            double sign = NumberUtils.sub(amount, "0"); // 是否为0

            if (sign <= 0) { //0
                editAmount.setText("");
            } else {
                editAmount.setText(amount);
            }
        }
    }


    /**
     * Moves the slider to match a typed amount. The progress comes from NumberUtils.div on
     * stepViewMaxValue and the typed value at scale 2, and falls back to 0 when either string is
     * empty.
     */
    protected void updateStepViewValue(String currentValue) {
        if (TextUtils.isEmpty(currentValue) || TextUtils.isEmpty(stepViewMaxValue)) {
            stepView.setStepProgress(0);
            return;
        }
        Float stepViewValue = Float.valueOf("" + NumberUtils.div(stepViewMaxValue, currentValue, 2));
        stepView.setStepProgress(stepViewValue);
    }

    /**
     * Raises the price by one tick of minPricePrecision, treating an empty field as 0, clamping at
     * 0, and rounding to the tick's decimal count. Example: price "1.23" with tick "0.01" becomes
     * "1.24", and an empty field becomes "0.01".
     */
    private void priceAdd() {
        if (TextUtils.isEmpty(minPricePrecision)) {
            DebugLog.w(TAG, "minPricePrecision is null");
            return;
        }
        String price = priceLimitedView.getPrice();
        price = TextUtils.isEmpty(price) ? "0" : price;
        double value = NumberUtils.add(price, minPricePrecision);
        if (value < 0) value = 0f;
        setPrice(NumberUtils.roundFormatDown(value, NumberUtils.calNumerCount(getActivity(), minPricePrecision)));

        updateTradeAmountOfMoney();
    }

    /**
     * Lowers the price by one tick, reading the text of editPrice; results below zero are clamped
     * to 0, so pressing minus on "0.01" with tick "0.01" gives 0 formatted to two decimals.
     */
    private void priceMinus() {
        if (TextUtils.isEmpty(minPricePrecision)) {
            DebugLog.w(TAG, "minPricePrecision is null");
            return;
        }
        String price = editPrice.getText().toString().trim();
        price = TextUtils.isEmpty(price) ? "0" : price;
        double value = NumberUtils.sub(price, minPricePrecision);
        if (value < 0) {
            value = 0f;
        }
        setPrice(NumberUtils.roundFormatDown(value, NumberUtils.calNumerCount(getActivity(), minPricePrecision)));

    }

    /**
     * Repeats priceMinus every 50 ms while the minus button is held. Removing the callback before
     * reposting keeps one pending copy at most, and onPressMinusSignEnd stops the loop.
     */
    class PriceMinusRunnable implements Runnable {
        @Override
        public void run() {
            priceMinus();
            priceLimitedView.removeCallbacks(this);
            priceLimitedView.postDelayed(this, 50);
        }
    }

    class PriceAddRunnable implements Runnable {
        @Override
        public void run() {
            priceAdd();
            priceLimitedView.removeCallbacks(this);
            priceLimitedView.postDelayed(this, 50);
        }
    }

    /**
     * Single shared instances, so the press-end handlers can remove exactly the runnable that the
     * press-start handlers posted.
     */
    PriceAddRunnable priceAddRunnable = new PriceAddRunnable();
    PriceMinusRunnable priceMinusRunnable = new PriceMinusRunnable();


    @Override
    protected void addEvent() {
        super.addEvent();

        stepView.setOnProgressListener(this);

        // The price field cannot take focus by touch while the slider is being dragged, and
        // regains it on release.
        stepView.setStepTouchListener(new StepView.StepTouchListener() {
            @Override
            public void onTouchDown() {
                priceLimitedView.setPriceFocusableInTouchMode(false);
            }

            @Override
            public void onTouchUp() {
                priceLimitedView.setPriceFocusableInTouchMode(true);
            }
        });

        // Every header click goes to onClick(View), which switches on the view id.
        headerView.findViewById(R.id.tab_bid_rela).setOnClickListener(this);
        headerView.findViewById(R.id.tab_ask_rela).setOnClickListener(this);
        headerView.findViewById(R.id.priceModeRela).setOnClickListener(this);
        headerView.findViewById(R.id.revoke_all_orders).setOnClickListener(this);
        headerView.findViewById(R.id.order_all_linear).setOnClickListener(this);
        headerView.findViewById(R.id.edit_amount).setOnClickListener(this);
        headerView.findViewById(R.id.order_actionsheet).setOnClickListener(this);
        priceLimitedView.setPriceViewListener(new PriceEditViewListener());

        // Finishes the two-step scroll started in smoothMoveToPosition: once the list is idle, the
        // second call finds the target inside the visible range and aligns it to the top.
        bookListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mShouldScroll = false;
                    smoothMoveToPosition(bookListRv, mToPosition);
                }
            }
        });


        // onTextChanged refreshes the converted price on every keystroke, and afterTextChanged
        // recomputes the total and the units once the edit is applied.
        editPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setPriceAbout(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTradeAmountOfMoney();
                updateUnit();
            }
        });

        // A logged-out user is sent to login with the caller tag "login_caller_trade"; otherwise
        // the subclass places the order for the current side.
        btnCreateOrder.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevicesUtil.vibrate(getActivity(), 100);

                if (!UserInfo.isLogin()) {
                    IntentUtils.goLogin(getActivity(), "login_caller_trade");
                } else {
                    createOrder(isBuyMode);
                }
            }
        }));



    }

    /**
     * Single taps step the price once, a long press posts the repeating runnable after 50 ms, and
     * releasing removes it.
     */
    class PriceEditViewListener implements PriceEditView.PriceViewListener {
        @Override
        public void onClickPlus() {
            priceAdd();
        }

        @Override
        public void onClickMinusSign() {
            priceMinus();
        }

        @Override
        public void onPressPlusStart() {
            priceLimitedView.postDelayed(priceAddRunnable, 50);
        }

        @Override
        public void onPressPlusEnd() {
            priceLimitedView.removeCallbacks(priceAddRunnable);
        }

        @Override
        public void onPressMinusSignStart() {
            priceLimitedView.postDelayed(priceMinusRunnable, 50);
        }

        @Override
        public void onPressMinusSignEnd() {
            priceLimitedView.removeCallbacks(priceMinusRunnable);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateTradeAmountOfMoney();
            updateUnit();
        }
    }

    /**
     * Clears the amount first, because the amount's unit and decimal limit can differ by side,
     * then recolours the tabs and the highlight and updates the units, the order button and the
     * filter lengths in that order.
     */
    protected void switchBuySellTab(boolean isBuy) {
        isBuyMode = isBuy;
        editAmount.setText("");

        if (isBuyMode) {
            buyTabTx.setTextColor(getResources().getColor(R.color.green));
            sellTabTx.setTextColor(getResources().getColor(R.color.dark));
            setShadow(tab);
            buySellTabBg.setBackgroundResource(R.drawable.bg_corner_rect_green);
        } else {
            buyTabTx.setTextColor(getResources().getColor(R.color.dark));
            sellTabTx.setTextColor(getResources().getColor(R.color.red));
            setShadow(tab);
            buySellTabBg.setBackgroundResource(R.drawable.bg_corner_rect_red);
        }

        updateUnit();
        updateBuySellTabAssociatedView(isBuyMode);

        updateInputPointLength();
    }

    /**
     * Decimal limits by case: the price always uses digitPrice; the amount uses digitAmount for a
     * market buy and digitBase for a limit buy and for any sell.
     */
    protected void updateInputPointLength() {
        pricePointFilter.setDecimalLength(digitPrice);
        if (isBuyMode) {
            // 市价买时，输入是计价币
            if (!isLimitedPrice) {
                amountPointFilter.setDecimalLength(digitAmount);
            } else {
                amountPointFilter.setDecimalLength(digitBase);
            }
        } else {
            amountPointFilter.setDecimalLength(digitBase);

        }
    }

    /**
     * Gives the view a shadow background whose sizes are fixed in dp and converted to pixels.
     */
    private void setShadow(View view) {
        ShadowDrawable.setShadowDrawable(view, PixelUtils.dp2px(2),
                getResources().getColor(R.color.dark10),
                PixelUtils.dp2px(2), 0, PixelUtils.dp2px(1));
    }

    /**
     * Shows the available balance for a token. A token equal to quoteToken, ignoring case, uses
     * the quote balance and digitPrice; any other token, null included, uses the base balance and
     * digitBase. The balance is rounded to 8 decimals and, if it has a decimal point and more than
     * 12 characters, cut to 12, so "12345.67890123" becomes "12345.678901" before the final
     * rounding. The converted estimate uses the raw balance.
     */
    protected void updateAsset(String token, String unit) {

        String asset = "";
        int scale = 8;

        if(token != null && token.equalsIgnoreCase(quoteToken)){
            asset = getQuoteTokenAsset();
            scale = digitPrice;
        }else {
            asset = getBaseTokenAsset();
            scale = digitBase;
        }

        String showAsset = NumberUtils.roundFormatDown(asset, 8);
        if (!TextUtils.isEmpty(showAsset)) {
            if (showAsset.contains(".") && showAsset.length() > 12) {
                showAsset = showAsset.substring(0, 12);
            }
        } else {
            showAsset = NumberUtils.roundFormatDown("0", 8);
        }

        String availableText = getString(R.string.string_balance_available_format, NumberUtils.roundFormatDown(String.valueOf(showAsset), scale), unit);

        balanceAvailableTx.setText(availableText);

        String moneyStr = RateDataManager.CurRatePrice(token, asset);
        String curStr = RateDataManager.getShowLegalMoney(moneyStr, digitAmount);

        balanceAvailableAboutTx.setText("≈" + curStr);
    }

    /**
     * The button is green for buy and red for sell and reads login, or the buy or sell label
     * followed by the base token name.
     */
    protected void updateBuySellTabAssociatedView(boolean isBuy) {
        btnCreateOrder.setBackgroundResource(isBuy ? R.drawable.bg_corner_green : R.drawable.bg_corner_red);

        if (!UserInfo.isLogin()) {
            btnCreateOrder.setText(getString(R.string.string_login));
        } else {
            if (isBuy) {
                btnCreateOrder.setText(getString(R.string.string_purchase) + " " + baseTokenName);
            } else {
                btnCreateOrder.setText(getString(R.string.string_sellout) + " " + baseTokenName);
            }
        }
    }

    /**
     * Called after price edits, side switches and balance updates to refresh unit labels.
     */
    protected abstract void updateUnit();

    /**
     * Called whenever price, amount or slider changes, to recompute the order total.
     */
    protected abstract void updateTradeAmountOfMoney();

    /**
     * Gate used by loadDefaultConfig; a rejected pair leaves every field unchanged.
     */
    protected abstract boolean isMatch(CoinPairBean coinPair);

    protected abstract void updateStepViewRange(boolean isBuy, String availableToken, String tokenId);

    protected abstract void updatePriceModeAssociatedView(boolean isLimitedToggle);

    /**
     * Called from initViews with the current mode and from the price-mode sheet with true for
     * limit and false for market.
     */
    protected abstract void switchPriceMode(boolean isLimitedToggle);

    /**
     * Called once in initViews, after the shared views are found and before the first side and
     * price-mode switch.
     */
    protected abstract void initInstanceView();

    /**
     * Called by the order button only when the user is logged in, with the current side.
     */
    protected abstract void createOrder(boolean isBuy);

    /**
     * Rewrites the book rows from a depth snapshot: it keeps the first 10 ask levels and the last
     * 10 bid levels and turns each into a Book. Depth bars use each level's notional (price times
     * volume) divided by the mean of the two per-side average notionals, or by the single non-zero
     * side average. Example: ask notionals 2 and 4 give 3, a bid notional of 6 gives 6, the mean
     * is 4.5, so the ask of 2 gets a bar of about 0.44. Both sides are padded to 10 before the
     * rows are written.
     */
    @Override
    public void showDepthView(DepthDataBean value) {
        askBooks.clear();
        bidBooks.clear();

        //Ask
        List<List<String>> askList = value.getA();
        // Asks are kept from the front of the list; bids, below, are kept from the end.
        if (askList.size() > 10) {
            askList = askList.subList(0, 10);
        }

        float askTotal = 0f;
        for (List<String> item : askList) {
            String price = item.get(0);
            String volume = item.get(1);
            Float priceNumber = Float.valueOf(TextUtils.isEmpty(price) ? "0" : price);
            Float volumeNumber = Float.valueOf(TextUtils.isEmpty(volume) ? "0" : volume);
            askTotal += priceNumber * volumeNumber;
        }

        float askAverage = askList.size() > 0 ? askTotal / askList.size() : 0;

        //Bid
        List<List<String>> bidList = value.getB();
        if (bidList.size() > 10) {
            bidList = bidList.subList(bidList.size() - 10, bidList.size());
        }
        float bidTotal = 0f;
        for (int i = bidList.size() - 1; i >= 0; i--) {
            List<String> item = bidList.get(i);
            String price = item.get(0);
            String volume = item.get(1);
            Float priceNumber = Float.valueOf(TextUtils.isEmpty(price) ? "0" : price);
            Float volumeNumber = Float.valueOf(TextUtils.isEmpty(volume) ? "0" : volume);
            bidTotal += priceNumber * volumeNumber;
        }

        float bidAverage = bidList.size() > 0 ? bidTotal / bidList.size() : 0;

        float average = (askAverage + bidAverage) / (askAverage != 0 && bidAverage != 0 ? 2 : 1);

        for (List<String> item : askList) {
            String price = item.get(0);
            String volume = item.get(1);
            Float priceNumber = Float.valueOf(TextUtils.isEmpty(price) ? "0" : price);
            Float volumeNumber = Float.valueOf(TextUtils.isEmpty(volume) ? "0" : volume);

            Book book = new Book();
            book.setBid(false);
            book.setPrice(NumberUtils.roundFormatDown(price, digitPrice));
            book.setPriceColor(getResources().getColor(R.color.red));
            // An optional third field on a level is stored as the exchange abbreviation.
            if (item.size() > 2) {
                book.setExchAbb(item.get(2));
            }

            book.setVolume(handVolumeLength(volume));

            book.setProgressColor(getResources().getColor(R.color.red20));
            book.setProgress(priceNumber * volumeNumber / average);
            book.setProgressMode(1);

            askBooks.add(book);
        }

        // Padding keeps each side at exactly 10 Books, so the fixed row indexes below are always
        // filled; padded asks end up in the top rows, farthest from the latest price.
        if (BaseTradeFragment.BOOK_LIST_DEFAULT_NUM > askBooks.size()) {
            int length = askBooks.size();
            for (int i = 0; i < BaseTradeFragment.BOOK_LIST_DEFAULT_NUM - length; i++) {
                Book askBook = new Book();
                askBook.setBid(false);
                askBook.setPrice("--");
                askBook.setVolume("--");
                askBook.setPriceColor(getResources().getColor(R.color.red));
                askBook.setProgressColor(getResources().getColor(R.color.red20));
                askBook.setProgress(0f);
                askBook.setProgressMode(1);

                askBooks.add(askBook);
            }
        }

        for (List<String> item : bidList) {
            String price = item.get(0);
            String volume = item.get(1);
            Float priceNumber = Float.valueOf(TextUtils.isEmpty(price) ? "0" : price);
            Float volumeNumber = Float.valueOf(TextUtils.isEmpty(volume) ? "0" : volume);

            Book book = new Book();
            book.setBid(true);
            book.setPrice(NumberUtils.roundFormatDown(price, digitPrice));
            book.setPriceColor(getResources().getColor(R.color.green));
            if (item.size() > 2) {
                book.setExchAbb(item.get(2));
            }
            book.setVolume(handVolumeLength(volume));
            book.setProgressColor(getResources().getColor(R.color.green20));
            book.setProgress(priceNumber * volumeNumber / average);
            book.setProgressMode(1);

            bidBooks.add(book);
        }

        // Reversal puts the last kept bid level first, so it lands on row 11 next to the
        // latest-price row; bid padding is added after the reversal and fills the bottom rows.
        Collections.reverse(bidBooks);
        if (BaseTradeFragment.BOOK_LIST_DEFAULT_NUM > bidBooks.size()) {
            int length = bidBooks.size();
            for (int i = 0; i < BaseTradeFragment.BOOK_LIST_DEFAULT_NUM - length; i++) {
                Book bidBook = new Book();
                bidBook.setBid(true);
                bidBook.setPrice("--");
                bidBook.setVolume("--");
                bidBook.setExchAbb("--");
                bidBook.setPriceColor(getResources().getColor(R.color.green));
                bidBook.setProgressColor(getResources().getColor(R.color.green20));
                bidBook.setProgress(0f);
                bidBook.setProgressMode(1);

                bidBooks.add(bidBook);
            }
        }

        // 卖盘倒序填入第 0~9 行
        for (int i = BaseTradeFragment.BOOK_LIST_DEFAULT_NUM; i > 0; i--) {
            // Trace: i = 10 sets row 9 to askBooks[0], the first kept ask, and i = 1 sets row 0 to
            // askBooks[9].
            bookListData.get(i - 1).setBook(askBooks.get(BaseTradeFragment.BOOK_LIST_DEFAULT_NUM - i));
        }

        // 买盘填入第 11~20 行，第 10 行为最新价
        for (int i = BaseTradeFragment.BOOK_LIST_DEFAULT_NUM + 1; i < BaseTradeFragment.BOOK_LIST_DEFAULT_NUM + BaseTradeFragment.BOOK_LIST_DEFAULT_NUM + 1; i++) {
            // Trace: row 11 gets bidBooks[0] and row 20 gets bidBooks[9]; row 10 is left to
            // updateLatestPrice.
            bookListData.get(i).setBook(bidBooks.get(i - BaseTradeFragment.BOOK_LIST_DEFAULT_NUM - 1));
        }
        bookListAdapter.notifyDataSetChanged();

        // The subclass draws its own depth view only after the rows have been refreshed.
        drawDepthView(value);
    }

    /**
     * Receives the same snapshot that showDepthView just wrote into the book rows.
     */
    protected abstract void drawDepthView(DepthDataBean value);

    /**
     * Shortens large volumes for the narrow book column: above 10000000000 the B branch divides
     * using 1000000000, above 10000000 the M branch uses 1000000, above 10000 the K branch uses
     * 1000, each rounded down to 2 decimals with its suffix. Smaller values are rounded to
     * digitBase, and empty input shows "0".
     */
    private String handVolumeLength(String amount) {
        if (TextUtils.isEmpty(amount)) return "0";
        long b = 10000000000L; //B seperator
        int m = 10000000; // M seperator
        int k = 10000; // K seperator
        double sign = NumberUtils.sub(amount, "" + b);
        if (sign > 0) { // greater than b
            double big = NumberUtils.div("1000000000", amount);
            return NumberUtils.roundFormatDown(big, 2) + "B";
        }

        sign = NumberUtils.sub(amount, "" + m);
        if (sign > 0) { // greater than m
            double big = NumberUtils.div("1000000", amount);
            return NumberUtils.roundFormatDown(big, 2) + "M";
        }

        sign = NumberUtils.sub(amount, "" + k);
        if (sign > 0) { // greater than k
            double big = NumberUtils.div("1000", amount);
            return NumberUtils.roundFormatDown(big, 2) + "K";
        }
        return NumberUtils.roundFormatDown(amount, digitBase);
    }

    /**
     * Snap helper that measures along the vertical axis through the helper cached in
     * mHorizontalHelper.
     */
    public class CustomSnapHelper extends LinearSnapHelper {
        private OrientationHelper mHorizontalHelper;

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            int[] out = new int[2];
            if (layoutManager.canScrollVertically()) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }
            return out;
        }

        private int distanceToStart(View targetView, OrientationHelper helper) {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            return findStartView(layoutManager, getHorizontalHelper(layoutManager));
        }

        /**
         * Returns null when nothing is visible and the last item's view once the last item is
         * visible. Otherwise it returns the first visible child if its bottom edge is positive and
         * at least half its height, or else the next one. Example: a 40 px row whose end is at 25
         * is kept, while one ending at 15 gives way to the following row.
         */
        private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            if (layoutManager instanceof LinearLayoutManager) {
                int firstChild = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                int lastChild = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                boolean isLastItem = lastChild == layoutManager.getItemCount() - 1;
                if (firstChild == RecyclerView.NO_POSITION) {
                    return null;
                }
                if (isLastItem) {
                    return layoutManager.findViewByPosition(lastChild);
                }
                View child = layoutManager.findViewByPosition(firstChild);
                if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
                        && helper.getDecoratedEnd(child) > 0) {
                    return child;
                } else {
                    return layoutManager.findViewByPosition(firstChild + 1);
                }
            }
            return super.findSnapView(layoutManager);
        }

        /**
         * Creates the vertical helper once and reuses it on later calls.
         */
        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (mHorizontalHelper == null) {
                mHorizontalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return mHorizontalHelper;
        }
    }


    /**
     * A position of -1 is moved to 0 before scrolling.
     */
    public void scrollToPosition(RecyclerView rv, int position) {
        if (position != -1) {
            smoothMoveToPosition(rv, position);
        } else {
            smoothMoveToPosition(rv, position + 1);
        }
    }

    /**
     * Three cases by the visible range: a target above it is scrolled to directly; a target inside
     * it is brought to the top by scrolling by that child's top offset (first visible 3 and target
     * 5 uses child index 2); a target below it is scrolled into view first, and the idle listener
     * calls this again to align it.
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, final int position) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            recyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }


    /**
     * When logged out, the balance texts switch to the placeholder only if they don't already show
     * it. When logged in, the value is cached under the quote or base token by case-insensitive
     * id; other tokens are ignored, and updateUnit then refreshes the display.
     */
    @Override
    public void updateAssetByToken(String tokenId, String avaliable) {

        if (!UserInfo.isLogin()) {
            if (!balanceAvailableTx.getText().toString().equals(getString(R.string.string_placeholder))) {
                balanceAvailableTx.setText(getString(R.string.string_placeholder));
                balanceAvailableAboutTx.setText(getString(R.string.string_placeholder));
            }
        } else {
            if(tokenId.equalsIgnoreCase(quoteToken)){
                quoteTokenAsset = avaliable;
            }else if(tokenId.equalsIgnoreCase(baseToken)){
                baseTokenAsset = avaliable;
            }
            updateUnit();
        }
    }

    /**
     * Returns the screen to its empty state: placeholder texts, an empty ticker pushed through
     * updateLatestPrice, rebuilt placeholder rows, cleared balances, and the first-price fill
     * allowed again.
     */
    @Override
    public void resetView() {
        priceAbout.setText(getString(R.string.string_placeholder));
        balanceAvailableTx.setText(getString(R.string.string_placeholder));
        balanceAvailableAboutTx.setText(getString(R.string.string_placeholder));

        TickerBean bean = new TickerBean();
        updateLatestPrice(bean);

        initBookListData();
        bookListAdapter.notifyDataSetChanged();

        baseTokenAsset = "";
        quoteTokenAsset = "";
        bSetFirstPrice = false;
    }

    /**
     * Read by the presenter as the current merge depth.
     */
    @Override
    public String getDigitStr() {
        return digitDepth;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
    }

    /**
     * Stores the ticker, schedules the one-time price fill while none has been set, and shows the
     * close price rounded to digitPrice together with its converted value. It writes the price,
     * the converted value and close minus open into row 10, the latest-price row, and shows the
     * rise or fall ratio in the top bar's right text, coloured from close against open.
     */
    protected void updateLatestPrice(TickerBean bean) {

        this.currentTicker = bean;
        if(!bSetFirstPrice) {
            setFirstPrice();
        }

        //市场价格数据源位第11个，所以使用数组下标为10
        String moneyStr = RateDataManager.CurRatePrice(quoteToken, "" + bean.getC());
        String curStr = RateDataManager.getShowLegalMoney(moneyStr, 4);

        bookListView.updateLatestPrice(NumberUtils.roundingString(bean.getC(), digitPrice), curStr, KlineUtils.getMarketViewColor(getActivity(), bean.getC(), bean.getO()));

        if (bookListData.size() >= BaseTradeFragment.BOOK_LIST_DEFAULT_NUM) {
            BookListBean item = bookListData.get(BaseTradeFragment.BOOK_LIST_DEFAULT_NUM);
            item.setLastPrice(NumberUtils.roundingString(bean.getC(), digitPrice));
            item.setLegalPrice(curStr);
            item.setChange("" + NumberUtils.sub(bean.getC(), bean.getO()));
            bookListAdapter.notifyDataSetChanged();

            TextView rightTv = topBar.getRightTextView();
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(KlineUtils.calRiseFallRatio(bean.getC(), bean.getO()));
            rightTv.setTextColor(KlineUtils.getMarketViewColor(getActivity(), bean.getC(), bean.getO()));
        }
    }

    /**
     * Turns slider progress into an amount: stepViewMaxValue times progress, rounded to
     * digitAmount for a market buy and to digitBase otherwise. Example: max "2" at progress 0.25
     * gives "0.5". Nothing happens until a maximum is known, and setAmount clears the field for
     * zero.
     */
    @Override
    public void onStepViewProgress(float progress) {
        if (TextUtils.isEmpty(stepViewMaxValue)) {
            return;
        }
        priceLimitedView.setFocusable(true);
        String currentAmount = String.valueOf(NumberUtils.mul(stepViewMaxValue, "" + progress));
        setAmount(NumberUtils.roundFormatDown(currentAmount, isBuyMode && !isLimitedPrice ? digitAmount : digitBase));
        updateTradeAmountOfMoney();
    }

    /**
     * Order-list clicks require login and choose the list by pair: option pairs first, then
     * tradeType 1, 3 and 4, and the general list for any other type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.revoke_all_orders:
                if (!UserInfo.isLogin()) {
                    IntentUtils.goLogin(getActivity(), "login_caller_trade");
                } else {
                    getPresenter().revokeAllOrders();
                }
                break;
            case R.id.order_all_linear:
            case R.id.look_all_order:
                if (!UserInfo.isLogin()) {
                    IntentUtils.goLogin(getActivity(), "login_caller_trade");
                } else {

                    if(coinPairBean.baseTokenOption != null){ //期权
                        IntentUtils.goAllOptionOrders(getActivity());
                    }else if (coinPairBean.getTradeType() == 1) {
                        IntentUtils.goAllCmbOrders(getActivity());
                    }else if (coinPairBean.getTradeType() == 3) {
                        IntentUtils.goGSAllOrders(getActivity());
                    }else if (coinPairBean.getTradeType() == 4) {
                        IntentUtils.goAllMarginOrders(getActivity());
                    }else {
                        IntentUtils.goAllOrders(getActivity());
                    }
                }
                break;
            case R.id.order_actionsheet:
                showOrderActionSheet();
                break;
            case R.id.priceModeRela:
                showPriceModeSelect();
                break;
            case R.id.tab_bid_rela:
                /** 主题色切换 开始*/
                switchBuySellTab(true);
                // The side is switched first, then the highlight slides from the right half back
                // to the left.
                AnimalUtils.transAnimRun(buySellTabBg, buySellTabBg.getWidth(), 0);
                /** 主题色切换 结束*/
                break;
            case R.id.tab_ask_rela:
                /** 主题色切换 开始*/
                switchBuySellTab(false);
                // Selling slides the highlight from the left half to the right.
                AnimalUtils.transAnimRun(buySellTabBg, 0, buySellTabBg.getWidth());
                /** 主题色切换 结束*/
                break;
            default:
                break;
        }
    }

    /**
     * The first sheet entry is rewritten in place with the pair name: the symbol name for option
     * pairs, base/quote otherwise. The sheet registers a back-key listener on MainActivity so back
     * closes it, and dismissing it removes the listener again.
     */
    private void showOrderActionSheet() {
        KeyBoardUtil.closeKeybord(editAmount, getContext());

        if (coinPairBean != null) {
            String orderSheet1 = getString(R.string.string_revoke_all_orders) + " "
                    + (coinPairBean.baseTokenOption != null ? coinPairBean.getSymbolName()
                    : coinPairBean.getBaseTokenName() + "/" + coinPairBean.getQuoteTokenName());

            orderSheetArray[0] = orderSheet1;
        }
        orderAction = new AlertView(null, null, getString(R.string.string_cancel), null,
                orderSheetArray, getActivity(), AlertView.Style.ActionSheet, new OnItemClickListener() {

            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 is ignored, so cancelling the sheet does nothing.
                if (position == -1) return;
                if (position == 0) {
                    if (!UserInfo.isLogin()) {
                        IntentUtils.goLogin(getActivity(), "login_caller_trade");
                    } else {
                        getPresenter().revokeAllOrders();
                    }
                } else if (position == 1) {
                    if (!UserInfo.isLogin()) {
                        IntentUtils.goLogin(getActivity(), "login_caller_trade");
                    } else {

                        // In the sheet, tradeType 0 splits into option and general orders, types
                        // 1, 4 and 3 open their own lists, and any other type opens nothing.
                        if (coinPairBean.getTradeType() == 0){
                            if(coinPairBean.baseTokenOption != null){
                                IntentUtils.goAllOptionOrders(getActivity());
                            }else {
                                IntentUtils.goAllOrders(getActivity());
                            }

                        }else if (coinPairBean.getTradeType() == 1) {
                            IntentUtils.goAllCmbOrders(getActivity());
                        }else if (coinPairBean.getTradeType() == 4) {
                            IntentUtils.goAllMarginOrders(getActivity());
                        }else  if (coinPairBean.getTradeType() == 3) {
                            IntentUtils.goGSAllOrders(getActivity());
                        }
                    }
                }
            }

        });

        orderAction.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                MainActivity.removeBackKeyListener();
            }
        });

        orderAction.show();

        MainActivity.registerBackKeyListener(new MainActivity.KeyBackListener() {
            @Override
            public void onKeyBack() {
                orderAction.dismiss();
            }
        });
    }

    /**
     * Clearing both inputs fires their watchers, so the slider and the total reset too.
     */
    @Override
    public void createOrderSuccess() {
        editPrice.setText("");
        editAmount.setText("");
    }

    /**
     * Position 0 switches to limit price and any other position to market price; the back key
     * closes the sheet the same way as in showOrderActionSheet.
     */
    private void showPriceModeSelect() {
        KeyBoardUtil.closeKeybord(editAmount, getContext());

        priceAlertView = new AlertView(null, null, getString(R.string.string_cancel), null, priceModeArray, getActivity(), AlertView.Style.ActionSheet, new OnItemClickListener() {

            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) return;
                if (position == 0) {
                    switchPriceMode(true);
                } else {
                    switchPriceMode(false);
                }
            }

        });
        priceAlertView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                MainActivity.removeBackKeyListener();
            }
        });
        priceAlertView.show();

        MainActivity.registerBackKeyListener(new MainActivity.KeyBackListener() {
            @Override
            public void onKeyBack() {
                priceAlertView.dismiss();
            }
        });
    }


    @Override
    public String getExchangeId() {
        return exchangeId;
    }

    @Override
    public String getSymbols() {
        return symbol;
    }

    @Override
    public void showLatestPrice(TickerBean tickerBean) {
        updateLatestPrice(tickerBean);
    }

    /**
     * Asks the presenter to reload and closes the refresh indicator after 1000 ms, whatever the
     * reload returns.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().refresh();
        refreshLayout.finishRefresh(1000);
    }


    /**
     * Skipped when getPresenter returns null.
     */
    public void subSymbolTicker() {
        if (getPresenter() != null) {
            getPresenter().subSymbolTicker();
        }
    }

    public void subSymbolDepth() {
        if (getPresenter() != null) {
            getPresenter().subSymbolDepth();
        }
    }

    /**
     * Updates the slider and the order total on every amount change; afterTextChanged stays empty
     * because onTextChanged already handles both.
     */
    class AmountTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateStepViewValue(charSequence.toString());
            updateTradeAmountOfMoney();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
