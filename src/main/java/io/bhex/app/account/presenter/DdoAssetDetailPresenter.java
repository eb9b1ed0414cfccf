/*
 * Sends three independent requests about one currency id and forwards the matching rows to the UI.
 * Each callback acts only if the UI is alive, GSCodeUtils accepts the response and its array is
 * not null. It then scans the array and passes on each row whose base_crncy_type equals tokenId,
 * through the UI method of that request. The three calls share no state, so they can be made in
 * any order, and each answer arrives on its own.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.datamanager.DdoDataManager;
import io.bhex.sdk.trade.GSAssetApi;
import io.bhex.sdk.trade.gsbean.CoCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.CustCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.GSDdoCrncyTunListResponse;

/**
 * DDO asset detail of one currency: the user's calculating power, the company's, and the
 * currency's purchase window. Each answer reaches the UI only for the asked currency.
 */
public class DdoAssetDetailPresenter extends BasePresenter<DdoAssetDetailPresenter.DdoAssetDetailUI> {

    public interface DdoAssetDetailUI extends AppUI {
        void showPower(CustCalcPowerListResponse.DataBean dataBean);

        void updateDdoCrncy(GSDdoCrncyTunListResponse.DataBean dataBean);

        void updateCoCalcPower(CoCalcPowerListResponse.DataBean dataBean);
    }

    /**
     * tokenId is both sent with the request and used to filter the rows, so a row of another
     * currency is dropped. If several rows match, showPower is called once per row, in array
     * order. tokenId must be non-null, since equals is called on it inside the callback.
     */
    public void getPower(final String tokenId) {
        GSAssetApi.getCustCalcPower(tokenId, new SimpleResponseListener<CustCalcPowerListResponse>() {
            @Override
            public void onSuccess(CustCalcPowerListResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && GSCodeUtils.isSuccess(response) && response.getArray() != null) {
                    for (CustCalcPowerListResponse.DataBean b : response.getArray()) {
                        if (tokenId.equals(b.getBase_crncy_type())) {
                            getUI().showPower(b);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same pattern as getPower, but the matching rows go to updateCoCalcPower.
     */
    public void getCoCalcPower(final String tokenId) {
        GSAssetApi.getCoCalcPower(tokenId, new SimpleResponseListener<CoCalcPowerListResponse>() {
            @Override
            public void onSuccess(CoCalcPowerListResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && GSCodeUtils.isSuccess(response) && response.getArray() != null) {
                    for (CoCalcPowerListResponse.DataBean b : response.getArray()) {
                        if (tokenId.equals(b.getBase_crncy_type())) {
                            getUI().updateCoCalcPower(b);
                        }
                    }
                }
            }
        });
    }

    public void getDdoCrncy(final String tokenId) {
        // Unlike the other two requests, this one does not take tokenId. It asks the shared
        // DdoDataManager for the currency list, passing true, and the currency is picked out here.
        DdoDataManager.getInstance().requestDdoCrncy(true, new SimpleResponseListener<GSDdoCrncyTunListResponse>() {
            @Override
            public void onSuccess(GSDdoCrncyTunListResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && GSCodeUtils.isSuccess(response) && response.getArray() != null) {
                    for (GSDdoCrncyTunListResponse.DataBean b : response.getArray()) {
                        // A null row is skipped before its currency is read.
                        if (b != null && tokenId.equals(b.getBase_crncy_type())) {
                            getUI().updateDdoCrncy(b);
                        }
                    }
                }
            }
        });
    }
}
