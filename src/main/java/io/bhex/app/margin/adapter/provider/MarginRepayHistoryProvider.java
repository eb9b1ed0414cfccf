/*
 * Binds a single repayment record to a row. The row shows its currency, the repayment timestamp,
 * the amounts repaid and borrowed, and the repayment and loan ids. Only the repaid interest is
 * rounded and trimmed. The other quantities are shown raw.
 */
package io.bhex.app.margin.adapter.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.margin.adapter.MarginManageAdapter;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.margin.bean.MarginRecordBean;

/**
 * Draws rows for MarginManageAdapter when it is built with ITEM_TYPE_REPAY_HISTORY.
 */
public class MarginRepayHistoryProvider extends BaseItemProvider<MarginRecordBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return MarginManageAdapter.ITEM_TYPE_REPAY_HISTORY;
    }

    @Override
    public int layout() {
        return R.layout.item_margin_repay_history_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, MarginRecordBean data, int position) {
        helper.setText(R.id.item_margin_repay_currency_tv, data.getMargin_crncy());
        // Joins the date with a six-digit zero-padded time to form a yyyyMMddHHmmss stamp. For
        // example, 20200105 and 930 become "2020/01/05 00:09:30".
        helper.setText(R.id.item_margin_repay_date_tv, DateUtils.convertFormat(data.getUpdate_date() + String.format("%06d", data.getUpdate_time()), "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss"));
        helper.setText(R.id.item_margin_repay_qty_tv, data.getRepay_loan_qty() + data.getMargin_crncy());
        // Repaid interest is rounded to 8 decimals and trailing zeros are trimmed. The currency
        // code follows with no space.
        helper.setText(R.id.item_margin_repay_interest_qty_tv, NumberUtils.subZeroAndDot(NumberUtils.roundFormat(data.getRepay_intrst_qty(), 8)) + data.getMargin_crncy());
        helper.setText(R.id.item_margin_repay_loan_qty_tv, data.getMargin_qty() + data.getMargin_crncy());
        // The two ids are converted to text by concatenating them with an empty string.
        helper.setText(R.id.item_margin_repay_id_tv, data.getRow_id() + "");
        helper.setText(R.id.item_margin_loan_id_tv, data.getLoan_id() + "");
        helper.setText(R.id.item_margin_repay_amount_tv, data.getRepay_qty() + data.getMargin_crncy());
    }
}
