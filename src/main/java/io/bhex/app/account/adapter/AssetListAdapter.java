package io.bhex.app.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.baselib.core.SPEx;
import io.bhex.sdk.trade.bean.AssetListResponse;

import java.util.List;

/**
 * Rows of the wallet (broker spot) balances: token, total, available and frozen; amounts become
 * stars while the assets tab's eye is closed. A row opens the token's asset detail.
 */
public class AssetListAdapter extends BaseQuickAdapter<AssetListResponse.BalanceBean, BaseViewHolder> {

    public AssetListAdapter(Context context, List<AssetListResponse.BalanceBean> data) {
        super(R.layout.item_asset_list_layout, data);
    }

    /**
     * An amount as the rows show it: 8 decimals at most, or stars while amounts are hidden.
     */
    static String amount(Context context, String value) {
        if (!SPEx.get("asset_eye_switcher", true)) {
            return context.getString(R.string.string_star_star);
        }
        return NumberUtils.subZeroAndDot(NumberUtils.roundFormatDown(value == null ? "0" : value, 8));
    }

    @Override
    protected void convert(BaseViewHolder helper, final AssetListResponse.BalanceBean item) {
        helper.setText(R.id.item_asset_coin_name, item.getTokenName());
        helper.setText(R.id.item_asset_total, amount(mContext, item.getTotal()));
        helper.setText(R.id.item_asset_available, amount(mContext, item.getFree()));
        helper.setText(R.id.item_asset_frozen, amount(mContext, item.getLocked()));
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail((Activity) mContext, item);
            }
        });
    }

    /**
     * What a tap on a row opens.
     */
    protected void openDetail(Activity activity, AssetListResponse.BalanceBean item) {
        IntentUtils.goAssetDetail(activity, item);
    }
}
