/*
 * Fetches one token's deposit address for the screen. The request goes out with an empty second
 * argument. The reply reaches showAddress only when it counts as a success and the screen is still
 * alive.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.CoinAddressBean;

/**
 * Deposit: the user's deposit address of a token.
 */
public class RechargeCoinPresenter extends BasePresenter<RechargeCoinPresenter.RechargeCoinUI> {

    public interface RechargeCoinUI extends AppUI {
        void showAddress(CoinAddressBean address);
    }

    public void getAddress(String tokenId) {
        AssetApi.RequestDepositAddress(tokenId, "", new SimpleResponseListener<CoinAddressBean>() {
            @Override
            public void onSuccess(CoinAddressBean response) {
                super.onSuccess(response);
                // The isAlive check keeps a reply that arrives after the screen closed away from
                // its views.
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true)) {
                    getUI().showAddress(response);
                }
            }
        });
    }
}
