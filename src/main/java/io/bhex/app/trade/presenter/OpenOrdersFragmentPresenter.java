/*
 * Loads a family's orders on each resume and hands them to the UI. The history page uses
 * getHistoryOrders(false) and every other page uses getOpenOrders. Both paths pass the received
 * list through show, which stores it in orders. That field then drives paging, revokeAllOrders and
 * what the fragment displays. Cancelling one order or all of them calls getOpenOrders again, so
 * the page shows the list as the server sends it next.
 */
package io.bhex.app.trade.presenter;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.trade.ui.AllOrdersActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.trade.GSTradeApi;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.GSOrderListResponse;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderListResponse;

/**
 * Open orders of one account family (AllOrdersActivity.FAMILY_*): lists them, cancels one or all.
 * Broker families (spot, option) go through TradeApi, the GS ones (GS spot, combined exchange
 * 507) through GSTradeApi. For the broker it also lists the history, 20 orders a page.
 */
public class OpenOrdersFragmentPresenter extends BaseFragmentPresenter<OpenOrdersFragmentPresenter.OpenOrdersUI> {

    /**
     * Implemented by OpenOrdersFragment. getFamily and isHistory are read on each request to pick
     * the Api and the mode.
     */
    public interface OpenOrdersUI extends AppUI {
        String getFamily();

        /** True on the broker's history page. */
        boolean isHistory();

        /**
         * Receives the whole list to display each time, not just a new page.
         */
        void showOrders(List<OrderBean> orders);

        void loadMoreComplete();

        void loadEnd();
    }

    /**
     * The list last shown. show replaces it rather than appending to it. It starts empty, so
     * revokeAllOrders does nothing and a load-more sends an empty cursor until a response has been
     * stored.
     */
    private List<OrderBean> orders = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        if (getUI().isHistory()) {
            getHistoryOrders(false);
        } else {
            getOpenOrders();
        }
    }

    private boolean isBroker() {
        // Only FAMILY_BB and FAMILY_OPTION count as broker. FAMILY_CMB, FAMILY_GS, a null family
        // and any other value take the GSTradeApi path.
        String family = getUI().getFamily();
        return AllOrdersActivity.FAMILY_BB.equals(family) || AllOrdersActivity.FAMILY_OPTION.equals(family);
    }

    private String exchNo() {
        // Exchange number passed to GSTradeApi: "507" for the combined exchange family and an
        // empty string for every other family.
        return AllOrdersActivity.FAMILY_CMB.equals(getUI().getFamily()) ? "507" : "";
    }

    public void getOpenOrders() {
        // Without a login, no request is sent and the list on screen stays as it was.
        if (!UserInfo.isLogin()) {
            return;
        }
        if (isBroker()) {
            TradeApi.RequestOpenOrders("", new SimpleResponseListener<OrderListResponse>() {
                @Override
                public void onSuccess(OrderListResponse response) {
                    if (CodeUtils.isSuccess(response, true)) {
                        show(response.getArray());
                    }
                }
            });
        } else {
            GSTradeApi.RequestSymbolOpenOrder("", exchNo(), new SimpleResponseListener<GSOrderListResponse>() {
                @Override
                public void onSuccess(GSOrderListResponse response) {
                    if (GSCodeUtils.isSuccess(response, true)) {
                        show(response.getOrders());
                    }
                }
            });
        }
    }

    /** The broker's finished orders; a load-more asks for the page after the last one held. */
    public void getHistoryOrders(final boolean isLoadMore) {
        if (!UserInfo.isLogin()) {
            return;
        }
        // Cursor for the next page is the id of the last order held. For example, with 40 orders
        // held it is the 40th order's id. A first load, or a load-more with nothing held, sends an
        // empty cursor.
        String from = isLoadMore && !orders.isEmpty() ? orders.get(orders.size() - 1).getOrderId() : "";
        TradeApi.RequestHistoryOrders("", from, new SimpleResponseListener<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse response) {
                // A failed code, a missing array or a screen that is already gone stops here. In
                // that case orders and the load-more state are left as they were.
                if (!CodeUtils.isSuccess(response, true) || response.getArray() == null || !getUI().isAlive()) {
                    return;
                }
                // Builds a new list instead of adding to orders. A refresh therefore drops the old
                // pages, and a load-more keeps the pages already held ahead of the new one.
                List<OrderBean> all = new ArrayList<>(isLoadMore ? orders : new ArrayList<OrderBean>());
                all.addAll(response.getArray());
                show(all);
                // A page shorter than 20 means the server has no more orders. Receiving 20 keeps
                // load-more open; receiving 7 ends it.
                if (response.getArray().size() < 20) {
                    getUI().loadEnd();
                } else {
                    getUI().loadMoreComplete();
                }
            }
        });
    }

    private void show(List<OrderBean> list) {
        // Drops a null list and any result that arrives after the UI is gone. Otherwise the list
        // itself becomes orders, and the fragment copies it into its adapter's list.
        if (list != null && getUI() != null && getUI().isAlive()) {
            orders = list;
            getUI().showOrders(orders);
        }
    }

    public void cancelOrder(String orderId) {
        // OrderCallListener shows the progress dialog and the toasts. On a success code, onDone
        // fetches the open list again.
        OrderCallListener listener = new OrderCallListener(this, R.string.string_revoke_success, R.string.string_revoke_failed) {
            @Override
            protected void onDone() {
                getOpenOrders();
            }
        };
        if (isBroker()) {
            TradeApi.RequestCancelOrder(orderId, listener);
        } else {
            GSTradeApi.RequestCancelOrder(orderId, listener);
        }
    }

    public void revokeAllOrders() {
        // With no orders held there is nothing to send, so no request is made.
        if (!UserInfo.isLogin() || orders.isEmpty()) {
            return;
        }
        SimpleResponseListener<ResultResponse> listener = new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse response) {
                if (response.isSuccess()) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_submit_revoke_all_orders));
                }
                // The list is fetched again whether or not the server reported success.
                getOpenOrders();
            }
        };
        if (isBroker()) {
            TradeApi.RequestCancelAllOrder(orders, listener);
        } else {
            GSTradeApi.RequestCancelAllOrder("", orders, listener);
        }
    }
}
