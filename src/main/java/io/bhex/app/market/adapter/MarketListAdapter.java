/*
 * Binds each pair to a ranking row: base/quote name, last close price at the pair's price
 * precision, and the open-to-close change, coloured by direction. A pair without a quote shows
 * "--" in both figures. Tapping a row opens that pair's K-line screen through the activity given
 * at construction.
 */
package io.bhex.app.market.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;

/**
 * Rows of pairs with their last price and change; a row opens the pair's K-line screen.
 */
public class MarketListAdapter extends BaseQuickAdapter<CoinPairBean, BaseViewHolder> {
    /**
     * Used to start the K-line screen; it is held for the adapter's lifetime.
     */
    private final Activity activity;

    public MarketListAdapter(Activity activity, List<CoinPairBean> data) {
        super(R.layout.item_market_rank_layout, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinPairBean item) {
        helper.setText(R.id.item_coinpair, item.getBaseTokenName() + "/" + item.getQuoteTokenName());
        QuoteBean quote = item.getQuote();
        // The return skips the precision and colour steps, since both need a quote.
        if (quote == null) {
            helper.setText(R.id.item_price, "--");
            helper.setText(R.id.item_range_ratio, "--");
            return;
        }
        // Decimal places follow the pair's minimum price precision, so each pair's price shows at
        // its own tick size.
        int digits = NumberUtils.calNumerCount(mContext, item.getMinPricePrecision());
        helper.setText(R.id.item_price, NumberUtils.roundFormatDown(quote.getClose(), digits));
        helper.setText(R.id.item_range_ratio, KlineUtils.calRiseFallRatio(quote.getClose(), quote.getOpen()));
        helper.setTextColor(R.id.item_range_ratio, KlineUtils.getMarketViewColor(mContext, quote.getClose(), quote.getOpen()));
    }

    @Override
    protected void onItemViewClick(BaseViewHolder holder, View v, int position) {
        IntentUtils.goKline(activity, getItem(position));
    }
}
