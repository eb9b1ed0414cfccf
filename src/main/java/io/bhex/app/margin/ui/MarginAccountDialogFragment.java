/*
 * Shows a margin account's safety degree, loan and asset figures in a full-size dialog anchored to
 * the bottom of the screen. Values come first from the bean passed to the constructor, if any, and
 * are requested again from MarginApi on each onResume. updateAccountSafetyDegree is the only
 * method that writes the views, and it ignores data whose update_times is older than the data
 * already held. Tapping the shadow area dismisses the dialog, the two buttons open other screens,
 * and the dismissal is forwarded to the caller's listener.
 */
package io.bhex.app.margin.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.MarginSafetyDegreeBean;
import io.bhex.sdk.margin.bean.MarginSafetyDegreeResponse;

@SuppressLint("ValidFragment")
public class MarginAccountDialogFragment extends DialogFragment implements View.OnClickListener {

    private RelativeLayout shadowrl;
    private DialogInterface.OnDismissListener mOnDismissListener;

    private TextView marginSafetyValueTv, marginSafetyTipTv, marginAmountValueTv, marginAssetValueTv, depositValueTv, totalAssetValueTv;
    private Button marginBtn, transferBtn;

    /**
     * The most recently applied data; its update_times is the baseline that every incoming update
     * is compared against.
     */
    private MarginSafetyDegreeBean marginAccountSafetyDegree;

    /**
     * Used when the framework restores the dialog; the degree then comes from onResume's request.
     */
    public MarginAccountDialogFragment() {
    }

    /**
     * These arguments are kept only in fields. A dialog that the framework re-creates goes through
     * the no-argument constructor with both fields null, so onDismiss then skips the listener.
     */
    @SuppressLint("ValidFragment")
    public MarginAccountDialogFragment(MarginSafetyDegreeBean marginAccountSafetyDegree, DialogInterface.OnDismissListener onDismissListener) {
        this.marginAccountSafetyDegree = marginAccountSafetyDegree;
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for the theme to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.margin_account_dialog_fragment_layout, container, false);
        Window window = getDialog().getWindow();
        // A fully transparent window background lets the layout, including shadow_rl, draw the
        // whole window, which is stretched to match the parent in both directions.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        initView(view);
        initEvent();

        return view;
    }

    private void initView(View view) {
        shadowrl = view.findViewById(R.id.shadow_rl);
        marginSafetyValueTv = view.findViewById(R.id.safety_value_tv);
        marginSafetyTipTv = view.findViewById(R.id.margin_safety_tip_tv);
        marginAmountValueTv = view.findViewById(R.id.margin_amount_value_tv);
        marginAssetValueTv = view.findViewById(R.id.margin_asset_value_tv);
        depositValueTv = view.findViewById(R.id.deposit_value_tv);
        totalAssetValueTv = view.findViewById(R.id.margin_total_asset_value_tv);
        marginBtn = view.findViewById(R.id.margin_btn);
        transferBtn = view.findViewById(R.id.transfer_btn);

        // Without a constructor bean the fields stay blank until the onResume request succeeds.
        if(marginAccountSafetyDegree != null) {
            updateAccountSafetyDegree(marginAccountSafetyDegree);
        }
    }

    private void updateAccountSafetyDegree(MarginSafetyDegreeBean marginSafetyDegreeBean) {
        // Guard against stale data: if 10 is held, an update stamped 9 is dropped and one stamped
        // 10 or more is applied. The call from initView passes the held bean itself, so the equal
        // times let it through.
        if(this.marginAccountSafetyDegree != null
                && marginSafetyDegreeBean.getUpdate_times() < this.marginAccountSafetyDegree.getUpdate_times()) {
            return;
        }

        this.marginAccountSafetyDegree = marginSafetyDegreeBean;

        // Green is used for any status other than 4, 2 or 3, including null, because each
        // comparison calls equals on the literal.
        int safeColor = ContextCompat.getColor(getActivity(), R.color.green);
        if ("4".equals(marginSafetyDegreeBean.getSafe_ratio_status())) {
            safeColor = ContextCompat.getColor(getActivity(), R.color.red);
        } else if ("2".equals(marginSafetyDegreeBean.getSafe_ratio_status())) {
            safeColor = ContextCompat.getColor(getActivity(), R.color.orange);
        } else if ("3".equals(marginSafetyDegreeBean.getSafe_ratio_status())) {
            safeColor = ContextCompat.getColor(getActivity(), R.color.color_f98700);
        }
        marginSafetyValueTv.setTextColor(safeColor);
        // Both ratios are multiplied by 100 before formatting, so a safe_ratio of 1.5 is passed as
        // 150.
        marginSafetyValueTv.setText(getString(R.string.string_margin_sefety_value, marginSafetyDegreeBean.getSafe_ratio() * 100));
        marginSafetyTipTv.setText(Html.fromHtml(getString(R.string.string_margin_safety_tip, marginSafetyDegreeBean.getMargin_stop_line() * 100)));

        marginAmountValueTv.setText(NumberUtils.roundFormat(marginSafetyDegreeBean.getMargin_qty(), 4) + " " + marginSafetyDegreeBean.getMargin_crncy());
        marginAssetValueTv.setText(NumberUtils.roundFormat(marginSafetyDegreeBean.getLoan_asset_qty(), 4) + " " + marginSafetyDegreeBean.getAsset_crncy_type());
        // Deposit is total minus loan, both parsed with Double.valueOf; a total of 12.5 and a loan
        // of 2.5 give 10.0, which is passed to roundFormat with scale 4 like the other amounts.
        double depositVal = Double.valueOf(marginSafetyDegreeBean.getTotal_asset_qty()) - Double.valueOf(marginSafetyDegreeBean.getLoan_asset_qty());
        depositValueTv.setText(NumberUtils.roundFormat(depositVal, 4) + " " + marginSafetyDegreeBean.getAsset_crncy_type());
        totalAssetValueTv.setText(NumberUtils.roundFormat(marginSafetyDegreeBean.getTotal_asset_qty(), 4) + " " + marginSafetyDegreeBean.getAsset_crncy_type());
    }

    private void initEvent() {
        shadowrl.setOnClickListener(this);
        marginBtn.setOnClickListener(this);
        transferBtn.setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The caller's listener runs after the framework's own dismissal handling.
        if(mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The degree is re-fetched on every resume. Only responses that GSCodeUtils reports as
        // successful, and that arrive while the dialog is still added, are applied, and they
        // still pass the update_times check.
        MarginApi.requestMarginSafetyDegree(new SimpleResponseListener<MarginSafetyDegreeResponse>() {
            @Override
            public void onSuccess(MarginSafetyDegreeResponse response) {
                super.onSuccess(response);
                if(GSCodeUtils.isSuccess(response) && isAdded()) {
                    updateAccountSafetyDegree(response.getData());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the shadow area closes the dialog; the two buttons navigate and leave it open.
        switch (view.getId()) {
            case R.id.shadow_rl:
                closePop();
                break;
            case R.id.margin_btn:
                IntentUtils.goMargin(getActivity());
                break;
            case R.id.transfer_btn:
                IntentUtils.goMarginAssetTrans(getActivity());
                break;
            default:
                break;
        }
    }

    public void closePop() {
        // The dialog is dismissed only while it is showing, so no dismiss is requested for a
        // dialog that is already hidden.
        if (getDialog().isShowing()) {
            dismiss();
        }


    }
}
