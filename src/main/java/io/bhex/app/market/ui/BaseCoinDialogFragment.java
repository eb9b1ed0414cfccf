/*
 * Shows a full-screen dialog that lists trading pairs in tabs and lets the user pick one.
 * onCreateView builds the views, then asks the subclass's loadPairs for the pairs. A successful
 * answer goes through showPairs, which fills the shared pairs list and tabs map, builds the tabs,
 * selects one and subscribes to tickers. showList fills the adapter from those two structures,
 * using either the search text or the selected tab. Ticker pushes write quotes into the same
 * CoinPairBean objects that both structures hold, so one notifyDataSetChanged refreshes whatever
 * is shown. A row tap goes through pick, which tags the pair, posts it sticky and dismisses;
 * onDismiss ends the ticker subscription and then calls the caller's listener.
 */
package io.bhex.app.market.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import io.bhex.app.R;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;
import io.bhex.sdk.quote.bean.QuoteBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.gsbean.GSTickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

/**
 * Picks the pair of a GS trade page, as CmbCoinDialogFragment does for the combined one: tabs of
 * favourites and quote tokens, a search, live quotes. The picked pair goes to the trade page as a
 * sticky EventBus CoinPairBean of tradeType(), to be bought, switching the trade tab.
 */
@SuppressLint("ValidFragment")
public abstract class BaseCoinDialogFragment extends DialogFragment {
    /**
     * The pair open on the trade page when the dialog was made. It gives the title and the
     * highlighted row, and it may be null, as every use checks.
     */
    private final CoinPairBean current;
    /**
     * Called from onDismiss after the ticker subscription has ended; it may be null.
     */
    private final DialogInterface.OnDismissListener onDismissListener;
    /** Tab title -> its pairs; the favourites tab first. */
    private final LinkedHashMap<String, List<CoinPairBean>> tabs = new LinkedHashMap<>();
    /**
     * Every loaded pair, in response order. The search scans this list and ticker pushes update
     * its items; the tab lists hold the same objects, so a quote set here shows in every tab.
     */
    private final List<CoinPairBean> pairs = new ArrayList<>();
    private TabLayout tabLayout;
    private EditText editSearch;
    private PairAdapter adapter;

    /**
     * Only the current pair and the dismiss listener are kept.
     */
    public BaseCoinDialogFragment(Bitmap blurBg, CoinPairBean coinPairBean, DialogInterface.OnDismissListener onDismissListener) {
        this.current = coinPairBean;
        this.onDismissListener = onDismissListener;
    }

    /** Loads the pairs of the trade page's family. */
    protected abstract void loadPairs(ResponseListener<NewCoinPairListBean> listener);

    /** tradeType of the trade page the pick goes to. */
    protected abstract int tradeType();

    /**
     * setStyle has to run before the dialog is built, so it goes here rather than in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.popDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pop_coinpair_layout, container, false);
        // The window is made transparent and stretched to full width and height at the bottom, so
        // the inflated layout draws both the panel and the area around it.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // The views and the adapter must exist before loadPairs, because its response reaches
        // showPairs, which uses tabLayout and the adapter.
        initViews(root, inflater);
        loadPairs(new SimpleResponseListener<NewCoinPairListBean>() {
            @Override
            public void onSuccess(NewCoinPairListBean response) {
                super.onSuccess(response);
                // Only a successful response that carries a symbol list, arriving while the
                // fragment still has its activity, is shown; showPairs calls getString, which
                // needs that context.
                if (CodeUtils.isSuccess(response, true) && response.symbol != null && getActivity() != null) {
                    showPairs(response.quoteToken, response.symbol);
                }
            }
        });
        return root;
    }

    /**
     * Wires the title bar, the search bar and the tab strip; a search change and a tab selection
     * both end in showList, which rebuilds the adapter's data. Tapping the title or bottomRela
     * closes the dialog without a pick.
     */
    private void initViews(View root, LayoutInflater inflater) {
        final TopBar topBar = root.findViewById(R.id.topBar);
        final View searchRela = root.findViewById(R.id.rela_search);
        final View divider = root.findViewById(R.id.divider);
        tabLayout = root.findViewById(R.id.tabCoin);
        editSearch = root.findViewById(R.id.edit_search);
        RecyclerView recyclerView = root.findViewById(R.id.clRecyclerView);
        // Without a current pair, the title is left as the layout sets it.
        if (current != null) {
            topBar.setTitle(current.getBaseTokenName() + "/" + current.getQuoteTokenName());
        }
        topBar.setTitleRightDrawable(R.mipmap.icon_drawer);
        topBar.setLeftImgVisible(View.GONE);
        topBar.setTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.bottomRela).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The search bar takes the place of the title and the tabs while it is open.
        topBar.setRightImg(R.mipmap.icon_search);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topBar.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                searchRela.setVisibility(View.VISIBLE);
            }
        });
        root.findViewById(R.id.close_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, so the list goes back to the selected tab's
                // pairs before the tabs show again.
                editSearch.setText("");
                KeyBoardUtil.closeKeybord(editSearch, getActivity());
                searchRela.setVisibility(View.GONE);
                topBar.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        });
        // The text passed in is not used: showList reads the box itself and upper-cases it, so
        // every change rebuilds the list from scratch.
        editSearch.addTextChangedListener(new SearchTextWatcher() {
            @Override
            protected void onSearch(String text) {
                showList();
            }
        });
        // Only a new selection redraws; reselecting the open tab changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        adapter = new PairAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty view shows whenever the list is empty, for example before the load answers or
        // when a search has no match.
        adapter.setEmptyView(inflater.inflate(R.layout.empty_layout, recyclerView, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds both structures from a fresh response. With quote tokens USDT and BTC, the map's
     * keys become the favourites title, USDT, BTC, in that order. A pair ETH/USDT goes into the
     * USDT list and, if it is marked favourite, into the favourites list as well. A pair whose
     * quote token has no tab shows only in search results and, if it is a favourite, in
     * favourites.
     */
    private void showPairs(List<QuoteTokensBean.TokenItem> quoteTokens, List<CoinPairBean> list) {
        pairs.clear();
        pairs.addAll(list);
        tabs.clear();
        List<CoinPairBean> favorites = new ArrayList<>();
        tabs.put(getString(R.string.string_favorite), favorites);
        if (quoteTokens != null) {
            for (QuoteTokensBean.TokenItem token : quoteTokens) {
                tabs.put(token.getTokenName(), new ArrayList<CoinPairBean>());
            }
        }
        for (CoinPairBean pair : list) {
            List<CoinPairBean> tab = tabs.get(pair.getQuoteTokenName());
            // The identity check keeps a pair whose quote token name equals the favourites title
            // from being added to the favourites list by name.
            if (tab != null && tab != favorites) {
                tab.add(pair);
            }
            if (KlineUtils.isFavorite(pair)) {
                favorites.add(pair);
            }
        }
        tabLayout.removeAllTabs();
        for (String title : tabs.keySet()) {
            // Tabs are added unselected, so no selection callback fires while the map is walked;
            // the single select below then draws the list once.
            tabLayout.addTab(tabLayout.newTab().setText(title), false);
        }
        // Opens on the first quote token, as the combined dialog does.
        tabLayout.getTabAt(tabs.size() > 1 ? 1 : 0).select();
        // This runs after pairs is filled, since the subscription reads the first pair's exchange
        // id.
        subscribeTickers();
    }

    /** The search's matches while something is typed, else the pairs of the selected tab. */
    private void showList() {
        // Typing "eth" becomes "ETH". It matches any pair whose base or quote name contains ETH,
        // across all tabs; String.valueOf keeps a null name from throwing.
        String key = editSearch.getText().toString().trim().toUpperCase(Locale.ROOT);
        List<CoinPairBean> shown = new ArrayList<>();
        if (!key.isEmpty()) {
            for (CoinPairBean pair : pairs) {
                if (String.valueOf(pair.getBaseTokenName()).toUpperCase(Locale.ROOT).contains(key)
                        || String.valueOf(pair.getQuoteTokenName()).toUpperCase(Locale.ROOT).contains(key)) {
                    shown.add(pair);
                }
            }
        } else if (tabLayout.getSelectedTabPosition() >= 0) {
            // Tab titles are the map keys, so the title text finds that tab's list.
            List<CoinPairBean> tab = tabs.get(String.valueOf(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText()));
            if (tab != null) {
                shown.addAll(tab);
            }
        }
        // shown is a fresh list, so the adapter holds its own list rather than one of the tab
        // lists.
        adapter.setNewData(shown);
    }

    /**
     * The exchange id comes from the first pair; an empty list has none, so no subscription is
     * made.
     */
    private void subscribeTickers() {
        if (pairs.isEmpty()) {
            return;
        }
        GSQuoteApi.SubTickers(pairs.get(0).getExchangeId(), new NetWorkObserver<GSTickerListBean>() {
            @Override
            public void onShowUI(GSTickerListBean response) {
                // Pushes that arrive once the fragment is no longer added are dropped, along with
                // empty ones.
                if (!isAdded() || response == null || response.getTickBeans() == null) {
                    return;
                }
                // Each ticker is matched to pairs by symbol id, ignoring case, in a nested scan of
                // tickers times pairs per push. A pair's QuoteBean is reused or created, and six
                // fields are overwritten.
                for (TickerBean ticker : response.getTickBeans()) {
                    for (CoinPairBean pair : pairs) {
                        if (pair.getSymbolId().equalsIgnoreCase(ticker.getS())) {
                            QuoteBean quote = pair.getQuote() == null ? new QuoteBean() : pair.getQuote();
                            quote.setOpen(ticker.getO());
                            quote.setClose(ticker.getC());
                            quote.setHigh(ticker.getH());
                            quote.setLow(ticker.getL());
                            quote.setVolume(ticker.getV());
                            quote.setTime(ticker.getT());
                            pair.setQuote(quote);
                        }
                    }
                }
                // One redraw after all tickers are applied, rather than one per pair.
                adapter.notifyDataSetChanged();
            }

            // Errors are ignored; rows keep their last quote or the placeholder.
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Marks the pair for the trade page with the subclass's tradeType, the buy side and a tab
     * switch. It is posted sticky, so a subscriber that registers later still receives it. The
     * bean is the one held in the lists, so these flags stay set on it.
     */
    private void pick(CoinPairBean pair) {
        pair.setTradeType(tradeType());
        pair.setBuyMode(true);
        pair.setNeedSwitchTradeTab(true);
        EventBus.getDefault().postSticky(pair);
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether after a pick, a title or bottom tap, or back, so the
        // ticker stream ends before the caller's listener runs.
        GSQuoteApi.UnSubMarketTickers();
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /** Rows: pair, last price, change; the current pair highlighted. A tap picks the pair. */
    private class PairAdapter extends BaseQuickAdapter<CoinPairBean, BaseViewHolder> {
        /**
         * Starts with no data until showList sets some; a tap maps the position to its pair and
         * hands it to pick.
         */
        PairAdapter() {
            super(R.layout.item_market_list_select_layout, null);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    pick(getItem(position));
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, CoinPairBean pair) {
            // The option label is hidden in this list.
            helper.setGone(R.id.option_left_text, false);
            helper.setText(R.id.item_coinpair, pair.getBaseTokenName() + " / " + pair.getQuoteTokenName());
            // The highlight compares symbol ids with the current pair.
            boolean picked = current != null && pair.getSymbolId().equals(current.getSymbolId());
            helper.getConvertView().setBackgroundColor(mContext.getResources().getColor(picked ? R.color.divider_line_color : R.color.color_bg_2));
            QuoteBean quote = pair.getQuote();
            // Before the first ticker push for the pair, both cells show the placeholder.
            if (quote == null) {
                helper.setText(R.id.item_price1, mContext.getString(R.string.string_placeholder));
                helper.setText(R.id.item_range_ratio, mContext.getString(R.string.string_placeholder));
                return;
            }
            // A single colour from close against open is shared by the price and the change.
            int color = KlineUtils.getMarketViewColor(mContext, quote.getClose(), quote.getOpen());
            // The close is rounded down to the number of decimals that calNumerCount derives from
            // the pair's minPricePrecision.
            helper.setText(R.id.item_price1, NumberUtils.roundFormatDown(quote.getClose(), NumberUtils.calNumerCount(mContext, pair.getMinPricePrecision())));
            helper.setText(R.id.item_range_ratio, KlineUtils.calRiseFallRatio(quote.getClose(), quote.getOpen()));
            helper.setTextColor(R.id.item_price1, color);
            helper.setTextColor(R.id.item_range_ratio, color);
        }
    }
}
