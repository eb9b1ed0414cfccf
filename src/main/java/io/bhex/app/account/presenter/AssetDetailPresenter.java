/*
 * Three separate requests feed the detail screen, and none of them depends on another's result.
 * Each callback first checks that the UI is still alive and that the response code is a success,
 * so a late or failed reply never reaches the view. Each success answers through its own UI
 * method.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.LoginApi;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.FeeBeanResponse;

import java.util.List;

/**
 * Token asset detail: the wallet balance of the token, its withdraw quota, and the user's
 * security settings that decide whether withdraw may open.
 */
public class AssetDetailPresenter extends BasePresenter<AssetDetailPresenter.AssetDetailUI> {

    public interface AssetDetailUI extends AppUI {
        void showAsset(AssetDataResponse.ArrayBean asset);

        void showFeeInfo(FeeBeanResponse fee);

        void requestUserInfoSuccess(UserInfoBean userInfo);
    }

    public void getAsset(String tokenId) {
        AssetApi.RequestTokenIdAsset(tokenId, new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && CodeUtils.isSuccess(response)) {
                    List<AssetDataResponse.ArrayBean> list = response.getArray();
                    // Only the first array entry is shown. An empty or absent array passes null,
                    // so showAsset must handle a missing balance.
                    getUI().showAsset(list != null && !list.isEmpty() ? list.get(0) : null);
                }
            }
        });
    }

    public void getQuotaInfo(String tokenId, String chainType) {
        AssetApi.RequestWithdrawQuota(tokenId, chainType, new SimpleResponseListener<FeeBeanResponse>() {
            @Override
            public void onSuccess(FeeBeanResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && CodeUtils.isSuccess(response)) {
                    getUI().showFeeInfo(response);
                }
            }
        });
    }

    public void getUserInfo() {
        LoginApi.getUserInfo(new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean response) {
                super.onSuccess(response);
                // Only this call passes true as the second argument of CodeUtils.isSuccess. The
                // asset and quota calls use the one-argument form.
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true)) {
                    getUI().requestUserInfoSuccess(response);
                }
            }
        });
    }
}
