/*
 * Requests the fills of the order that the UI names from GSTradeApi once the UI is attached, and
 * passes them to showDeals.
 */
package io.bhex.app.trade.presenter;

import java.util.List;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.GSTradeApi;
import io.bhex.sdk.trade.bean.OrderDealDetailResponse;

/**
 * Detail of one order: loads its fills once the screen is ready.
 */
public class OrderDetailPresenter extends BasePresenter<OrderDetailPresenter.OrderDetailUI> {

    public interface OrderDetailUI extends AppUI {
        String getOrderId();

        void showDeals(List<OrderDealDetailResponse.DealBean> deals);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, OrderDetailUI ui) {
        super.onUIReady(activity, ui);
        // Sent once for each onUIReady call. A failed code, a null array or a screen that has
        // already closed shows nothing, and no retry is made.
        GSTradeApi.RequestOrderMatchInfo(ui.getOrderId(), "", new SimpleResponseListener<OrderDealDetailResponse>() {
            @Override
            public void onSuccess(OrderDealDetailResponse response) {
                if (CodeUtils.isSuccess(response, true) && response.getArray() != null && getUI().isAlive()) {
                    getUI().showDeals(response.getArray());
                }
            }
        });
    }
}
