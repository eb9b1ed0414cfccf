/*
 * Binds one futures contract row in a multi-type market list on the shared market list layout,
 * chosen by the adapter through view type 4. convert reads the item's quote and futures base
 * token, then fills in the symbol, volume, last price, a legal-money estimate and the rise/fall
 * ratio. The price and ratio are coloured by the direction of change, and placeholders are shown
 * when no quote is present. Tapping the row opens the K-line screen for the item.
 */
package io.bhex.app.market.adapter.provider;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.FuturensBaseToken;
import io.bhex.sdk.quote.bean.QuoteBean;

public class MaketFuturesProvider extends BaseItemProvider<CoinPairBean, BaseViewHolder> {

    public MaketFuturesProvider() {

    }

    /**
     * Must differ from the view types of the other providers on the same adapter. The option
     * providers here use 1 and 3, and the futures switch row uses 5.
     */
    @Override
    public int viewType() {
        return 4;
    }

    @Override
    public int layout() {
        return R.layout.item_market_list_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, final CoinPairBean itemModel, int position) {
        final Context mContext = this.mContext;
        FuturensBaseToken quoteToken = itemModel.baseTokenFutures;
        QuoteBean quoteBean = itemModel.getQuote();
        String symbol = itemModel.getSymbolName();
        NumberUtils.calNumerCount(mContext, itemModel.getBasePrecision());
        // Sets the number of decimals for the last price, derived from the pair's minimum price
        // step.
        int price_precision = NumberUtils.calNumerCount(mContext, itemModel.getMinPricePrecision());
        // Hides the divider only under the last row. For example, with 5 items the row at position
        // 4 gets an invisible divider, and setVisible keeps the divider's space in the layout.
        helper.setVisible(R.id.item_divider, helper.getAdapterPosition() != mData.size() - 1);
        helper.setText(R.id.item_coinpair, symbol);
        // Futures rows carry no call/put tag, so the option tag in the shared layout is removed.
        helper.setGone(R.id.option_left_text, false);
        if (quoteBean != null) {
            // Volume is rounded down to whole units.
            helper.setText(R.id.item_amount, mContext.getString(R.string.string_vol) + "  " + NumberUtils.roundFormatDown(quoteBean.getVolume(), 0));
            helper.setText(R.id.item_price1, NumberUtils.roundFormatDown(quoteBean.getClose(), price_precision));
            // The legal-money estimate needs the futures token's display token id, so it is only
            // written when that token exists.
            if(quoteToken!=null){
                helper.setText(R.id.item_price2, "≈" + RateDataManager.getShowLegalMoney(RateDataManager.CurRatePrice(quoteToken.getDisplayTokenId(), quoteBean.getClose()), 4));
            }
            helper.setText(R.id.item_range_ratio, KlineUtils.calRiseFallRatio(quoteBean.getClose(), quoteBean.getOpen()));
            float value  = KlineUtils.calRiseFallAmountFloat(quoteBean.getClose(), quoteBean.getOpen());
            // A zero change falls through to the last branch and shows green, the same as a rise.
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
            helper.setText(R.id.item_range_ratio, mContext.getString(R.string.string_placeholder));

            helper.setBackgroundRes(R.id.item_range_ratio, R.drawable.bg_corner_green);
        }
        // The listener is attached to the whole row each time it is bound, replacing the one from
        // the row's earlier binding.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.goKline(mContext, itemModel);
            }
        });
    }

    /**
     * Also opens the K-line screen, through the adapter's item click handling.
     */
    @Override
    public void onClick(BaseViewHolder helper, CoinPairBean data, int position) {
        super.onClick(helper, data, position);
        IntentUtils.goKline(mContext, data);
    }
}
