/*
 * Lists the pairs that SearchPresenter reports and redraws them as it reports again. initView asks
 * the presenter for the calling market's pair list, and each text change calls the presenter's
 * search. The presenter answers through showHistory or showMarket, which both fill the one
 * adapter. The token picker comes back through onActivityResult, which writes the chosen name into
 * the search box and so starts a search as typing would. A row tap saves the pair as a search
 * record before opening its K-line screen.
 */
package io.bhex.app.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.market.presenter.SearchPresenter;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;

/**
 * Searches the pairs of the market that opened it (EXTRA_FROM: "from_bb", "from_cmb",
 * "from_gsbb") by token name, with live quotes and favourite marks. With nothing typed it shows
 * the pairs opened from here before. A row opens the K-line screen; the star adds or removes a
 * favourite; "quote tokens" picks a quote token to search for.
 */
public class SearchActivity extends BaseActivity<SearchPresenter, SearchPresenter.SearchUI> implements SearchPresenter.SearchUI {
    /**
     * Its value picks which pair list is loaded; any other value, or none, takes the spot branch.
     */
    public static final String EXTRA_FROM = "from";
    /**
     * Matched in onActivityResult to tell the token picker's answer apart.
     */
    private static final int REQUEST_TOKEN = 1;

    private EditText editSearch;
    private View historyTitle;
    private PairAdapter adapter;

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected SearchPresenter.SearchUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search_layout;
    }

    @Override
    protected void initView() {
        editSearch = viewFinder.find(R.id.edit_search);
        historyTitle = viewFinder.find(R.id.history_title);
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PairAdapter();
        recyclerView.setAdapter(adapter);
        // The pairs of the calling market; the spot ones are loaded by the first search.
        String from = getIntent().getStringExtra(EXTRA_FROM);
        // Only the first request differs by market; the empty text and false are passed the same
        // in all three branches.
        if ("from_cmb".equals(from)) {
            getPresenter().getCMBCoinPairList("", false);
        } else if ("from_gsbb".equals(from)) {
            getPresenter().getGSBBCoinPairList("", false);
        } else {
            getPresenter().getCoinPairList("", false);
        }
    }

    @Override
    protected void addEvent() {
        editSearch.addTextChangedListener(new SearchTextWatcher() {
            @Override
            protected void onSearch(String text) {
                // Every change, clearing included, goes to the presenter, which decides between
                // history and results.
                getPresenter().search(text);
            }
        });
        viewFinder.find(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewFinder.find(R.id.quote_tokens).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goTokenList(SearchActivity.this, REQUEST_TOKEN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one with no data, leaves the box unchanged.
        if (requestCode == REQUEST_TOKEN && resultCode == Activity.RESULT_OK && data != null) {
            // setText fires the watcher, so the chosen token is searched at once.
            editSearch.setText(data.getStringExtra(TokenListActivity.EXTRA_TOKEN_NAME));
        }
    }

    @Override
    public void showHistory(List<CoinPairBean> pairBeans) {
        // The history title shows only when there are records to list.
        historyTitle.setVisibility(pairBeans == null || pairBeans.isEmpty() ? View.GONE : View.VISIBLE);
        // The adapter gets a copy, not the presenter's list; null clears the rows.
        adapter.setNewData(pairBeans == null ? null : new ArrayList<>(pairBeans));
    }

    @Override
    public void showMarket(List<CoinPairBean> pairBeans, boolean isFavourite) {
        // Ticker pushes redraw the last results; with nothing typed the history stays.
        if (editSearch.getText().toString().trim().isEmpty()) {
            return;
        }
        // Hiding the title marks the rows as search results rather than history.
        historyTitle.setVisibility(View.GONE);
        adapter.setNewData(new ArrayList<>(pairBeans));
    }

    private class PairAdapter extends BaseQuickAdapter<CoinPairBean, BaseViewHolder> {
        /**
         * Starts empty until the presenter reports.
         */
        PairAdapter() {
            super(R.layout.item_search_layout, null);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CoinPairBean pair = getItem(position);
                    // The record is saved before the K-line screen opens, so the pair is part of
                    // the history when the user comes back.
                    KlineUtils.saveSearchRecord(pair);
                    IntentUtils.goKline(SearchActivity.this, pair);
                }
            });
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CoinPairBean pair) {
            helper.setText(R.id.item_coinpair, pair.getBaseTokenName() + "/" + pair.getQuoteTokenName());
            QuoteBean quote = pair.getQuote();
            if (quote == null) {
                helper.setText(R.id.item_price, mContext.getString(R.string.string_placeholder));
                helper.setText(R.id.item_range_ratio, mContext.getString(R.string.string_placeholder));
            } else {
                helper.setText(R.id.item_price, NumberUtils.roundFormatDown(quote.getClose(), NumberUtils.calNumerCount(mContext, pair.getMinPricePrecision())));
                helper.setText(R.id.item_range_ratio, KlineUtils.calRiseFallRatio(quote.getClose(), quote.getOpen()));
                helper.setTextColor(R.id.item_range_ratio, KlineUtils.getMarketViewColor(mContext, quote.getClose(), quote.getOpen()));
            }
            // The favourite state is read at bind time and kept for this row's click.
            final boolean favorite = KlineUtils.isFavorite(pair);
            helper.setImageResource(R.id.item_favorite, favorite ? R.mipmap.icon_favorite_checked : R.mipmap.icon_favorite_tab);
            helper.getView(R.id.item_favorite).setSelected(favorite);
            helper.getView(R.id.item_favorite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored state, then a full redraw reads isFavorite again for every
                    // row, so the star follows.
                    KlineUtils.setFavorite(pair, !favorite);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
