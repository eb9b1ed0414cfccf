/*
 * Shows a full-screen bottom dialog listing coin pairs under quote-token tabs, with a favorites
 * tab first, a search box that filters across every pair, and live ticker prices. onCreateView
 * binds views and starts getCoinPairList. On success, createTabMap, initFragmentTab,
 * handCoinPairListData and getRealTimeData run in that order. Ticker pushes write into the
 * CoinPairBean objects held in tabMap and re-render through notifyCoinPairListDataChange. Tab
 * switches and closing the search also go through notifyCoinPairListDataChange. Tapping a row
 * posts the pair as a sticky event and dismisses the dialog, and dismissal unsubscribes the
 * tickers before calling the caller's listener.
 */
package io.bhex.app.market.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.skin.view.SkinTabLayout;
import io.bhex.app.utils.AnimalUtils;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.enums.COIN_TYPE;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean.TokenItem;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.gsbean.GSTickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The annotation silences the lint check that objects to a fragment constructor taking arguments;
 * the blurred bitmap, the preselected pair and the dismiss listener come in through that
 * constructor.
 */
@SuppressLint("ValidFragment")
public class CmbCoinDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener {

    /**
     * Serves as the tabMap key and tokenId of the favorites entry and also as that tab's page
     * title, so getCurrentTab and the tabMap lookups agree on it.
     */
    private static final String KEY_FAVORITE = "KEY_FAVORITE";

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The tab key is read from viewPager.getCurrentItem() rather than from position. Tab 0 carries
     * no text, only an icon, so the icon is swapped here to show whether favorites is selected.
     */
    @Override
    public void onPageSelected(int position) {
        String currentTabKey = KEY_FAVORITE;
        if (marketAdapter != null) {
            currentTabKey = marketAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
        }

        if (position == 0) {
            tab.getTabAt(0).setIcon(R.mipmap.icon_favorite_checked);
        } else {
            tab.getTabAt(0).setIcon(CommonUtil.isBlackMode() ? R.mipmap.icon_favorite_night: R.mipmap.icon_favorite_tab);
        }

        changePage(currentTabKey);
    }

    /**
     * Supplies the tab count and titles from items, which TabLayout.setupWithViewPager reads to
     * build the tabs.
     */
    private class MarketAdapter extends FragmentPagerAdapter {

        public MarketAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).first;
        }

        /**
         * Returns an empty string when the pair has no TokenItem.
         */
        public String getTokenId(int position) {
            return items.get(position).second != null ? items.get(position).second.getTokenId() : "";
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }
    }

    /**
     * Holds one (title, TokenItem) pair per tab, in tabMap order. It is null until initFragmentTab
     * runs, and marketAdapter is null until then too.
     */
    private ArrayList<Pair<String, TokenItem>> items;
    private MarketAdapter marketAdapter;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private TopBar topBar;
    private EditText editSearch;
    private ImageView closeSearch;
    /**
     * Holds the full symbol list from the last successful load. searchCoin filters over it, not
     * over the current tab.
     */
    private List<CoinPairBean> coinPairList;
    private RelativeLayout bottomRela;
    private RelativeLayout rootView;
    private RelativeLayout searchRela;
    private View divider;
    private Bitmap mBlurBg;
    private CoinPairBean mCoinPairBean;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Stays empty when no pair was passed in. Rows whose symbol id equals it get the highlight
     * background.
     */
    private String mSymbolId = "";
    private MarketListAdapter adapter;
    /**
     * handCoinPairListData overwrites it for every bean, so it ends up as the exchange of the last
     * pair in the response, and that is what SubTickers receives.
     */
    private String currentExchangeId;
    private SkinTabLayout tab;
    private Handler mHandler = new Handler();
    /**
     * Insertion order is the tab order, with favorites first. Keys are tokenIds, and each
     * TokenItem's coin pair map is the data that ticker updates mutate and the list renders.
     */
    LinkedHashMap<String,TokenItem> tabMap = new LinkedHashMap<String,TokenItem>();
    /**
     * Holds the current search hits. While it is non-empty or the search bar is visible, it
     * replaces the tab's list in notifyCoinPairListDataChange.
     */
    private ArrayList<CoinPairBean> filterList = new ArrayList<>();

    @SuppressLint("ValidFragment")
    public CmbCoinDialogFragment(Bitmap blurBg, CoinPairBean coinPairBean, DialogInterface.OnDismissListener onDismissListener) {
        // mSymbolId is set only when a pair is given, so later equals calls never run on null.
        mBlurBg = blurBg;
        mCoinPairBean = coinPairBean;
        if (mCoinPairBean != null) {
            mSymbolId = coinPairBean.getSymbolId();
        }

        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the dialog is built, for the theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.popDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The transparent background, bottom gravity and MATCH_PARENT size make the layout cover
        // the whole screen, so tapping outside the list hits bottomRela instead of the system dim
        // area.
        View rootView = inflater.inflate(R.layout.pop_coinpair_layout, container, false);
        Window window = getDialog().getWindow();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Views must be bound before initEvent attaches listeners and before the async load in
        // initView calls back.
        initView(rootView);
        initEvent();
        return rootView;
    }

    private void initView(View view) {
        rootView = view.findViewById(R.id.rootView);
        bottomRela = (RelativeLayout) view.findViewById(R.id.bottomRela);
        closeSearch = view.findViewById(R.id.close_search);
        editSearch = view.findViewById(R.id.edit_search);
        viewPager = view.findViewById(R.id.clViewPager);
        recyclerView = (RecyclerView) view.findViewById(R.id.clRecyclerView);
        tab = (SkinTabLayout) view.findViewById(R.id.tabCoin);
        divider = view.findViewById(R.id.divider);
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTitleRightDrawable(R.mipmap.icon_drawer);
        // Turns the title arrow 180 degrees to show the drop-down as open.
        AnimalUtils.rotateyAnimRun(topBar.getTitleIcon(), 0.0F, 180.0F);
        if (mCoinPairBean != null) {
            topBar.setTitle(mCoinPairBean.getBaseTokenName() + "/" + mCoinPairBean.getQuoteTokenName());
        }
        editSearch = (EditText) view.findViewById(R.id.edit_search);
        closeSearch = (ImageView) view.findViewById(R.id.close_search);
        searchRela = (RelativeLayout) view.findViewById(R.id.rela_search);
        // Starts the network load last, because its callback uses viewPager, tab and recyclerView.
        getCoinPairList();
    }

    private void initEvent() {
        // Tapping the area outside the list closes the keyboard and the dialog.
        bottomRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.closeKeybord(editSearch, getActivity());
                closePop(false);
            }
        });
        topBar.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideKeyboard(getActivity());
                closePop(false);
            }
        });
        // Order matters here. Clearing the text makes searchCoin empty filterList, and the search
        // bar is hidden before changePage runs. Otherwise notifyCoinPairListDataChange would keep
        // showing the search results instead of the tab's pairs.
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
                searchRela.setVisibility(View.GONE);
                editSearch.setText("");
                filterList.clear();
                changePage(getCurrentTab());
                AnimalUtils.alphaAnimRun(topBar, 0.0F, 1.0F);
                KeyBoardUtil.closeKeybord(editSearch, getActivity());
            }
        });
        topBar.setRightImg(R.mipmap.icon_search);
        // Opening search hides the tabs and blanks the list, so nothing shows until a query is
        // typed.
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topBar.setVisibility(View.GONE);
                searchRela.setVisibility(View.VISIBLE);
                tab.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.setNewData(null);
                }
                AnimalUtils.alphaAnimRun(topBar, 1.0F, 0.0F);
                editSearch.setFocusable(true);
                editSearch.setFocusableInTouchMode(true);
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The text style switches between the hint look when empty and normal text
                // otherwise. The trimmed query is filtered on every keystroke.
                if (TextUtils.isEmpty(charSequence)) {
                    editSearch.setTextAppearance(getActivity(), R.style.H4_Grey_No_Bold);
                } else {
                    editSearch.setTextAppearance(getActivity(), R.style.H4_Dark);
                }
                searchCoin(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Tickers are unsubscribed on every dismissal path, including back press and row selection,
     * before the caller's listener is told.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        GSQuoteApi.UnSubMarketTickers();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
    /**
     * Does nothing until showMarket has created the adapter. An empty query blanks the list and
     * empties filterList, and a non-empty one rebuilds filterList from all pairs.
     */
    private void searchCoin(String string) {
        if (adapter == null) return;
        // An empty query blanks the list and empties filterList.
        if (TextUtils.isEmpty(string)) {
            filterList.clear();
            adapter.setNewData(null);
            return;
        }

        if (coinPairList != null) {
            filterList.clear();
            for (CoinPairBean coinPairBean:coinPairList) {
                if (isMatch(string,coinPairBean)) {
                    filterList.add(coinPairBean);
                }
            }
            adapter.setNewData(filterList);
        }
    }

    /**
     * Does a case-insensitive substring match on the base name first, then on the quote name. For
     * key "us", pair BTC/USDT gives "BTC" with no match, then "USDT", which contains "US", so it
     * is true. A pair with both names empty never matches.
     */
    private boolean isMatch(String key,CoinPairBean coinPairBean) {
        String quoteTokenName = coinPairBean.getQuoteTokenName();
        String baseTokenName = coinPairBean.getBaseTokenName();
        if (!TextUtils.isEmpty(key)) {
            key = key.toUpperCase();
        }
        if (!TextUtils.isEmpty(baseTokenName)) {
            String base = baseTokenName.toUpperCase();
            if (base.contains(key)) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(quoteTokenName)) {
            String quote = quoteTokenName.toUpperCase();
            return quote.contains(key);
        }
        return false;
    }


    /**
     * Renders one row per pair. The range-ratio view is hidden on every row, though its text and
     * color are still set.
     */
    private class MarketListAdapter extends BaseQuickAdapter<CoinPairBean, BaseViewHolder> {
        MarketListAdapter(List<CoinPairBean> data) {
            super(R.layout.item_market_list_select_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CoinPairBean itemModel) {
            helper.setGone(R.id.item_range_ratio, false);
            QuoteBean tickerBean = itemModel.getQuote();
            String name = itemModel.getBaseTokenName()+" / "+itemModel.getQuoteTokenName();
            int basePrecision = NumberUtils.calNumerCount(mContext, itemModel.getBasePrecision());
            int quotePrecision = NumberUtils.calNumerCount(mContext, itemModel.getMinPricePrecision());
            // Selecting a row marks the pair for a buy on the trade page in CMB coin mode. It is
            // posted as a sticky event so a subscriber registered after the post still gets it,
            // and then the dialog closes.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemModel.setTradeType(1);
                    itemModel.setCoinType(COIN_TYPE.COIN_TYPE_CMB.getCoinType());
                    itemModel.setBuyMode(true);
                    itemModel.setNeedSwitchTradeTab(true);
                    EventBus.getDefault().postSticky(itemModel);
                    closePop(true);
                }
            });
            helper.setText(R.id.item_coinpair, name);
            if (tickerBean != null) {
                helper.setText(R.id.item_price1, NumberUtils.roundFormatDown(tickerBean.getClose(), quotePrecision));
                helper.setText(R.id.item_range_ratio, KlineUtils.calRiseFallRatio(tickerBean.getClose(),tickerBean.getOpen()));
                boolean isNightMode = SPEx.get("SKINMODE", false);
                // The preselected symbol gets the divider-color background, and the other rows get
                // the skin's normal background.
                if (mSymbolId.equals(itemModel.getSymbolId())) {
                    helper.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.divider_line_color));
                } else {
                    helper.getConvertView().setBackgroundColor(isNightMode ?
                            mContext.getResources().getColor(R.color.color_bg_2_night) : mContext.getResources().getColor(R.color.color_bg_2));
                }
                // Only the sign of the amount KlineUtils derives from close and open matters. A
                // positive amount paints the price green, a negative one red, and zero also green.
                float amount = KlineUtils.calRiseFallAmountFloat(tickerBean.getClose(),tickerBean.getOpen());
                if (amount > 0) {
                    helper.setTextColor(R.id.item_price1, mContext.getResources().getColor(R.color.green));
                    helper.setTextColor(R.id.item_range_ratio, mContext.getResources().getColor(R.color.green));
                } else if(amount < 0) {
                    helper.setTextColor(R.id.item_price1, mContext.getResources().getColor(R.color.red));
                    helper.setTextColor(R.id.item_range_ratio, mContext.getResources().getColor(R.color.red));
                } else {
                    helper.setTextColor(R.id.item_price1, mContext.getResources().getColor(R.color.green));
                    helper.setTextColor(R.id.item_range_ratio, mContext.getResources().getColor(R.color.green));
                }
            } else {
                // Pairs without a quote yet show placeholders until a ticker arrives.
                helper.setText(R.id.item_price1, mContext.getString(R.string.string_placeholder));
                helper.setText(R.id.item_range_ratio, mContext.getString(R.string.string_placeholder));
                boolean isNightMode = SPEx.get("SKINMODE", false);
                if (mSymbolId.equals(itemModel.getSymbolId())) {
                    helper.getConvertView().setBackgroundColor(isNightMode ?
                            mContext.getResources().getColor(R.color.divider_line_color_night) : mContext.getResources().getColor(R.color.divider_line_color));
                } else {
                    helper.getConvertView().setBackgroundColor(isNightMode ?
                            mContext.getResources().getColor(R.color.color_bg_2_night) : mContext.getResources().getColor(R.color.color_bg_2));
                }
                helper.setTextColor(R.id.item_range_ratio, mContext.getResources().getColor(R.color.font_color2));
            }
        }
    }

    /**
     * Dismisses only while the dialog is showing, so a second tap during dismissal does nothing.
     */
    public void closePop(boolean needFresh) {
        if (getDialog().isShowing()) {
            KeyBoardUtil.closeKeybord(editSearch, getActivity());
            dismiss();
        }
    }

    /**
     * Builds the tab titles from tabMap. The favorites tab is titled KEY_FAVORITE and the others
     * by tabName, which createTabMap set to the token name.
     */
    private void initFragmentTab(LinkedHashMap<String, TokenItem> beanHashMap) {
        items = new ArrayList<>();
        for (String key : beanHashMap.keySet()) {
            TokenItem tokenItem = beanHashMap.get(key);
            String name;
            if (tokenItem.getTokenId().equals(KEY_FAVORITE)) {
                name = KEY_FAVORITE;
            } else {
                name = tokenItem.getTabName();
            }
            items.add(new Pair<>(name, tokenItem));
        }
        marketAdapter = new MarketAdapter(getChildFragmentManager());
        viewPager.setAdapter(marketAdapter);
        tab.setupWithViewPager(viewPager);
        // The favorites tab shows only an icon, so its text is cleared after setupWithViewPager
        // has created the tabs.
        tab.getTabAt(0).setText("");
        tab.getTabAt(0).setIcon(R.mipmap.icon_favorite_checked);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab.setTabGravity(TabLayout.GRAVITY_CENTER);
        CommonUtil.setUpIndicatorWidthByReflex2(tab,15,15);
        // The page listener is added after the adapter is set. With more than one tab, the first
        // quote tab opens by default, which fires onPageSelected before handCoinPairListData has
        // filled any pairs, so that first refresh finds empty maps.
        viewPager.addOnPageChangeListener(this);
        if (beanHashMap.size() > 1) {
            viewPager.setCurrentItem(1);
        }
    }


    public void showTabOfQuoteTokens(LinkedHashMap<String, TokenItem> beanHashMap) {
        initFragmentTab(beanHashMap);
    }

    /**
     * Returns the current page title, which notifyCoinPairListDataChange and
     * handleSocketMarketList use as a tabMap key. Before the tabs exist it falls back to
     * KEY_FAVORITE.
     */
    public String getCurrentTab() {
        String currentTabKey = KEY_FAVORITE;
        if (marketAdapter != null) {
            currentTabKey = marketAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
        }
        return currentTabKey;
    }

    /**
     * Adds a synthetic favorites TokenItem at index 0 of the response list itself, then keys every
     * item by tokenId into the shared tabMap. A repeated tokenId replaces the value but keeps its
     * first position. Any exception is swallowed and whatever was inserted so far is returned, and
     * a null list yields an empty map.
     */
    private LinkedHashMap<String, TokenItem> createTabMap(List<TokenItem> quoteTokens) {
        try {
            tabMap.clear();
            if (quoteTokens != null) {
                //自选
                TokenItem item = new TokenItem();
                item.setTokenId(KEY_FAVORITE);
                item.setTabName(getActivity().getResources().getString(R.string.string_favorite));
                item.setTokenName(getActivity().getResources().getString(R.string.string_favorite));
                item.setTokenFullName(getResources().getString(R.string.string_favorite));
                quoteTokens.add(0,item);

                for (TokenItem quoteInfo : quoteTokens) {
                    DebugLog.e("MAP",quoteInfo.getTokenId() + quoteInfo.getTokenFullName());
                    // The tab title is overwritten with the token name for every item, favorites
                    // included. Its token name is the same favorites string.
                    quoteInfo.setTabName(quoteInfo.getTokenName());
                    tabMap.put(quoteInfo.getTokenId(), quoteInfo);
                }
            }
        } catch (Exception e) {
        }
        return tabMap;
    }

    /**
     * The steps must run in this order. Tabs must exist before symbols are sorted into them, and
     * the ticker subscription needs currentExchangeId set by handCoinPairListData. The getActivity
     * check guards createTabMap's resource lookups once the fragment is detached.
     */
    public void getCoinPairList() {
        CmbSymbolDataManager.getInstance().getNewCoinPairList(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean response) {
                super.onSuccess(response);
                if (!CodeUtils.isSuccess(response, true)) { //载入参数失败
                    return;
                }
                if (response.quoteToken == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                LinkedHashMap<String,TokenItem> beanHashMap = createTabMap(response.quoteToken);
                showTabOfQuoteTokens(beanHashMap);
                handCoinPairListData(response.symbol);
                getRealTimeData();
            }
        });
    }

    /**
     * Joins every non-favorite pair as exchangeId.symbolId with commas. For example, pairs A and B
     * on exchange 1 give "1.A,1.B", and with no pairs it returns an empty string.
     */
    private String getSymbolsListStr() {
        StringBuffer stringBuffer = new StringBuffer();
        for (String tokenId: tabMap.keySet()) {
            if (tokenId.equals(KEY_FAVORITE)) continue;
            TokenItem tokenItem = tabMap.get(tokenId);
            if (tokenItem == null) continue;
            HashMap<String,CoinPairBean> beanHashMap = tokenItem.getCoinPairMap();
            if (beanHashMap != null && !beanHashMap.isEmpty()) {
                for (String key: beanHashMap.keySet()) {
                    CoinPairBean coinPairBean = beanHashMap.get(key);
                    String exSymbolId = coinPairBean.getExchangeId() + "." + coinPairBean.getSymbolId();
                    if (stringBuffer.toString().length() > 0) {
                        stringBuffer.append("," + exSymbolId);
                    } else {
                        stringBuffer.append(exSymbolId);
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Ticker pushes are ignored while the dialog is not visible or the payload is null. Each
     * ticker in a batch is merged on its own.
     */
    public void getRealTimeData() {
        GSQuoteApi.SubTickers(currentExchangeId, new NetWorkObserver<GSTickerListBean>(){

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onShowUI(GSTickerListBean bean) {
                if (!isVisible() || bean == null) return;
                List<TickerBean> beanList = bean.getTickBeans();
                if (beanList != null) {
                    for (TickerBean tickerBean: beanList) {
                        handleSocketMarketList(tickerBean);
                    }
                }
            }
        });
    }

    /**
     * Each ticker is matched case-insensitively by symbol against every tab, favorites included. A
     * missing QuoteBean is created so later renders have prices. The list refreshes once per match
     * in the current tab only. When logged in, a favorite is the same object as in its quote tab,
     * so one write updates both.
     */
    private void handleSocketMarketList(TickerBean tickerBean) {
        String currentTab = getCurrentTab();
        TokenItem currentItem = tabMap.get(currentTab);
        for (String tokenId: tabMap.keySet()){
            TokenItem tokenItem = tabMap.get(tokenId);
            if (tokenItem == null) continue;
            HashMap<String,CoinPairBean> beanHashMap = tokenItem.getCoinPairMap();
            if (beanHashMap != null) {
                for (String key: beanHashMap.keySet()) {
                    CoinPairBean coinPairBean = beanHashMap.get(key);
                    if (!coinPairBean.getSymbolId().equalsIgnoreCase(tickerBean.getS())) continue;
                    QuoteBean quoteBean = coinPairBean.getQuote();
                    if (quoteBean == null) {
                        quoteBean = new QuoteBean();
                        coinPairBean.setQuote(quoteBean);
                    }
                    quoteBean.setVolume(tickerBean.getV());
                    quoteBean.setLow(tickerBean.getL());
                    quoteBean.setHigh(tickerBean.getH());
                    quoteBean.setOpen(tickerBean.getO());
                    quoteBean.setClose(tickerBean.getC());
                    quoteBean.setTime(tickerBean.getT());
                    if (currentItem == tokenItem) {
                        notifyCoinPairListDataChange(tabMap);
                    }
                }
            }
        }
    }

    /**
     * An empty or null response leaves the tabs unfilled and the list is not refreshed.
     */
    private void handCoinPairListData(List<CoinPairBean> coinPairList) {
        this.coinPairList = coinPairList;
        if (this.coinPairList == null || this.coinPairList.isEmpty()) return;
        TokenItem favorite = tabMap.get(KEY_FAVORITE);
        if (favorite != null) {
            LinkedHashMap<String, CoinPairBean> favoriteCoinPair = favorite.getCoinPairMap();
            // When logged in, the server's isFavorite flags are the source of favorites. The local
            // map and saved records are cleared first and then rebuilt in the loop below.
            if (UserInfo.isLogin() && favoriteCoinPair != null) { //用户登陆后，清空本地自选
                favoriteCoinPair.clear();
                KlineUtils.clearFavoriteRecord();
            }

        }
        for (CoinPairBean bean: coinPairList) {
            bean.setItemShowType(0);
            String tokenId = bean.getQuoteTokenId();
            currentExchangeId = bean.getExchangeId();
            bean.setTradeType(1);
            if (tabMap.containsKey(tokenId)) {
                TokenItem tokenItem = tabMap.get(tokenId);
                if (tokenItem != null) {
                    // Pairs are keyed by base token id within their quote tab, so two pairs with
                    // the same base and quote tokens keep only the later one.
                    tokenItem.getCoinPairMap().put(bean.getBaseTokenId(), bean);
                }
            } else {
                DebugLog.w("market", tokenId + " tab is null");
            }
            if (UserInfo.isLogin()
                    && bean.isFavorite()
                    && favorite != null) {
                favorite.getCoinPairMap().put(bean.getBaseTokenId(), bean);
                KlineUtils.saveFavorite(bean);
            }
        }
        // When logged out, favorites come only from the locally saved list. These are separate
        // objects from the quote-tab beans, so tickers update them through the favorites entry in
        // tabMap.
        if (!UserInfo.isLogin()) {
            List<CoinPairBean> coinPairBeanList = KlineUtils.getFavorite().getData();
            if (coinPairBeanList != null && favorite != null) {
                for (CoinPairBean coinPairBean: coinPairBeanList) {
                    coinPairBean.setItemShowType(0);
                    favorite.getCoinPairMap().put(coinPairBean.getBaseTokenId(), coinPairBean);
                }
            }
        }
        notifyCoinPairListDataChange(tabMap);
    }

    /**
     * Copies the current tab's pairs in map order and forces tradeType 1. Nothing happens when the
     * current title is not a tabMap key.
     */
    private void notifyCoinPairListDataChange(HashMap<String, TokenItem> beanHashMap) {
        TokenItem tokenItem = beanHashMap.get(getCurrentTab());
        if (tokenItem != null) {
            HashMap<String, CoinPairBean> coinPairBeanHashMap = tokenItem.getCoinPairMap();
            List<CoinPairBean> coinPairBeanList = new ArrayList<>();
            for (String key : coinPairBeanHashMap.keySet()) {
                CoinPairBean coinPairBean = coinPairBeanHashMap.get(key);
                coinPairBean.setTradeType(1);
                coinPairBeanList.add(coinPairBean);
            }

            //搜索有结果时显示搜索结果
            if (searchRela.getVisibility() == View.VISIBLE || (filterList != null && filterList.size() > 0)) {
                showMarket(filterList);
                return;
            }
            showMarket(coinPairBeanList);
        }
    }

    /**
     * Creates the adapter and RecyclerView setup on the first call only. Later calls just swap the
     * data, so searchCoin stays inert until the first list has been shown.
     */
    private void showMarket(List<CoinPairBean> coinPairBeanList) {
        if (adapter != null) {
            adapter.setNewData(coinPairBeanList);
            return;
        }
        // The empty view is inflated with rootView only for layout params, and the adapter
        // attaches it.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, rootView, false);
        adapter = new MarketListAdapter(coinPairBeanList);
        adapter.isFirstOnly(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
    }


    /**
     * The argument is ignored, and the refresh always uses getCurrentTab.
     */
    public void changePage(String tabKey) {
        notifyCoinPairListDataChange(tabMap);
    }

}
