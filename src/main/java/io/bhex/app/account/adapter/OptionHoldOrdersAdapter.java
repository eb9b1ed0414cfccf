/*
 * Binds each held option position to the simple row layout. The title is its symbol name and the
 * value is its total, formatted like the wallet amounts (8 decimals at most, stars when hidden).
 */
package io.bhex.app.account.adapter;

import android.support.v4.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

import java.util.List;

/**
 * Rows of the option positions held: contract and quantity.
 */
public class OptionHoldOrdersAdapter extends BaseQuickAdapter<OptionHoldOrderResponse.OptionHoldOrderBean, BaseViewHolder> {

    public OptionHoldOrdersAdapter(Fragment fragment, List<OptionHoldOrderResponse.OptionHoldOrderBean> data) {
        super(R.layout.item_asset_simple_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionHoldOrderResponse.OptionHoldOrderBean item) {
        helper.setText(R.id.item_title, item.symbolName);
        // No unit is appended here, unlike the coin-plus rows. A null total shows as 0 through
        // amount.
        helper.setText(R.id.item_value, AssetListAdapter.amount(mContext, item.total));
    }
}
