/*
 * Binds option account balances to the shared simple row layout, with the token id as the title
 * and the available amount as the value. Rows have no click handler.
 */
package io.bhex.app.account.adapter;

import android.support.v4.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;

import java.util.List;

/**
 * Rows of the option account: token and available amount.
 */
public class OptionAssetListAdapter extends BaseQuickAdapter<OptionAssetListResponse.OptionAssetBean, BaseViewHolder> {

    public OptionAssetListAdapter(Fragment fragment, List<OptionAssetListResponse.OptionAssetBean> data) {
        super(R.layout.item_asset_simple_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionAssetListResponse.OptionAssetBean item) {
        helper.setText(R.id.item_title, item.tokenId);
        // The value goes through AssetListAdapter.amount: a null available shows as 0, and stars
        // replace it while amounts are hidden.
        helper.setText(R.id.item_value, AssetListAdapter.amount(mContext, item.available));
    }
}
