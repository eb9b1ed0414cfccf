/*
 * Binds a closed margin-loan record to a history row with its currency, timestamps, quantity,
 * rates and total interest. Dates that come as a date part and a time part are joined into one
 * fourteen-digit stamp and reformatted for display. Type 1 records hide the rows for days, delay
 * rate and expiry. Other records show and fill those rows.
 */
package io.bhex.app.margin.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import io.bhex.app.R;
import io.bhex.app.margin.adapter.MarginManageAdapter;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.datamanager.GSConstantDataManager;
import io.bhex.sdk.margin.bean.MarginRecordBean;

/**
 * Draws rows for MarginManageAdapter when the adapter is built with ITEM_TYPE_HISTORY.
 */
public class MarginHistoryProvider extends BaseItemProvider<MarginRecordBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return MarginManageAdapter.ITEM_TYPE_HISTORY;
    }

    @Override
    public int layout() {
        return R.layout.item_margin_history_layout;
    }

    @Override
    public void convert(BaseViewHolder helper, MarginRecordBean data, int position) {
        // The currency code and the "margin_type" label are joined with no separator, such as the
        // code followed directly by the type name.
        helper.setText(R.id.item_margin_history_currency_tv, data.getMargin_crncy() + GSConstantDataManager.getInstance().getValue("margin_type", data.getMargin_type() + ""));
        // The time is zero-padded to six digits so the stamp matches yyyyMMddHHmmss. For example,
        // date 20200105 and time 93015 become "20200105093015", which displays as "2020/01/05
        // 09:30:15".
        helper.setText(R.id.item_margin_history_close_time_tv, DateUtils.convertFormat(data.getUpdate_date() + String.format("%06d", data.getUpdate_time()), "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss"));
        helper.setText(R.id.item_margin_history_number_tv, data.getRow_id() + "");
        helper.setText(R.id.item_margin_history_type_tv, GSConstantDataManager.getInstance().getValue("margin_type", String.valueOf(data.getMargin_type())));
        // The quantity is shown raw, without rounding or trimming, followed by a space and the
        // currency code.
        helper.setText(R.id.item_margin_history_amount_tv, data.getMargin_qty() + " " + data.getMargin_crncy());
        helper.setText(R.id.item_margin_history_interest_rate_tv, mContext.getString(R.string.string_margin_record_interest_rate_value, data.getDaily_intrst_rate() * 1000));
        // Total interest is rounded to 8 decimals and trailing zeros are trimmed. The currency
        // code follows with no space, so 0.12300000 shows as "0.123" plus the code.
        helper.setText(R.id.item_margin_history_gross_interest_tv, NumberUtils.subZeroAndDot(NumberUtils.roundFormat(data.getTotal_intrst(), 8)) + data.getMargin_crncy());
        helper.setText(R.id.item_margin_history_interest_type_tv, GSConstantDataManager.getInstance().getValue("settle_intrst_type", data.getSettle_intrst_type() + ""));
        helper.setText(R.id.item_margin_history_repay_data_tv, DateUtils.convertFormat(data.getMargin_loan_date() + String.format("%06d", data.getMargin_loan_time()), "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss"));
        helper.setText(R.id.item_margin_history_settle_date_tv, DateUtils.convertFormat(data.getRepay_intrst_date() + String.format("%06d", data.getRepay_intrst_time()), "yyyyMMddHHmmss", "yyyy/MM/dd HH:mm:ss"));
        //特殊处理
        if (data.getMargin_type() == 1) {
            //活期
            helper.getView(R.id.item_margin_history_days_ll).setVisibility(View.GONE);
            helper.getView(R.id.item_margin_history_delay_daily_interest_rate_ll).setVisibility(View.GONE);
            helper.getView(R.id.item_margin_history_expiry_days_ll).setVisibility(View.GONE);
        } else {
            // Rows are recycled, so the non-type-1 branch must set these rows back to VISIBLE.
            // Without that, a row last used for a type 1 record would keep them hidden.
            helper.getView(R.id.item_margin_history_days_ll).setVisibility(View.VISIBLE);
            helper.setText(R.id.item_margin_history_days_tv, mContext.getString(R.string.string_margin_record_days_value, data.getMargin_days()));
            helper.getView(R.id.item_margin_history_delay_daily_interest_rate_ll).setVisibility(View.VISIBLE);
            helper.setText(R.id.item_margin_history_delay_daily_interest_rate_tv, mContext.getString(R.string.string_margin_record_delay_daily_interest_rate_value, data.getDelay_daily_intrst_rate() * 1000));
            helper.getView(R.id.item_margin_history_expiry_days_ll).setVisibility(View.VISIBLE);
            // The expiry value comes from getRepay_date alone, with no time part added.
            helper.setText(R.id.item_margin_history_expiry_days_tv, DateUtils.convertFormat(data.getRepay_date() + "", "yyyyMMss", "yyyy/MM/ss"));
        }

    }

}
