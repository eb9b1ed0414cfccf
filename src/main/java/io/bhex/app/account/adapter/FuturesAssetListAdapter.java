/*
 * Binds futures balances to the simple row layout, with the token id as the title and the
 * available margin, formatted by AssetListAdapter.amount, as the value. Every row opens the
 * futures history orders screen through the hosting fragment's activity.
 */
package io.bhex.app.account.adapter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.trade.bean.FuturesAssetListResponse;

import java.util.List;

/**
 * Rows of the futures account: token and available margin; a row opens the futures history
 * orders.
 */
public class FuturesAssetListAdapter extends BaseQuickAdapter<FuturesAssetListResponse.FuturesAssetBean, BaseViewHolder> {

    /**
     * Kept so that a click can reach whatever activity the fragment is attached to at tap time.
     */
    private final Fragment fragment;

    public FuturesAssetListAdapter(Fragment fragment, List<FuturesAssetListResponse.FuturesAssetBean> data) {
        super(R.layout.item_asset_simple_layout, data);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, FuturesAssetListResponse.FuturesAssetBean item) {
        helper.setText(R.id.item_title, item.tokenId);
        helper.setText(R.id.item_value, AssetListAdapter.amount(mContext, item.availableMargin));
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is not passed on, so each row opens the same history screen.
                // getActivity is read when the row is tapped, not when it is bound.
                IntentUtils.goFuturesHistoryOrders(fragment.getActivity());
            }
        });
    }
}
