/*
 * Binds an outstanding margin loan to a row. The row shows a status label on a status-coloured
 * background, the borrowed quantity, the amount still owed, the unpaid interest and two dates. The
 * loan status decides which figures are real and which are placeholders, and whether the repay or
 * cancel button appears. Both buttons are registered as child clicks so the adapter's listener can
 * act on the tapped row.
 */
package io.bhex.app.margin.adapter.provider;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.margin.adapter.MarginManageAdapter;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.datamanager.GSConstantDataManager;
import io.bhex.sdk.margin.bean.MarginRecordBean;

//借款记录
public class MarginNowProvider extends BaseItemProvider<MarginRecordBean, BaseViewHolder> {
    @Override
    public int viewType() {
        // Used when MarginManageAdapter is built with ITEM_TYPE_NOW.
        return MarginManageAdapter.ITEM_TYPE_NOW;
    }

    @Override
    public int layout() {
        return R.layout.item_margin_now_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, MarginRecordBean data, int position) {
        helper.setText(R.id.item_margin_now_loan_statue_tv, GSConstantDataManager.getInstance().getValue("margin_loan_status", String.valueOf(data.getMargin_loan_status())));
        // getLoanstatysColor returns a colour resource id, which ContextCompat turns into the
        // actual colour value.
        helper.setBackgroundColor(R.id.item_margin_now_loan_statue_tv, ContextCompat.getColor(mContext, getLoanstatysColor(data.getMargin_loan_status())));
        helper.setText(R.id.item_margin_now_currency_tv, data.getMargin_crncy() + GSConstantDataManager.getInstance().getValue("margin_type", String.valueOf(data.getMargin_type())));
        helper.setText(R.id.item_margin_now_quantity_tv, data.getMargin_qty() + " " + data.getMargin_crncy());

        // Shown in place of any figure that does not apply to the current status.
        String hyphen = mContext.getResources().getString(R.string.string_placeholder);
        // Statuses 1 and 7 show computed amounts and the repay button.
        if (data.getMargin_loan_status() == 1 || data.getMargin_loan_status() == 7) {
            // Unpaid interest is rounded to 8 decimals and trailing zeros are trimmed before the
            // currency code is added.
            String ri = NumberUtils.subZeroAndDot(NumberUtils.roundFormat(data.getRemain_intrst(), 8));
            // The second argument is rounded to 8 places and trimmed like the interest, e.g.
            // 100 - 30 gives "70 BTC".
            setData(helper, NumberUtils.sub(NumberUtils.add(data.getMargin_qty(), data.getRemain_intrst()), data.getRepay_qty()) + " " + data.getMargin_crncy(),
                    NumberUtils.subZeroAndDot(NumberUtils.roundFormat(NumberUtils.sub(data.getMargin_qty(), data.getRepay_qty()), 8)) + " " + data.getMargin_crncy(),
                    ri + " " + data.getMargin_crncy(),
                    DateUtils.convertFormat(String.valueOf(data.getRepay_intrst_date()), "yyyyMMss", "yyyy/MM/ss"),
                    DateUtils.convertFormat(String.valueOf(data.getMargin_loan_date()), "yyyyMMss", "yyyy/MM/ss")
            );
            // The first argument is borrowed quantity plus unpaid interest minus the amount
            // repaid, with no rounding. For example, 100 + 0.5 − 30 gives "70.5 BTC".
            helper.getView(R.id.item_margin_now_btn).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_margin_now_cancel_btn).setVisibility(View.GONE);
        } else if (data.getMargin_loan_status() == 2 || data.getMargin_loan_status() == 3 || data.getMargin_loan_status() == 4 || data.getMargin_loan_status() == 6) {
            setData(helper, hyphen, hyphen, hyphen, hyphen, hyphen);
            // Only status 2 offers the cancel button. The other three statuses in this group show
            // no button.
            if (data.getMargin_loan_status() == 2) {
                helper.getView(R.id.item_margin_now_btn).setVisibility(View.GONE);
                helper.getView(R.id.item_margin_now_cancel_btn).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.item_margin_now_btn).setVisibility(View.GONE);
                helper.getView(R.id.item_margin_now_cancel_btn).setVisibility(View.GONE);
            }
        } else {
            // Any other status, such as 5, hides the amounts but still shows both dates, and it
            // shows no buttons.
            setData(helper, hyphen, hyphen, hyphen, DateUtils.convertFormat(String.valueOf(data.getRepay_intrst_date()), "yyyyMMss", "yyyy/MM/ss"), DateUtils.convertFormat(String.valueOf(data.getMargin_loan_date()), "yyyyMMss", "yyyy/MM/ss"));
            helper.getView(R.id.item_margin_now_btn).setVisibility(View.GONE);
            helper.getView(R.id.item_margin_now_cancel_btn).setVisibility(View.GONE);
        }

        //特殊处理
        if (data != null && data.getMargin_type() == 1) {
            //活期
            helper.getView(R.id.item_margin_now_repay_date_lable_tv).setVisibility(View.INVISIBLE);
            helper.getView(R.id.item_margin_now_repay_date_tv).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.item_margin_now_repay_date_lable_tv).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_margin_now_repay_date_tv).setVisibility(View.VISIBLE);
        }
        // These registrations let the adapter's child-click listener receive taps on either button
        // along with the row position.
        helper.addOnClickListener(R.id.item_margin_now_btn);
        helper.addOnClickListener(R.id.item_margin_now_cancel_btn);
    }


    /**
     * Writes the five status-dependent fields in a fixed order: total owed, principal owed, unpaid
     * interest, repay date and loan date. Callers must pass values in that order.
     */
    private void setData(BaseViewHolder helper, String item_margin_now_surplus_tv,
                         String item_margin_now_surplus_loan_tv,
                         String item_margin_now_unpaid_interset_tv,
                         String item_margin_now_repay_date_tv,
                         String item_margin_now_loan_date_tv) {
        helper.setText(R.id.item_margin_now_surplus_tv, item_margin_now_surplus_tv);
        helper.setText(R.id.item_margin_now_surplus_loan_tv, item_margin_now_surplus_loan_tv);
        helper.setText(R.id.item_margin_now_unpaid_interset_tv, item_margin_now_unpaid_interset_tv);
        helper.setText(R.id.item_margin_now_repay_date_tv, item_margin_now_repay_date_tv);
        helper.setText(R.id.item_margin_now_loan_date_tv, item_margin_now_loan_date_tv);
    }

    /**
     * Maps a loan status to a colour resource id. Statuses 1 through 6 each have their own colour,
     * and any other value, including 7, gets red.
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
