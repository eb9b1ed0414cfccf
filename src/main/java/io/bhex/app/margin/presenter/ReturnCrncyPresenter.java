/*
 * Backs a loan repayment screen. It reads the available balance in the loan currency, loads the
 * loan record being repaid, asks the server for the interest due on a repayment amount, and
 * submits the repayment. Each method sends one MarginApi request and reports to ReturnCrcnyUI. All
 * of them except the interest calculation show a progress dialog from onBefore to onFinish. The
 * presenter keeps no state, so the record id and currency come from the caller on every call.
 */
package io.bhex.app.margin.presenter;

import android.util.Log;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.CalculateInterestResponse;
import io.bhex.sdk.margin.bean.MarginAccountAssetBean;
import io.bhex.sdk.margin.bean.MarginAccountAssetResponse;
import io.bhex.sdk.margin.bean.MarginRecordBean;
import io.bhex.sdk.margin.bean.MarginRecordListResponse;
import io.bhex.sdk.margin.bean.MarginRepayResponse;

import java.util.List;

public class ReturnCrncyPresenter extends BasePresenter<ReturnCrncyPresenter.ReturnCrcnyUI> {


    /**
     * Shows the available quantity of the first account-asset entry. A null list, an empty list or
     * a null first entry leaves the UI unchanged.
     */
    public void queryMarginAccountAsset(String margin_crncy) {

        MarginApi.requestMarginAccountAsset(margin_crncy, new SimpleResponseListener<MarginAccountAssetResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(MarginAccountAssetResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)){
                    List<MarginAccountAssetBean> list = response.getData();
                    if (list != null && list.size() > 0){
                        MarginAccountAssetBean marginAccountAssetBean = list.get(0);
                        if (marginAccountAssetBean != null){
                            getUI().showMarginAvailQty(marginAccountAssetBean.getAvail_qty());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Log.d("", "查询融币资产错误");
            }
        });
    }

    /**
     * Looks up a single record by id, using the same fixed "1;7" filter as the record picker and
     * passing 0 and 1 where the picker passes page and level.
     */
    public void queryMarginRecord(String record_id) {
        MarginApi.requestMarginRecord("", "1;7", record_id, 0, 1, new SimpleResponseListener<MarginRecordListResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(MarginRecordListResponse response) {
                super.onSuccess(response);
                // This check passes false as its second argument, while the asset, interest and
                // repay calls pass true.
                if (GSCodeUtils.isSuccess(response, false)){
                    List<MarginRecordBean> list = response.getData();
                    // An empty result is still reported, as showMarginRecord(null), so the UI must
                    // handle a missing record instead of waiting for another callback.
                    if (list != null && list.size() > 0){
                        getUI().showMarginRecord(list.get(0));
                    }else {
                        getUI().showMarginRecord(null);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Recalculates the interest due on repaying repay_loan_qty of the loan. No dialog is shown, and
     * errors get only the listener's default handling.
     */
    public void queryMarginRepayCalcInterest(int record_id, String repay_loan_qty) {
        MarginApi.requestMarginRepayCalcInterest(record_id, repay_loan_qty, new SimpleResponseListener<CalculateInterestResponse>(){
            @Override
            public void onSuccess(CalculateInterestResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)){
                    // The interest is read from the response as a double and forwarded without
                    // rounding or formatting.
                    double interest = response.getData().getRepay_intrst_qty();
                    getUI().showRepayCalcInterest(interest);
                }
            }
        });
    }

    /**
     * Submits the repayment of repay_qty (principal) of the loan in margin_crncy. Only showMarginrePaySuccess is
     * called on success, so the UI decides what happens next.
     */
    public void queryReturnCmcy(int record_id, String margin_crncy, String repay_qty) {
        MarginApi.requestMarginRepay(record_id, margin_crncy, repay_qty, new SimpleResponseListener<MarginRepayResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(MarginRepayResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)){
                    getUI().showMarginrePaySuccess();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });

    }

    /**
     * showMarginAvailQty receives the quantity as the string from the asset bean, while
     * showRepayCalcInterest receives a number. showMarginrePaySuccess carries no data.
     */
    public interface ReturnCrcnyUI extends AppUI {
        void showMarginAvailQty(String avail_qty);

        void showMarginRecord(MarginRecordBean marginRecordBean);

        void showRepayCalcInterest(double interest);

        void showMarginrePaySuccess();
    }
}
