/*
 * Works with two ids. A purchase record id is turned into a pay order id by queryPayOrderId, and
 * that pay order id is what queryPayOrder, cancelOrder and confirmTransfer use. Each action that
 * changes the order (cancel, pay) ends by querying it again, so updateOrderInfo shows the new
 * state. Paying again makes no server call itself: repayOrder hands the order to the screen for
 * two-step verification, and confirmTransfer then takes the verified result.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.GSResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.pay.PayApi;
import io.bhex.sdk.pay.bean.PayOrderInfo;
import io.bhex.sdk.pay.bean.PayOrderResultResp;
import io.bhex.sdk.pay.bean.QueryOrderInfoResp;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/**
 * A purchase record's pay order: finds it (by the record's id), cancels it, or pays it again
 * through two-step verification.
 */
public class AssetPurchaseDetailPresenter extends BasePresenter<AssetPurchaseDetailPresenter.AssetPurchaseDetailUI> {

    public interface AssetPurchaseDetailUI extends AppUI {
        /**
         * The screen passes its second argument as goTwoVerify's authType, so the presenter hands
         * over the pay order's auth type there.
         */
        void goTwoVerifyActivity(PayOrderInfo.OrderInfoBean orderInfo, String authType, UserInfoBean userInfo);

        void updateOrderInfo(PayOrderInfo payOrderInfo);
    }

    public void queryPayOrderId(String recordId) {
        PayApi.queryPayOrderId(recordId, new SimpleResponseListener<QueryOrderInfoResp>() {
            @Override
            public void onSuccess(QueryOrderInfoResp response) {
                super.onSuccess(response);
                // Only a GS success goes on. Whether the UI is alive is checked later, in
                // queryPayOrder, before anything is shown.
                if (GSCodeUtils.isSuccess(response, true)) {
                    queryPayOrder(response.getOrder_id());
                }
            }
        });
    }

    private void queryPayOrder(String orderId) {
        PayApi.queryPayOrder(orderId, new SimpleResponseListener<PayOrderInfo>() {
            @Override
            public void onSuccess(PayOrderInfo response) {
                super.onSuccess(response);
                // A reply without order info is dropped, so the screen keeps its previous state.
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true) && response.getOrderInfo() != null) {
                    getUI().updateOrderInfo(response);
                }
            }
        });
    }

    public void cancelOrder(final String orderId) {
        PayApi.cancelOrder(orderId, new SimpleResponseListener<GSResponse>() {
            @Override
            public void onSuccess(GSResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    // The order is read again by the same id, so the screen shows its cancelled
                    // status.
                    queryPayOrder(orderId);
                }
            }
        });
    }

    public void repayOrder(PayOrderInfo payOrderInfo) {
        // Nothing happens without a loaded order, for example before queryPayOrder has answered.
        if (payOrderInfo == null || payOrderInfo.getOrderInfo() == null) {
            return;
        }
        getUI().goTwoVerifyActivity(payOrderInfo.getOrderInfo(), payOrderInfo.getAuthType(), payOrderInfo.getUserInfo());
    }

    /**
     * Pays the pay order requestId with the verified code.
     */
    public void confirmTransfer(final String requestId, TwoVerifyBean verify) {
        // verify carries the order id and code from the verification step. requestId is the pay
        // order being settled.
        PayApi.paymentOrderPay(requestId, verify.getOrder_id(), verify.getVerify_code(), new SimpleResponseListener<PayOrderResultResp>() {
            @Override
            public void onSuccess(PayOrderResultResp response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_finance_purchase_success));
                    // The order is read again with requestId, the id passed in, not with verify's
                    // order id.
                    queryPayOrder(requestId);
                }
            }
        });
    }

    public void notifyUpdateTransOrderStatus(String userId, String orderId) {
        // The listener does nothing with the result. An empty string goes where
        // AssetTransferPresenter passes its busi flag, and the user id comes before the order id.
        PayApi.notifyUpdateTransOrderStatus(userId, orderId, "", new SimpleResponseListener<GSResponse>());
    }
}
