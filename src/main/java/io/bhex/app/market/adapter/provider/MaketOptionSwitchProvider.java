/*
 * Binds an option row in the symbol switch list, view type 3, on the select layout. It shows a
 * call/put tag, the symbol, the last price and the rise/fall ratio. It also highlights the row
 * whose symbol id equals the id given at construction, reading the stored "SKINMODE" flag on each
 * bind to pick day or night colours. mIsFromTrade decides whether taps go to the adapter's
 * child-click listener or open the K-line screen.
 */
package io.bhex.app.market.adapter.provider;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.baselib.core.SPEx;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;

public class MaketOptionSwitchProvider extends BaseItemProvider<CoinPairBean, BaseViewHolder> {

    private boolean mIsFromTrade;
    /**
     * Never null after construction, because a null or empty argument is stored as "". This lets
     * the equals checks in convert run without a null check.
     */
    private String mSelectedSymbolId;

    public MaketOptionSwitchProvider(boolean mIsFromTrade, String mSelectedSymbolId) {
        this.mIsFromTrade = mIsFromTrade;
        if (TextUtils.isEmpty(mSelectedSymbolId)) {
            this.mSelectedSymbolId = "";
        } else {
            this.mSelectedSymbolId = mSelectedSymbolId;
        }
    }

    @Override
    public int viewType() {
        return 3;
    }

    @Override
    public int layout() {
        return R.layout.item_market_list_select_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, final CoinPairBean itemModel, int position) {
        // A null item is skipped before any view is touched.
        if (itemModel == null) return;
        // The ratio column is gone in trade mode and shown otherwise.
        helper.setGone(R.id.item_range_ratio, !mIsFromTrade);
        QuoteBean quoteBean = itemModel.getQuote();
        String symbol = itemModel.getSymbolName();

        NumberUtils.calNumerCount(this.mContext, itemModel.getBasePrecision());
        int price_precision = NumberUtils.calNumerCount(this.mContext, itemModel.getMinPricePrecision());
        helper.setVisible(R.id.option_left_text, true);
        String optionType;
        // Like the market option row, this reads baseTokenOption without a null check, so items
        // must carry option data.
        if (KlineUtils.isOptionCall(itemModel.baseTokenOption.isCall)) {
            optionType = this.mContext.getString(R.string.string_option_call);
            ((TextView) helper.getView(R.id.option_left_text)).setTextAppearance(this.mContext, R.style.Mini_Green);
            helper.getView(R.id.option_left_text).setBackgroundResource(R.drawable.bg_corner_rect_green);
        } else {
            optionType = this.mContext.getString(R.string.string_option_put);
            ((TextView) helper.getView(R.id.option_left_text)).setTextAppearance(this.mContext, R.style.Mini_Red);
            helper.getView(R.id.option_left_text).setBackgroundResource(R.drawable.bg_corner_rect_red);
        }
        helper.setText(R.id.option_left_text, optionType);
        helper.setText(R.id.item_coinpair, symbol);
        if (quoteBean != null) {
            helper.setText(R.id.item_price1, NumberUtils.roundFormatDown(quoteBean.getClose(), price_precision));
            helper.setText(R.id.item_range_ratio, KlineUtils.calRiseFallRatio(quoteBean.getClose(), quoteBean.getOpen()));
            // Read from shared preferences on every bind, with false (day colours) as the default.
            // A skin change therefore appears once rows are bound again.
            boolean isNight = SPEx.get("SKINMODE", false);
            // The selected symbol gets the divider line colour as its background, and every other
            // row gets the second background colour, each in its day or night variant.
            if (mSelectedSymbolId.equals(itemModel.getSymbolId())) {
                helper.getConvertView().setBackgroundColor(isNight ? this.mContext.getResources().getColor(R.color.divider_line_color_night) : this.mContext.getResources().getColor(R.color.divider_line_color));
            } else {
                helper.getConvertView().setBackgroundColor(isNight ? this.mContext.getResources().getColor(R.color.color_bg_2_night) : this.mContext.getResources().getColor(R.color.color_bg_2));
            }
            // Here the direction colours the ratio text rather than the price. A zero change
            // counts as a rise and shows green.
            float value = KlineUtils.calRiseFallAmountFloat(quoteBean.getClose(), quoteBean.getOpen());
            if (value > 0) {
                helper.setTextColor(R.id.item_range_ratio, this.mContext.getResources().getColor(R.color.green));
            } else if (value < 0) {
                helper.setTextColor(R.id.item_range_ratio, this.mContext.getResources().getColor(R.color.red));
            } else {
                helper.setTextColor(R.id.item_range_ratio, this.mContext.getResources().getColor(R.color.green));
            }
        } else {
            helper.setText(R.id.item_price1, this.mContext.getString(R.string.string_placeholder));
            helper.setText(R.id.item_range_ratio, this.mContext.getString(R.string.string_placeholder));
            boolean isNight = SPEx.get("SKINMODE", false);
            if (mSelectedSymbolId.equals(itemModel.getSymbolId())) {
                helper.getConvertView().setBackgroundColor(isNight ? this.mContext.getResources().getColor(R.color.divider_line_color_night) : this.mContext.getResources().getColor(R.color.divider_line_color));
            } else {
                helper.getConvertView().setBackgroundColor(isNight ? this.mContext.getResources().getColor(R.color.color_bg_2_night) : this.mContext.getResources().getColor(R.color.color_bg_2));
            }
            helper.setTextColor(R.id.item_range_ratio, this.mContext.getResources().getColor(R.color.font_color2));
        }
        // Only in trade mode does the row's itemView report child clicks to the adapter.
        if (mIsFromTrade) {
            helper.addOnClickListener(R.id.itemView);
        }
    }

    /**
     * Outside trade mode a tap opens the K-line screen. In trade mode selection is left to the
     * adapter's child-click listener.
     */
    @Override
    public void onClick(BaseViewHolder helper, CoinPairBean data, int position) {
        super.onClick(helper, data, position);
        if (!mIsFromTrade) {
            IntentUtils.goKline(mContext, data);
        }
    }
}
