/*
 * Backs a ViewPager in which each page is one pair, one third of the pager wide. instantiateItem
 * inflates and binds a page and records it by position in pages; destroyItem drops it again, and
 * updateData rebinds only pages so recorded. Because getItemPosition always returns POSITION_NONE,
 * a notifyDataSetChanged on the pager rebuilds every page.
 */
package io.bhex.app.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;

/**
 * The recommended pairs pager, three pairs across: name, last price and change of each; a tap
 * opens the pair's K-line screen.
 */
public class RecommendSymbolsAdapter extends PagerAdapter {
    private final Context context;
    private List<CoinPairBean> dataList;
    /**
     * Maps each position to its live page view, used by updateData to redraw without rebuilding.
     */
    private final SparseArray<View> pages = new SparseArray<>();

    public RecommendSymbolsAdapter(Context context, List<CoinPairBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Only swaps the list; the pager sees the change after its notifyDataSetChanged.
     */
    public void setDataList(List<CoinPairBean> dataList) {
        this.dataList = dataList;
    }

    /** Redraws the page of the pair at position, if it is shown. */
    public void updateData(int position, CoinPairBean pair) {
        View page = pages.get(position);
        if (page != null) {
            bind(page, pair);
        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public float getPageWidth(int position) {
        return 1f / 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_recommend_symbol_layout, container, false);
        // A tap opens the pair read here; updateData later changes only the texts, not this pair.
        final CoinPairBean pair = dataList.get(position);
        bind(page, pair);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goKline(context, pair);
            }
        });
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Drops the entry only if it still points at this view, so a newer page at the same
        // position stays recorded.
        if (pages.get(position) == object) {
            pages.remove(position);
        }
    }

    private void bind(View page, CoinPairBean pair) {
        ((TextView) page.findViewById(R.id.recommend_name)).setText(pair.getBaseTokenName() + "/" + pair.getQuoteTokenName());
        TextView price = page.findViewById(R.id.recommend_price);
        TextView ratio = page.findViewById(R.id.recommend_ratio);
        QuoteBean quote = pair.getQuote();
        // A pair without a quote shows "--" for price and change, and the change colour is left as
        // it is.
        if (quote == null) {
            price.setText("--");
            ratio.setText("--");
            return;
        }
        // The close is rounded down to the pair's price digits; the change and its colour come
        // from close against open.
        price.setText(NumberUtils.roundFormatDown(quote.getClose(), NumberUtils.calNumerCount(context, pair.getMinPricePrecision())));
        ratio.setText(KlineUtils.calRiseFallRatio(quote.getClose(), quote.getOpen()));
        ratio.setTextColor(KlineUtils.getMarketViewColor(context, quote.getClose(), quote.getOpen()));
    }
}
