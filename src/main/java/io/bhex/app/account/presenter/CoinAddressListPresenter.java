/*
 * Loads a token's saved withdraw addresses and adds new ones, passing results to
 * CoinAddressListUI. addAddress checks locally that the address is not empty, sends it with its
 * remark, and on success tells the UI and calls getAddressList again so the shown list includes
 * the new entry. Both callbacks act only while the UI is alive and CodeUtils.isSuccess accepts the
 * response.
 */
package io.bhex.app.account.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.CoinAddressBean;

import java.util.List;

/**
 * The saved withdraw addresses of a token: the list and adding one.
 */
public class CoinAddressListPresenter extends BasePresenter<CoinAddressListPresenter.CoinAddressListUI> {

    public interface CoinAddressListUI extends AppUI {
        void showAddressList(List<CoinAddressBean> list);

        void addressAdded();
    }

    public void getAddressList(String tokenId) {
        AssetApi.RequestAddressList(tokenId, new SimpleResponseListener<AssetApi.AddressListResponse>() {
            @Override
            public void onSuccess(AssetApi.AddressListResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true)) {
                    // The array goes to the UI as received, with no filtering or sorting here.
                    getUI().showAddressList(response.array);
                }
            }
        });
    }

    public void addAddress(final String tokenId, String address, String remark) {
        // An empty or null address ends here with a toast and no request; the remark is not
        // checked.
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_input_withdraw_address));
            return;
        }
        AssetApi.AddAddress(tokenId, address, remark, new SimpleResponseListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true)) {
                    getUI().addressAdded();
                    // Reloading the same tokenId after addressAdded refreshes the list shown.
                    getAddressList(tokenId);
                }
            }
        });
    }
}
