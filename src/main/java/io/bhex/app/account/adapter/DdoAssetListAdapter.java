package io.bhex.app.account.adapter;

import android.app.Activity;
import android.content.Context;

import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.trade.bean.AssetListResponse;

import java.util.List;

/**
 * Rows of the DDO account balances; a row opens the DDO asset detail (power, purchase).
 */
public class DdoAssetListAdapter extends AssetListAdapter {

    public DdoAssetListAdapter(Context context, List<AssetListResponse.BalanceBean> data) {
        super(context, data);
    }

    @Override
    protected void openDetail(Activity activity, AssetListResponse.BalanceBean item) {
        IntentUtils.goDdoAssetDetail(activity, item);
    }
}
