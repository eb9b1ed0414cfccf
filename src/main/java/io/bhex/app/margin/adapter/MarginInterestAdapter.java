/*
 * Binds each margin-interest entry to one list row. The row shows a currency icon, the currency
 * code, a term and quantity, a settlement type, two rates and a caption that names the currency.
 * The currency code picks the icon from a fixed set of six, and any other code gets the generic
 * icon. Entries with margin type 1 show a type label and a placeholder instead of a day count and
 * a quantity.
 */
package io.bhex.app.margin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.datamanager.GSConstantDataManager;
import io.bhex.sdk.margin.bean.MarginInterestBean;

import java.util.List;

/**
 * Single-layout adapter: every entry is inflated from item_margin_interest_layout and filled by
 * convert.
 */
public class MarginInterestAdapter extends BaseQuickAdapter<MarginInterestBean, BaseViewHolder> {

    public MarginInterestAdapter(List<MarginInterestBean> data) {
        super(R.layout.item_margin_interest_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MarginInterestBean item) {
        // The code is upper-cased before each comparison, so "btc" and "Btc" both match "BTC". A
        // null currency code would throw at toUpperCase.
        if ("BTC".equals(item.getMargin_crncy().toUpperCase())) {
            helper.setImageResource(R.id.item_margin_crncy_img, R.mipmap.icon_btc);
        } else if ("USDT".equals(item.getMargin_crncy().toUpperCase())) {
            helper.setImageResource(R.id.item_margin_crncy_img, R.mipmap.icon_usdt);
        } else if ("EOS".equals(item.getMargin_crncy().toUpperCase())) {
            helper.setImageResource(R.id.item_margin_crncy_img, R.mipmap.icon_eos);
        } else if ("ETH".equals(item.getMargin_crncy().toUpperCase())) {
            helper.setImageResource(R.id.item_margin_crncy_img, R.mipmap.icon_eth);
        } else if ("XRP".equals(item.getMargin_crncy().toUpperCase())) {
            helper.setImageResource(R.id.item_margin_crncy_img, R.mipmap.icon_xrp);
        } else if ("LTC".equals(item.getMargin_crncy().toUpperCase())) {
            helper.setImageResource(R.id.item_margin_crncy_img, R.mipmap.icon_ltc);
        } else {
            helper.setImageResource(R.id.item_margin_crncy_img, R.mipmap.icon_general);
        }
        helper.setText(R.id.item_margin_crncy, item.getMargin_crncy());
        // Type 1 rows have no day count or quantity to show. The days cell gets the "margin_type"
        // label for key "1", and the quantity cell gets the placeholder string.
        if (item.getMargin_type() == 1) {
            helper.setText(R.id.item_margin_days, GSConstantDataManager.getInstance().getValue("margin_type", String.valueOf(item.getMargin_type())));
            helper.setText(R.id.item_margin_qty, mContext.getResources().getString(R.string.string_placeholder));
        } else {
            helper.setText(R.id.item_margin_days, mContext.getString(R.string.string_margin_record_days_value, item.getMargin_days()));
            // subZeroAndDot trims trailing zeros and a bare decimal point from the quantity before
            // it is shown.
            helper.setText(R.id.item_margin_qty, "" + NumberUtils.subZeroAndDot(item.getMargin_qty()));
        }
        helper.setText(R.id.item_margin_interest_type, GSConstantDataManager.getInstance().getValue("settle_intrst_type", String.valueOf(item.getSettle_intrst_type())));
        // The rate is multiplied by 1000 before formatting, so a daily rate of 0.0005 is passed to
        // the format string as 0.5.
        helper.setText(R.id.item_daily_interest_rate, mContext.getString(R.string.string_margin_record_interest_rate_value, item.getDaily_intrst_rate() * 1000));
        helper.setText(R.id.item_delay_daily_interest_rate, mContext.getString(R.string.string_margin_record_delay_daily_interest_rate_value, item.getDelay_daily_intrst_rate() * 1000));
        // The currency code is placed into the string resource through String.format, so the
        // resource must contain exactly one string placeholder.
        helper.setText(R.id.item_format_margin_amount, String.format(mContext.getResources().getString(R.string.string_format_margin_amount), item.getMargin_crncy()));
    }
}
