package io.bhex.app.account.adapter;

import android.app.Activity;
import android.content.Context;

import io.bhex.sdk.trade.bean.AssetListResponse;

import java.util.List;

/**
 * Rows of the GS spot balances, shown as the wallet rows; they have no detail screen.
 */
public class GSBBAssetListAdapter extends AssetListAdapter {

    public GSBBAssetListAdapter(Context context, List<AssetListResponse.BalanceBean> data) {
        super(context, data);
    }

    @Override
    protected void openDetail(Activity activity, AssetListResponse.BalanceBean item) {
    }
}
