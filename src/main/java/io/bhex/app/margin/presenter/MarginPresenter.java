/*
 * Drives a margin-borrowing screen. It loads the borrowable currencies, the lending pool's
 * balance, the user's remaining borrowing limit and an interest scheme, and hands each result to
 * MarginUI. It then validates a borrow and submits it. Each method sends one request and reacts in
 * its listener callbacks, and the loading calls wrap it in a progress dialog opened in onBefore
 * and closed in onFinish. doMargin relies on the caller passing values gathered by the earlier
 * queries, and a successful borrow closes the activity.
 */
package io.bhex.app.margin.presenter;

import android.text.TextUtils;
import android.util.Log;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.NumberUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.datamanager.GSMarginDataManager;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.CustAvailMarginResponse;
import io.bhex.sdk.margin.bean.MarginAccountAssetResponse;
import io.bhex.sdk.margin.bean.MarginCurrencyBean;
import io.bhex.sdk.margin.bean.MarginCurrencyListResponse;
import io.bhex.sdk.margin.bean.MarginInterestBean;
import io.bhex.sdk.margin.bean.MarginInterestListResponse;
import io.bhex.sdk.margin.bean.MarginLoanResponse;
import io.bhex.sdk.margin.bean.MarginPoolAssetBean;
import io.bhex.sdk.margin.bean.MarginPoolAssetResponse;

import java.util.List;

public class MarginPresenter extends BasePresenter<MarginPresenter.MarginUI>{

    /**
     * Loads the borrowable currencies through GSMarginDataManager rather than MarginApi. No dialog
     * is shown, and an error is only logged.
     */
    public void getAvaliableMarginTokens() {
        GSMarginDataManager.getInstance().requestMarginCrncyList(new SimpleResponseListener<MarginCurrencyListResponse>() {
            @Override
            public void onSuccess(MarginCurrencyListResponse response) {
                super.onSuccess(response);
                // Only a null data list is filtered out. There is no GSCodeUtils check here, so an
                // empty list still reaches showMarginTokens.
                if (response.getData() != null){
                    getUI().showMarginTokens(response.getData());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Log.d("", "查询可融币种错误");
            }
        });
    }


    /**
     * Fetches the lending pool's balance for one currency and shows its first entry. The caller
     * later passes this quantity to doMargin as pool_available_qty.
     */
    public void queryMarginPoolAsset(String margin_crncy) {
        MarginApi.requestMarginPoolAsset(margin_crncy, new SimpleResponseListener<MarginPoolAssetResponse>(){
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(MarginPoolAssetResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response)){
                    List<MarginPoolAssetBean> datas = response.getData();
                    // A null or empty list is treated as a pool with nothing to lend. The toast
                    // fills the currency code into the pool-not-enough string, the same message
                    // doMargin uses.
                    if (datas != null && datas.size() > 0){
                        getUI().showMarginPoolAsset(datas.get(0));
                    }else {
                        ToastUtils.showShort(getResources().getString(R.string.string_margin_pool_not_enough, margin_crncy));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }


    public void queryMarginAccountAsset(String marginCrncy) {
        MarginApi.requestMarginAccountAsset(marginCrncy, new SimpleResponseListener<MarginAccountAssetResponse>(){
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(MarginAccountAssetResponse response) {
                super.onSuccess(response);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Fetches how much of marginCrncy the user may still borrow, behind a loading dialog. The
     * value shown is what doMargin later receives as margin_max_qty.
     */
    public void queryMarginAvailable(String marginCrncy) {
        MarginApi.requestMarginAvailable(marginCrncy, new SimpleResponseListener<CustAvailMarginResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(CustAvailMarginResponse response) {
                super.onSuccess(response);
                // Unlike queryMarginPoolAsset, this passes true as a second isSuccess argument. A
                // null data bean is skipped, so showMarginAvailable is not called with missing
                // data.
                if (GSCodeUtils.isSuccess(response, true)){
                    CustAvailMarginResponse.DataBean dataBean = response.getData();
                    if (dataBean != null){
                        getUI().showMarginAvailable(dataBean.getAvail_margin_qty());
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
     * Loads interest schemes for the given margin and settlement types and shows only the first
     * one. Its margin_type must match the type later passed to doMargin.
     */
    public void queryMarginInterest(String margin_crncy, int margin_type, int settle_intrst_type) {
        MarginApi.requestMarginInterest(margin_crncy, margin_type, settle_intrst_type, new SimpleResponseListener<MarginInterestListResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(MarginInterestListResponse response) {
                super.onSuccess(response);
                // The response code is not checked here, so any non-empty data list is used.
                List<MarginInterestBean> datas = response.getData();
                if (datas != null && datas.size() > 0){
                    getUI().updateMarginInterest(datas.get(0));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Validates the borrow in a fixed order and stops at the first failure with a toast: currency,
     * scheme, amount, minimum, pool balance, then maximum. The request is sent only when every
     * check passes.
     */
    public void doMargin(int marging_type, String amount, String margin_max_qty, String pool_available_qty, MarginInterestBean interestBean, MarginCurrencyBean currencyBean, boolean is_all) {
        if (currencyBean == null || TextUtils.isEmpty(currencyBean.getMargin_crncy())){
            ToastUtils.showShort(getString(R.string.string_select_margin_token));
            return;
        }
        // The scheme must have the same margin type as the request, so a scheme loaded for another
        // type is rejected here.
        if (interestBean == null || marging_type != interestBean.getMargin_type()){
            ToastUtils.showShort(getString(R.string.string_margin_select_instrst));
            return;
        }
        if (TextUtils.isEmpty(amount)){
            ToastUtils.showShort(getString(R.string.string_margin_input_amount));
            return;
        }
        String margin_crcny = currencyBean.getMargin_crncy();
        String margin_min_qty = currencyBean.getMargin_min_qty();
        // This is the amount minus the minimum. For example, amount "5" with minimum "1" gives 4
        // and passes, "0.5" gives -0.5 and is rejected, and an amount equal to the minimum gives 0
        // and passes.
        double qty = NumberUtils.sub(amount, margin_min_qty);
        if (qty < 0) {
            ToastUtils.showLong(getActivity(), getString(R.string.string_margin_qty_not_be_less_tips) + margin_min_qty + margin_crcny);
            return;
        }

        // An empty pool quantity, such as one from a pool query that has not answered yet, is
        // reported as an empty pool.
        if (TextUtils.isEmpty(pool_available_qty)){
            ToastUtils.showLong(getActivity(), getResources().getString(R.string.string_margin_pool_not_enough, margin_crcny));
            return;
        }
        double pool_qty = io.bhex.app.utils.NumberUtils.sub(amount, pool_available_qty);

        // Only a positive difference fails. Amount "5" against a pool of "3" gives 2 and is
        // rejected, while borrowing exactly the pool ("3" against "3") gives 0 and passes.
        if (pool_qty > 0){
            ToastUtils.showLong(getActivity(), getResources().getString(R.string.string_margin_pool_not_enough, margin_crcny));
            return;
        }

        // With no maximum known, the message states a maximum of 0 in the currency.
        if (TextUtils.isEmpty(margin_max_qty)){
            ToastUtils.showLong(getActivity(),  getString(R.string.string_margin_qty_not_be_greater_tips) + 0 + margin_crcny);
            return;
        }
        // This follows the same rule as the pool check: amount "5" against a maximum of "10" gives
        // -5 and passes. The message quotes the maximum exactly as it was received.
        double max_qty = io.bhex.app.utils.NumberUtils.sub(amount, margin_max_qty);
        if (max_qty > 0) {
            ToastUtils.showLong(getActivity(), getString(R.string.string_margin_qty_not_be_greater_tips) + margin_max_qty + margin_crcny);
            return;
        }

        // The scheme's days, row id and update times are sent, so the request refers to the exact
        // scheme that was validated. is_all is already in amount; no coupon is used.
        MarginApi.requestDoMargin(margin_crcny, amount, marging_type, String.valueOf(interestBean.getMargin_days()), interestBean.getRow_id(), interestBean.getUpdate_times(), false, new SimpleResponseListener<MarginLoanResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(MarginLoanResponse response) {
                super.onSuccess(response);
                // On success a toast is shown and the hosting activity is finished, which ends the
                // borrow screen.
                if (GSCodeUtils.isSuccess(response, true)){
                    ToastUtils.showShort(getString(R.string.string_do_margin_success));
                    getActivity().finish();
                }

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * These are the callbacks the presenter drives. Each one receives one decoded result from a
     * network listener.
     */
    public interface MarginUI extends AppUI {
        void showMarginTokens(List<MarginCurrencyBean> baseCoins);

        void showMarginAvailable(String availableQty);

        void updateMarginInterest(MarginInterestBean marginInterestBean);

        void showMarginPoolAsset(MarginPoolAssetBean datas);
    }
}
