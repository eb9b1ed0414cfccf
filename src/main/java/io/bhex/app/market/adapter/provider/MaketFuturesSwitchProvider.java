/*
 * Binds a compact futures row in the symbol switch list, view type 5, showing only the symbol and
 * the last price coloured by direction of change. Clicks are not resolved here. convert registers
 * the row's itemView as a child click target, so the adapter's child-click listener decides what
 * picking the contract does.
 */
package io.bhex.app.market.adapter.provider;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;

public class MaketFuturesSwitchProvider extends BaseItemProvider<CoinPairBean, BaseViewHolder>  {

    public MaketFuturesSwitchProvider() {

    }

    @Override
    public int viewType() {
        return 5;
    }

    @Override
    public int layout() {
        return R.layout.item_market_list_select_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, final CoinPairBean itemModel, int position) {
        Context mContext = this.mContext;

        // The switch layout shows no rise/fall ratio for futures.
        helper.setGone(R.id.item_range_ratio, false);
        // Items without a futures base token get nothing bound apart from the hidden ratio.
        if(itemModel.baseTokenFutures==null){
            return;
        }
        QuoteBean quoteBean = itemModel.getQuote();
        itemModel.getQuoteTokenId();
        String symbol = itemModel.getSymbolName();
        NumberUtils.calNumerCount(mContext, itemModel.getBasePrecision());
        // Sets the number of decimals used for the last price, derived from the pair's minimum
        // price step.
        int price_precision = NumberUtils.calNumerCount(mContext, itemModel.getMinPricePrecision());
        helper.setText(R.id.item_coinpair, symbol);
        helper.setGone(R.id.option_left_text, false);
        if (quoteBean != null) {
            helper.setText(R.id.item_price1, NumberUtils.roundFormatDown(quoteBean.getClose(), price_precision));
            float value  = KlineUtils.calRiseFallAmountFloat(quoteBean.getClose(), quoteBean.getOpen());
            // A rise shows green and a fall red. A zero change also shows green.
            if(value>0){
                helper.setTextColor(R.id.item_price1, ContextCompat.getColor(mContext, R.color.green));
            }else if(value<0){
                helper.setTextColor(R.id.item_price1, ContextCompat.getColor(mContext, R.color.red));
            }else{
                helper.setTextColor(R.id.item_price1, ContextCompat.getColor(mContext, R.color.green));
            }
        } else {
            helper.setText(R.id.item_price1, mContext.getString(R.string.string_placeholder));
        }
        // Sends taps on itemView to the adapter's child-click listener.
        helper.addOnClickListener(R.id.itemView);
    }

    /**
     * Only the default handling runs, and no navigation starts from this row.
     */
    @Override
    public void onClick(BaseViewHolder helper, CoinPairBean data, int position) {
        super.onClick(helper, data, position);
    }
}
