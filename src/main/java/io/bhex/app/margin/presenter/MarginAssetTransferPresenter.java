/*
 * Presenter for a margin asset transfer screen. It loads four things and pushes each result to
 * AssetTransferUI: wallet balances, margin account balances, the withdrawable quantity for one
 * currency, and the currencies that can be deposited. A transfer in takes several steps.
 * submitTransfer with type 0 creates a pay order and gives its id to the UI for two-step
 * verification. confirmTransfer then pays that order, and notifyUpdateTransOrderStatus reports it
 * to the margin service, which ends in updateAsset. A transfer out is one request, and its success
 * re-fetches the margin balances.
 */
package io.bhex.app.margin.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.exception.NetException;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.network.response.UISafeKeeper;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.MarginAccountAssetBean;
import io.bhex.sdk.margin.bean.MarginAccountAssetResponse;
import io.bhex.sdk.margin.bean.MarginDepositCrncyBean;
import io.bhex.sdk.margin.bean.MarginDepositCrncyListResponse;
import io.bhex.sdk.margin.bean.MarginTransferAssetRequest;
import io.bhex.sdk.margin.bean.MarginWithdrawableResponse;
import io.bhex.sdk.margin.bean.RequstSuccessResponse;
import io.bhex.sdk.pay.PayApi;
import io.bhex.sdk.pay.bean.PayOrderResultResp;
import io.bhex.sdk.trade.GSTradeApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.CreatePayOrderResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

import java.util.List;

public class MarginAssetTransferPresenter extends BasePresenter<MarginAssetTransferPresenter.AssetTransferUI> {

    /**
     * Returns without any request when the user is not logged in. The progress dialog spans the
     * request, opened in onBefore and closed in onFinish. Only a success code passes
     * avail_withdraw_qty to the UI, as the unparsed string the server sent.
     */
    public void getMarginWithdrawableAsset(String crncyType){
        if(!UserInfo.isLogin()){
            return;
        }

        MarginApi.requestCustWithdrawAvail(crncyType, new SimpleResponseListener<MarginWithdrawableResponse>(){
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
            public void onSuccess(MarginWithdrawableResponse response) {
                super.onSuccess(response);
                if(GSCodeUtils.isSuccess(response, true)){
                    String availWithdrawQty = response.getData().getAvail_withdraw_qty();
                    getUI().updateMarginWithdrawableAssets(availWithdrawQty);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Unlike the withdrawable and wallet queries, this one has no login check and no progress
     * dialog. The currency list reaches the UI only when the response code is a success.
     */
    public void queryMarginDepositCrncy(){
        MarginApi.requestMarginDepositCurrency(new SimpleResponseListener<MarginDepositCrncyListResponse>(){
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(MarginDepositCrncyListResponse response) {
                super.onSuccess(response);
                if(GSCodeUtils.isSuccess(response, true)){
                    getUI().updateMarginDepositCrncy(response.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Here the dialog is closed separately in onSuccess and in onError, not in onFinish, so each
     * path must keep its own dismiss.
     */
    public void getAllBhopAsset(){

        if(!UserInfo.isLogin()){
            return ;
        }
        GSTradeApi.RequestBhopTokenIdAsset("", new SimpleResponseListener<AssetDataResponse>() {

            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");

            }

            @Override
            public void onSuccess(AssetDataResponse assetDataResponse) {
                super.onSuccess(assetDataResponse);
                // Dismissal comes before the code check, so the dialog also closes when the server
                // reports failure.
                getUI().dismissProgressDialog();
                if (CodeUtils.isSuccess(assetDataResponse, true)) {
                    List<AssetDataResponse.ArrayBean> assetDataBeans =  assetDataResponse.getArray();
                    getUI().updateWalletAssets(assetDataBeans);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getUI().dismissProgressDialog();
                // A NetException shows its code and message, for example "code:message". Any other
                // throwable gets a generic text joined from two string resources.
                if (e instanceof NetException) {
                    NetException exception = (NetException) e;
                    ToastUtils.showShort(getActivity(), exception.getCode() + ":" + exception.getShowMessage());
                } else {
                    ToastUtils.showShort(getActivity(),
                            getResources().getString(R.string.get_all_bhop_asset) + getResources().getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Used both for the initial load and to refresh after a successful transfer out. It shows no
     * dialog, and a failure code leaves the UI's margin list as it was.
     */
    public void getAllMarginAccountAsset(){
        MarginApi.requestMarginAccountAsset("", new SimpleResponseListener<MarginAccountAssetResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(MarginAccountAssetResponse response) {
                super.onSuccess(response);
                if(GSCodeUtils.isSuccess(response, true)){
                    getUI().updateMarginAssets(response.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Both branches pass the currency and the quantity string through unchanged; the quantity is
     * never parsed or validated here.
     */
    public void submitTransfer(int transferType, String base_crncy_type, String occur_qty){
        // 0 transfers into the margin account via a pay order; anything else transfers out
        if(transferType == 0){
            MarginApi.createDepositPayOrder(base_crncy_type, occur_qty, new SimpleResponseListener<CreatePayOrderResponse>(){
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
                public void onSuccess(CreatePayOrderResponse response) {
                    super.onSuccess(response);
                    if(GSCodeUtils.isSuccess(response, true)){
                        CreatePayOrderResponse.DataBean dataBean = response.getData();
                        // If the data body is missing, nothing happens, so the verification screen
                        // never opens. The order id passed on becomes the first argument of
                        // confirmTransfer.
                        if(dataBean != null){
                            String order_id = dataBean.getOrder_id();
                            getUI().goTwoVerifyActivity(order_id);
                        }
                    }
                }
            });
        }else{
            MarginTransferAssetRequest request = new MarginTransferAssetRequest();
            request.base_crncy_type = base_crncy_type;
            request.occur_qty = occur_qty;

            // Only this listener is wrapped in UISafeKeeper.guard together with the UI. Every
            // other callback in these presenters calls getUI() directly.
            MarginApi.requstMarginTransferOut(request, UISafeKeeper.guard(getUI(), new SimpleResponseListener<BaseResponse>(){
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
                public void onSuccess(BaseResponse response) {
                    super.onSuccess(response);
                    if(GSCodeUtils.isSuccess(response, true)){

                        ToastUtils.showShort(getActivity(), getString(R.string.string_asset_transfer_success));
                        // Only the margin balances are re-fetched after a transfer out; the wallet
                        // assets are not reloaded here.
                        getAllMarginAccountAsset();
                    }else{
                        // On a failure code the toast shows the server's own message, while a
                        // network error shows a generic server-error string.
                        ToastUtils.showShort(getActivity(), response.getMsg());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.server_error));
                }
            }));
        }
    }

    /**
     * orderId is the pay order from submitTransfer. The bean supplies a second order id and the
     * verification code, so dataBean must be non-null or the call throws before any request.
     */
    public void confirmTransfer(String orderId, TwoVerifyBean dataBean){
        PayApi.paymentOrderPay(orderId, dataBean.getOrder_id(), dataBean.getVerify_code(), new SimpleResponseListener<PayOrderResultResp>(){
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(PayOrderResultResp response) {
                super.onSuccess(response);
                if(CodeUtils.isSuccess(response, true)){
                    ToastUtils.showShort(getActivity(), getString(R.string.string_asset_transfer_success));

                    // The deposit order status is reported only after payment succeeds. A failed
                    // payment gets no toast from this presenter and no status report.
                    notifyUpdateTransOrderStatus(orderId);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * updateAsset runs on any onSuccess without checking the response code, unlike the other
     * success handlers here.
     */
    public void notifyUpdateTransOrderStatus(String orderId){
        MarginApi.notifyUpdateDepositOrderStatus(orderId, new SimpleResponseListener<RequstSuccessResponse>(){
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(RequstSuccessResponse response) {
                super.onSuccess(response);
                getUI().updateAsset();
                DebugLog.e("通知划转成功");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Implemented by the hosting view. showProgressDialog and dismissProgressDialog, called above,
     * are reached through AppUI.
     */
    public interface AssetTransferUI extends AppUI{

        void updateWalletAssets(List<AssetDataResponse.ArrayBean> arrayBean);

        void updateMarginAssets(List<MarginAccountAssetBean> marginAccountAssetBeans);

        void updateMarginWithdrawableAssets(String availWithdrawQty);

        void updateMarginDepositCrncy(List<MarginDepositCrncyBean> marginDepositCrncyBeans);

        /**
         * Despite the parameter name, it receives the pay order id created in submitTransfer.
         */
        void goTwoVerifyActivity(String twoVerifyBean);

        void updateAsset();
    }
}
