/*
 * Binds the row of a spot pair (view type 0). The row shows the pair's name, traded volume, last
 * close price at the pair's precision, that price converted to legal money, and the open-to-close
 * change on a red or green badge. Without a quote, every figure reads the placeholder string on a
 * green badge. A tap opens the pair's K-line screen.
 */
package io.bhex.app.market.adapter.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;

/**
 * Row of a spot pair (view type 0): name, volume, last price, its legal value and the change. A
 * tap opens the K-line screen.
 */
public class MaketBBProvider extends BaseItemProvider<CoinPairBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_market_list_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, CoinPairBean pair, int position) {
        String none = mContext.getString(R.string.string_placeholder);
        // Hidden on every bind, with or without a quote, so a recycled view never shows the option
        // label on a spot row.
        helper.setGone(R.id.option_left_text, false);
        helper.setText(R.id.item_coinpair, pair.getBaseTokenName() + "/" + pair.getQuoteTokenName());
        QuoteBean quote = pair.getQuote();
        if (quote == null) {
            helper.setText(R.id.item_amount, mContext.getString(R.string.string_vol) + "  " + none);
            helper.setText(R.id.item_price1, none);
            helper.setText(R.id.item_price2, none);
            helper.setText(R.id.item_range_ratio, none);
            // Resets the badge to green so that a recycled row does not keep a fall colour while
            // it has no quote.
            helper.setBackgroundRes(R.id.item_range_ratio, R.drawable.bg_corner_green);
            return;
        }
        // Price decimals follow the pair's minimum price precision, while volume is always cut to
        // 2 places.
        int digits = NumberUtils.calNumerCount(mContext, pair.getMinPricePrecision());
        helper.setText(R.id.item_amount, mContext.getString(R.string.string_vol) + "  " + NumberUtils.roundFormatDown(quote.getVolume(), 2));
        helper.setText(R.id.item_price1, NumberUtils.roundFormatDown(quote.getClose(), digits));
        // Converts the close price through the quote token's rate into legal money, passing 4 as
        // the precision, and prefixes it with ≈.
        helper.setText(R.id.item_price2, "≈" + RateDataManager.getShowLegalMoney(RateDataManager.CurRatePrice(pair.getQuoteTokenId(), quote.getClose()), 4));
        helper.setText(R.id.item_range_ratio, KlineUtils.calRiseFallRatio(quote.getClose(), quote.getOpen()));
        // The badge is red only for a negative change, so an unchanged price shows green.
        boolean fall = KlineUtils.calRiseFallAmountFloat(quote.getClose(), quote.getOpen()) < 0;
        helper.setBackgroundRes(R.id.item_range_ratio, fall ? R.drawable.bg_corner_red : R.drawable.bg_corner_green);
        // The price text takes the market colour from close against open, while the badge uses its
        // own drawables.
        helper.setTextColor(R.id.item_price1, KlineUtils.getMarketViewColor(mContext, quote.getClose(), quote.getOpen()));
    }

    @Override
    public void onClick(BaseViewHolder helper, CoinPairBean pair, int position) {
        IntentUtils.goKline(mContext, pair);
    }
}
