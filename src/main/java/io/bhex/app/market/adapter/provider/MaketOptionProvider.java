/*
 * Binds an option contract row in the market list, view type 1, on the shared market list layout.
 * The constructor flag mIsFromTrade changes both what is shown and where clicks go. When it is
 * true, the ratio, volume and legal-money columns are removed and taps go to the adapter's
 * child-click listener. When it is false, the full row is shown and onClick opens the K-line
 * screen. Each row also gets a call or put tag whose text, style and background follow the
 * option's isCall value.
 */
package io.bhex.app.market.adapter.provider;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;

public class MaketOptionProvider extends BaseItemProvider<CoinPairBean, BaseViewHolder> {

    /**
     * Fixed at construction. When true, it hides the extra columns and hands clicks to the adapter
     * instead of opening the K-line screen.
     */
    private boolean mIsFromTrade;

    public MaketOptionProvider(boolean mIsFromTrade) {
        this.mIsFromTrade = mIsFromTrade;
    }

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_market_list_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, final CoinPairBean itemModel, int position) {
        Context mContext = this.mContext;
        // setGone shows a view only when its second argument is true, so these three columns are
        // gone whenever mIsFromTrade is true.
        helper.setGone(R.id.item_range_ratio, !mIsFromTrade);
        helper.setGone(R.id.item_amount, !mIsFromTrade);
        helper.setGone(R.id.item_price2, !mIsFromTrade);

        QuoteBean quoteBean = itemModel.getQuote();
        // The quote token id serves as the source currency for the legal-money conversion below.
        String quoteTokenId = itemModel.getQuoteTokenId();
        String symbol = itemModel.getSymbolName();

        NumberUtils.calNumerCount(mContext, itemModel.getBasePrecision());
        int price_precision = NumberUtils.calNumerCount(mContext, itemModel.getMinPricePrecision());
        // Hides the divider only under the last row, keeping the divider's space in the layout.
        helper.setVisible(R.id.item_divider, helper.getAdapterPosition() != mData.size() - 1);
        helper.setText(R.id.item_coinpair, symbol);
        helper.setVisible(R.id.option_left_text, true);
        String optionType;
        // Reads baseTokenOption without a null check, so every item bound here must carry option
        // data.
        if (KlineUtils.isOptionCall(itemModel.baseTokenOption.isCall)) {
            optionType = mContext.getString(R.string.string_option_call);
            ((TextView) helper.getView(R.id.option_left_text)).setTextAppearance(mContext, R.style.Mini_Green);
            helper.getView(R.id.option_left_text).setBackgroundResource(R.drawable.bg_corner_rect_green);
        } else {
            optionType = mContext.getString(R.string.string_option_put);
            ((TextView) helper.getView(R.id.option_left_text)).setTextAppearance(mContext, R.style.Mini_Red);
            helper.getView(R.id.option_left_text).setBackgroundResource(R.drawable.bg_corner_rect_red);
        }
        helper.setText(R.id.option_left_text, optionType);
        if (quoteBean != null) {
            // Option volume keeps two decimals, unlike futures rows, which round to whole units.
            helper.setText(R.id.item_amount, mContext.getString(R.string.string_vol) + "  " + NumberUtils.roundFormatDown(quoteBean.getVolume(), 2));
            helper.setText(R.id.item_price1, NumberUtils.roundFormatDown(quoteBean.getClose(), price_precision));
            // The converted price is shown with 4 decimals and prefixed with an approximate sign.
            helper.setText(R.id.item_price2, "≈" + RateDataManager.getShowLegalMoney(RateDataManager.CurRatePrice(quoteTokenId, quoteBean.getClose()), 4));
            helper.setText(R.id.item_range_ratio, KlineUtils.calRiseFallRatio(quoteBean.getClose(), quoteBean.getOpen()));
            float value  = KlineUtils.calRiseFallAmountFloat(quoteBean.getClose(), quoteBean.getOpen());
            // A rise colours the ratio background and price green, and a fall colours them red. A
            // zero change is treated like a rise.
            if(value>0){
                helper.setBackgroundRes(R.id.item_range_ratio, R.drawable.bg_corner_green);
                helper.setTextColor(R.id.item_price1, ContextCompat.getColor(mContext, R.color.green));
            }else if(value<0){
                helper.setBackgroundRes(R.id.item_range_ratio, R.drawable.bg_corner_red);
                helper.setTextColor(R.id.item_price1, ContextCompat.getColor(mContext, R.color.red));
            }else{
                helper.setBackgroundRes(R.id.item_range_ratio, R.drawable.bg_corner_green);
                helper.setTextColor(R.id.item_price1, ContextCompat.getColor(mContext, R.color.green));
            }
        } else {
            helper.setText(R.id.item_amount, mContext.getString(R.string.string_vol) + "  " + mContext.getString(R.string.string_placeholder));
            helper.setText(R.id.item_price1, mContext.getString(R.string.string_placeholder));
            helper.setText(R.id.item_price2, mContext.getString(R.string.string_placeholder));
            // Without a quote all values show the placeholder, and the ratio background is reset
            // to green for recycled rows.
            helper.setText(R.id.item_range_ratio, mContext.getString(R.string.string_placeholder));
            helper.setBackgroundRes(R.id.item_range_ratio, R.drawable.bg_corner_green);
        }
        // Only in trade mode does the row's itemView report child clicks.
        if (mIsFromTrade) {
            helper.addOnClickListener(R.id.itemView);
        }
    }

    /**
     * Outside trade mode a tap opens the K-line screen. In trade mode only the default handling
     * runs.
     */
    @Override
    public void onClick(BaseViewHolder helper, CoinPairBean data, int position) {
        super.onClick(helper, data, position);
        if (!mIsFromTrade) {
            IntentUtils.goKline(mContext, data);
        }
    }
}
