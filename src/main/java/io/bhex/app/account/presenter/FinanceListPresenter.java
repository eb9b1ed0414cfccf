/*
 * Requests the finance product list once, when the UI becomes ready. The array goes to
 * showFinanceList if the UI is still alive and CodeUtils accepts the response. No other method
 * reloads it, so a new list needs a new onUIReady.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.FinanceListResponse;

import java.util.List;

/**
 * The broker's finance (coin-plus) products.
 */
public class FinanceListPresenter extends BasePresenter<FinanceListPresenter.FinanceListUI> {

    public interface FinanceListUI extends AppUI {
        void showFinanceList(List<FinanceListResponse.FinanceBean> list);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, FinanceListUI ui) {
        super.onUIReady(activity, ui);
        AssetApi.RequestFinanceList(new SimpleResponseListener<FinanceListResponse>() {
            @Override
            public void onSuccess(FinanceListResponse response) {
                super.onSuccess(response);
                // A failed response, or one that arrives after the UI is gone, leaves the screen
                // as it was.
                if (getUI().isAlive() && CodeUtils.isSuccess(response, true)) {
                    getUI().showFinanceList(response.array);
                }
            }
        });
    }
}
