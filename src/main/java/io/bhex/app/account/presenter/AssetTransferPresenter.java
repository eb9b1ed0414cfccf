/*
 * Loads the balances the transfer screen offers (wallet assets, CMB assets and DDO currencies),
 * each through its own callback, then checks and routes one transfer in submitTransfer. Routing
 * reads only the two asset types. Wallet to CMB creates a pay order and hands its id and busi flag
 * to the screen for two-step verification; confirmTransfer then pays it and notifies the GS side.
 * A CMB or DDO source uses a GS transfer-out whatever the target. Any other pair uses the broker
 * transfer. Each successful path ends in transferred.
 */
package io.bhex.app.account.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.NumberUtils;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.network.response.GSResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.asset.bean.AssetType;
import io.bhex.sdk.datamanager.DdoDataManager;
import io.bhex.sdk.pay.PayApi;
import io.bhex.sdk.pay.bean.PayOrderResultResp;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.GSAssetApi;
import io.bhex.sdk.trade.GSTradeApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.CreatePayOrderResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;
import io.bhex.sdk.trade.gsbean.GSDdoCrncyTunListResponse;

import java.util.List;

/**
 * Transfers between the user's accounts. Wallet -> CMB goes through a pay order confirmed with
 * two-step verification; CMB -> wallet and DDO -> wallet have their own GS calls; the other pairs
 * go through the broker's transfer. The screen closes once the amount has moved.
 */
public class AssetTransferPresenter extends BasePresenter<AssetTransferPresenter.AssetTransferUI> {

    public interface AssetTransferUI extends AppUI {
        void updateAssets(List<AssetDataResponse.DataBean> assets);

        void updateBhopAssets(List<AssetDataResponse.ArrayBean> assets);

        void goTwoVerifyActivity(String orderId, String busiFlag);

        void updateDdoTokens(List<GSDdoCrncyTunListResponse.DataBean> tokens);

        void callBackPressed();
    }

    /**
     * Wallet balances of every token.
     */
    public void getAllBhopAsset() {
        GSTradeApi.RequestBhopTokenIdAsset("", new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && CodeUtils.isSuccess(response) && response.getArray() != null) {
                    getUI().updateBhopAssets(response.getArray());
                }
            }
        });
    }

    /**
     * CMB balances of every currency.
     */
    public void getAllCmbAsset() {
        GSTradeApi.RequestTokenIdAsset("", "507", new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                // CMB balances arrive in getData, while wallet balances arrive in getArray, so the
                // two lists have different types.
                if (getUI().isAlive() && GSCodeUtils.isSuccess(response) && response.getData() != null) {
                    getUI().updateAssets(response.getData());
                }
            }
        });
    }

    /**
     * The DDO currencies (tokens the DDO account holds).
     */
    public void getDdoCrncy() {
        DdoDataManager.getInstance().requestDdoCrncy(false, new SimpleResponseListener<GSDdoCrncyTunListResponse>() {
            @Override
            public void onSuccess(GSDdoCrncyTunListResponse response) {
                super.onSuccess(response);
                // The array is passed on without a null check, so updateDdoTokens must accept
                // null.
                if (getUI().isAlive() && GSCodeUtils.isSuccess(response)) {
                    getUI().updateDdoTokens(response.getArray());
                }
            }
        });
    }

    /**
     * Checks the amount against the available balance (free, null until it has loaded), then
     * moves it.
     */
    public void submitTransfer(AssetType source, AssetType target, final String token, final String amount, String free) {
        // The checks run in this order, and each failure only shows a toast: missing selection,
        // then a non-positive amount, then an amount over free, and only then the login check.
        if (source == null || target == null || TextUtils.isEmpty(token)) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_select_transfer_token));
            return;
        }
        // NumberUtils.sub compares the values as numbers, so an amount of "0.00" gives 0 and is
        // refused, while "0.01" passes.
        if (TextUtils.isEmpty(amount) || NumberUtils.sub(amount, "0") <= 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_asset_transfer_input_amount));
            return;
        }
        // An empty free refuses every amount. With free 5, an amount of 5.1 gives 0.1 > 0 and is
        // refused, while 5 gives 0 and passes.
        if (TextUtils.isEmpty(free) || NumberUtils.sub(amount, free) > 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_greater_than_asset1));
            return;
        }
        if (!UserInfo.isLogin(getActivity(), "login_caller_main")) {
            return;
        }
        // The first branch below needs both the source and target types; the CMB and DDO branches
        // look only at the source.
        int from = source.getAssetType();
        int to = target.getAssetType();
        if (from == AssetType.ASSET_TYPE.ASSET_WALLET.getType() && to == AssetType.ASSET_TYPE.ASSET_CMB.getType()) {
            GSAssetApi.createCmbTransOrder(token, amount, new SimpleResponseListener<CreatePayOrderResponse>() {
                @Override
                public void onSuccess(CreatePayOrderResponse response) {
                    super.onSuccess(response);
                    // No funds move yet. The screen has to verify and then call confirmTransfer
                    // with this order id and busi flag.
                    if (GSCodeUtils.isSuccess(response, true) && response.getData() != null) {
                        getUI().goTwoVerifyActivity(response.getData().getOrder_id(), response.getData().getBusi_flag());
                    }
                }
            });
        } else if (from == AssetType.ASSET_TYPE.ASSET_CMB.getType()) {
            GSAssetApi.cmbTransferOut(token, amount, gsDone());
        } else if (from == AssetType.ASSET_TYPE.ASSET_DDO.getType()) {
            GSAssetApi.ddoTransferOut(token, amount, gsDone());
        } else {
            AssetApi.Transfer(source.getRequestParam(), target.getRequestParam(), token, amount, new SimpleResponseListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    super.onSuccess(response);
                    if (CodeUtils.isSuccess(response, true)) {
                        transferred();
                    }
                }
            });
        }
    }

    /**
     * Builds a new listener on each call. The CMB and DDO transfer-outs both finish through it.
     */
    private SimpleResponseListener<GSResponse> gsDone() {
        return new SimpleResponseListener<GSResponse>() {
            @Override
            public void onSuccess(GSResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    transferred();
                }
            }
        };
    }

    /**
     * The toast shows even if the screen is gone; only closing the screen waits for a live UI.
     */
    private void transferred() {
        ToastUtils.showShort(getActivity(), getString(R.string.string_asset_transfer_success));
        if (getUI().isAlive()) {
            getUI().callBackPressed();
        }
    }

    /**
     * Pays the pay order requestId with the verified code; then tells the GS side.
     */
    public void confirmTransfer(final String requestId, TwoVerifyBean verify, final String busiFlag) {
        PayApi.paymentOrderPay(requestId, verify.getOrder_id(), verify.getVerify_code(), new SimpleResponseListener<PayOrderResultResp>() {
            @Override
            public void onSuccess(PayOrderResultResp response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    // requestId is sent as the order id, with the current user id. The screen
                    // closes without waiting for this notification's result.
                    notifyUpdateTransOrderStatus(requestId, UserInfo.getUserId(), busiFlag);
                    transferred();
                }
            }
        });
    }

    /**
     * This method takes orderId before userId, while PayApi takes userId first, so the two are
     * swapped when passed on.
     */
    public void notifyUpdateTransOrderStatus(String orderId, String userId, String busiFlag) {
        PayApi.notifyUpdateTransOrderStatus(userId, orderId, busiFlag, new SimpleResponseListener<GSResponse>());
    }
}
