/*
 * Fetches a token's withdraw quota and fee for the screen, and sends a withdraw once local checks
 * pass. withdraw checks, in a fixed order, the address, a positive amount, the amount against the
 * free balance and the trade password. It stops at the first failure with a toast. The password
 * goes out as its MD5 hash. On a success reply the toast is shown before the alive check, and
 * withdrawSuccess runs only while the screen is alive.
 */
package io.bhex.app.account.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.NumberUtils;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.BaseResponse;
import io.bhex.baselib.utils.MD5Utils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.FeeBeanResponse;

/**
 * Withdraw: the token's quota and fee, and the withdraw request (address, amount, trade
 * password). The screen closes once the server has taken the request.
 */
public class WithDrawCoinPresenter extends BasePresenter<WithDrawCoinPresenter.WithDrawCoinUI> {

    public interface WithDrawCoinUI extends AppUI {
        void showFee(FeeBeanResponse fee);

        void withdrawSuccess();
    }

    public void getQuota(String tokenId) {
        AssetApi.RequestWithdrawQuota(tokenId, "", new SimpleResponseListener<FeeBeanResponse>() {
            @Override
            public void onSuccess(FeeBeanResponse response) {
                super.onSuccess(response);
                if (getUI().isAlive() && CodeUtils.isSuccess(response)) {
                    getUI().showFee(response);
                }
            }
        });
    }

    /**
     * available is the token's free balance (null when unknown).
     */
    public void withdraw(String tokenId, String address, String amount, String tradePwd, String available) {
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_input_withdraw_address));
            return;
        }
        // A result of zero or below rejects amounts such as "0" or "-1".
        if (TextUtils.isEmpty(amount) || NumberUtils.sub(amount, "0") <= 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_input_withdraw_amount));
            return;
        }
        // An unknown balance (null or empty) blocks the withdraw instead of letting it through.
        // For example, 5 against 4.5 available gives 0.5 > 0 and is refused, while 4.5 against 4.5
        // gives 0 and passes.
        if (TextUtils.isEmpty(available) || NumberUtils.sub(amount, available) > 0) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_greater_than_asset1));
            return;
        }
        if (TextUtils.isEmpty(tradePwd)) {
            ToastUtils.showShort(getActivity(), getString(R.string.string_input_trade_pwd));
            return;
        }
        // The trade password is hashed with MD5Utils.encode before sending. tokenId itself is not
        // checked here.
        AssetApi.Withdraw(tokenId, address, amount, MD5Utils.encode(tradePwd), new SimpleResponseListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    // The toast comes before the alive check, so it is shown even if the screen
                    // has closed in the meantime.
                    ToastUtils.showShort(getActivity(), getString(R.string.string_withdraw_submitted));
                    if (getUI().isAlive()) {
                        getUI().withdrawSuccess();
                    }
                }
            }
        });
    }
}
