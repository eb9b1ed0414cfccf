package io.bhex.app.trade.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import io.bhex.app.R;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KlineUtils;
import io.bhex.sdk.trade.bean.OrderBean;

/**
 * Open orders: pair, side and price mode, time, price, quantity, filled quantity and status, with
 * a cancel button (child view revoke_order); a tap on the row opens the order's detail.
 */
public class OpenOrdersAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

    /**
     * orderType is kept for the callers: the status text comes from KlineUtils.getOrderStatus
     * (the server's text, else the text of its code) for either family.
     */
    public OpenOrdersAdapter(List<OrderBean> data, int orderType) {
        super(R.layout.item_open_order_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderBean item) {
        helper.setText(R.id.order_name, item.getBaseTokenName() + " / " + item.getQuoteTokenName());
        helper.setText(R.id.order_type, KlineUtils.getPriceModeTxt(mContext, item.getType()) + " "
                + KlineUtils.getBuyOrSellTxt(mContext, item.getSide()));
        helper.setTextColor(R.id.order_type, KlineUtils.getBuyOrSellColor(mContext, item.getSide()));
        String time = item.getTime();
        helper.setText(R.id.order_time, time != null && time.matches("\\d+")
                ? DateUtils.getSimpleTimeFormat(Long.parseLong(time), "HH:mm:ss yyyy/MM/dd") : "");
        helper.setText(R.id.order_price, KlineUtils.getPrice(mContext, item));
        helper.setText(R.id.order_entrust_amount, KlineUtils.getOrderEntrustAndUnit(item));
        helper.setText(R.id.order_deal_amount, KlineUtils.getDealAmount(mContext, item));
        helper.setText(R.id.order_status, KlineUtils.getOrderStatus(mContext, item));
        helper.addOnClickListener(R.id.revoke_order);
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goOrderDetail(mContext, item);
            }
        });
    }
}
