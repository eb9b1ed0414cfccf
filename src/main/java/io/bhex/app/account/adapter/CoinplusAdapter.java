/*
 * Binds each coin-plus holding to the shared simple row layout, with the product name as the title
 * and the held total plus its token id as the value. Rows have no click handler.
 */
package io.bhex.app.account.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.sdk.trade.bean.CoinplusAssetResponse;

import java.util.List;

/**
 * Rows of the coin-plus (finance) holdings: product and amount held.
 */
public class CoinplusAdapter extends BaseQuickAdapter<CoinplusAssetResponse.CoinplusItemBean, BaseViewHolder> {

    public CoinplusAdapter(Context context, List<CoinplusAssetResponse.CoinplusItemBean> data) {
        super(R.layout.item_asset_simple_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinplusAssetResponse.CoinplusItemBean item) {
        helper.setText(R.id.item_title, item.productName);
        // The amount goes through AssetListAdapter.amount, so it is capped at 8 decimals, shows as
        // 0 when null, or becomes stars while amounts are hidden. The token id is appended even
        // then.
        helper.setText(R.id.item_value, AssetListAdapter.amount(mContext, item.total) + " " + item.tokenId);
    }
}
