/*
 * Binds an outstanding margin loan to a row that has a selection checkbox. It shows the status
 * with its colour, the quantities owed, the unpaid interest and two dates. The amounts owed are
 * worked out with plain double arithmetic, then rounded to 8 decimals and trimmed. Unlike the
 * non-selectable row, this one shows every figure whatever the status and has no buttons.
 */
package io.bhex.app.margin.adapter.provider;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.margin.adapter.MarginManageAdapter;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.datamanager.GSConstantDataManager;
import io.bhex.sdk.margin.bean.MarginRecordBean;

//借款记录(复选）
public class MarginRecordSelectProvider extends BaseItemProvider<MarginRecordBean, BaseViewHolder> {

    @Override
    public int viewType() {
        // Used when MarginManageAdapter is built with ITEM_TYPE_NOW_SELECT.
        return MarginManageAdapter.ITEM_TYPE_NOW_SELECT;
    }

    @Override
    public int layout() {
        return R.layout.item_margin_now_select_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, MarginRecordBean data, int position) {
        helper.setText(R.id.item_margin_now_loan_statue_tv, GSConstantDataManager.getInstance().getValue("margin_loan_status", String.valueOf(data.getMargin_loan_status())));
        helper.setBackgroundColor(R.id.item_margin_now_loan_statue_tv, ContextCompat.getColor(mContext, getLoanstatysColor(data.getMargin_loan_status())));
        helper.setText(R.id.item_margin_now_currency_tv, data.getMargin_crncy() + GSConstantDataManager.getInstance().getValue("margin_type", String.valueOf(data.getMargin_type())));
        // The raw quantity and the currency code are joined with no space, unlike the
        // non-selectable row.
        helper.setText(R.id.item_margin_now_quantity_tv, data.getMargin_qty() + data.getMargin_crncy());
        // Total owed is quantity minus the amount repaid plus unpaid interest. For example, 100 −
        // 30 + 0.5 = 70.5, which is rounded to 8 places, trimmed and shown as "70.5" followed by
        // the currency code.
        helper.setText(R.id.item_margin_now_surplus_tv, NumberUtils.subZeroAndDot(NumberUtils.roundFormat(data.getMargin_qty() - data.getRepay_qty() + data.getRemain_intrst(), 8)) + data.getMargin_crncy());
        // Principal still owed is quantity minus the amount repaid. For example, 100 − 30 shows as
        // "70".
        helper.setText(R.id.item_margin_now_surplus_loan_tv, NumberUtils.subZeroAndDot(NumberUtils.roundFormat(data.getMargin_qty() - data.getRepay_qty(), 8)) + data.getMargin_crncy());
        helper.setText(R.id.item_margin_now_unpaid_interset_tv, NumberUtils.subZeroAndDot(NumberUtils.roundFormat(data.getRemain_intrst(), 8)) + data.getMargin_crncy());
        helper.setText(R.id.item_margin_now_repay_data_tv, DateUtils.convertFormat(String.valueOf(data.getRepay_intrst_date()), "yyyyMMss", "yyyy/MM/ss"));
        helper.setText(R.id.item_margin_now_loan_date_tv, DateUtils.convertFormat(String.valueOf(data.getMargin_loan_date()), "yyyyMMss", "yyyy/MM/ss"));
        // Every bind clears the checkbox, including rebinds of a recycled row. Any checked state
        // has to be applied after this method runs.
        helper.setChecked(R.id.is_selected_checkbox, false);
    }


    /**
     * Uses the same status-to-colour mapping as MarginNowProvider: statuses 1 to 6 each get a
     * colour, and every other value gets red.
     */
    public int getLoanstatysColor(int margin_loan_status) {
        int color;
        switch (margin_loan_status) {
            case 1:
                color = R.color.green;
                break;
            case 2:
                color = R.color.blue;
                break;
            case 3:
                color = R.color.color_fa8c16;
                break;
            case 4:
                color = R.color.orange;
                break;
            case 5:
                color = R.color.color_d3d5d6;
                break;
            case 6:
                color = R.color.color_13c2c2;
                break;

            default:
                color = R.color.red;
                break;
        }
        return color;
    }
}
