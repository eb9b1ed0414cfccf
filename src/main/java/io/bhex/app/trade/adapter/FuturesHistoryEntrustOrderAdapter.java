/*
 * Binds each futures order to a history row, filling the texts and the side colour from the
 * order's fields through KlineUtils and DateUtils.
 */
package io.bhex.app.trade.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.sdk.trade.futures.bean.FuturesOrderResponse;

import java.util.List;

/**
 * Rows of the futures history orders: contract, side and type, status, time, price, quantity and
 * filled quantity.
 */
public class FuturesHistoryEntrustOrderAdapter extends BaseQuickAdapter<FuturesOrderResponse, BaseViewHolder> {

    public FuturesHistoryEntrustOrderAdapter(Context context, List<FuturesOrderResponse> data) {
        super(R.layout.item_history_entrust_order_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FuturesOrderResponse item) {
        // The divider is hidden only on the last row, where the adapter position equals the data
        // size minus one.
        helper.setVisible(R.id.item_divider, helper.getAdapterPosition() != mData.size() - 1);
        helper.setText(R.id.order_name, item.symbolName);
        helper.setTextColor(R.id.order_type, KlineUtils.getBuyOrSellColor(mContext, item.side));
        helper.setText(R.id.order_type, KlineUtils.getPriceModeTxt(mContext, item.type) + " " + KlineUtils.getBuyOrSellTxt(mContext, item.side));
        // Status is shown as the server's own text, without mapping.
        helper.setText(R.id.order_status, item.status);
        // time is parsed as a number for DateUtils; Long.valueOf throws on a null or non-numeric
        // value, and the pattern puts the clock time before the date.
        helper.setText(R.id.order_time, DateUtils.getSimpleTimeFormat(Long.valueOf(item.time), "HH:mm:ss yyyy/MM/dd"));
        helper.setText(R.id.order_price_title, mContext.getString(R.string.string_format_price));
        helper.setText(R.id.order_price, item.price);
        helper.setText(R.id.order_entrust_amount_title, mContext.getString(R.string.string_amount));
        helper.setText(R.id.order_entrust_amount, item.origQty);
        helper.setText(R.id.order_deal_amount_title, mContext.getString(R.string.string_format_deal_amount));
        helper.setText(R.id.order_deal_amount, item.executedQty);
    }
}
