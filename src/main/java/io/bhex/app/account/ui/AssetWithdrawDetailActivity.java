/*
 * Fills a read-only detail view from the Serializable record and the type int in the launching
 * intent; nothing is fetched.
 */
package io.bhex.app.account.ui;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.SimpleActivity;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.trade.bean.RecordBeanResponse;

/**
 * One deposit (extra "type" 0), withdraw (1) or other (2) record (extra "RecordItem"): amount,
 * status, time and, for a withdraw, the address.
 */
public class AssetWithdrawDetailActivity extends SimpleActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_asset_withdraw_detail_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        // The record extra is required, because every field set below reads from it.
        RecordBeanResponse.RecordItem item = (RecordBeanResponse.RecordItem) getIntent().getSerializableExtra("RecordItem");
        int type = getIntent().getIntExtra("type", 0);
        // Any type other than 0 or 1, such as 2, falls through to the "other" label. The same text
        // serves as both the title and the type row.
        String typeText = getString(type == 0 ? R.string.string_recharge_coin : type == 1 ? R.string.string_withdraw_coin : R.string.string_other);
        ((TopBar) viewFinder.find(R.id.topBar)).setTitle(typeText);
        viewFinder.textView(R.id.detail_type).setText(typeText);
        viewFinder.textView(R.id.detail_amount).setText(item.getQuantity());
        viewFinder.textView(R.id.detail_status).setText(item.getStatusDesc());
        // getTime must hold a string that Long.valueOf accepts. The time is formatted before the
        // date.
        viewFinder.textView(R.id.detail_time).setText(DateUtils.getSimpleTimeFormat(Long.valueOf(item.getTime()), "HH:mm:ss yyyy/MM/dd"));
        // A null or empty address shows the placeholder text.
        viewFinder.textView(R.id.detail_address).setText(TextUtils.isEmpty(item.getAddress()) ? getString(R.string.string_placeholder) : item.getAddress());
    }
}
