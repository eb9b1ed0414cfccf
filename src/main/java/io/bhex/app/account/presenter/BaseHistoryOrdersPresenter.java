/*
 * Subclasses supply only the exchange number; this class builds the request, keeps the orders
 * shown and pages through them. The first page loads as soon as the UI is ready, and loadMore asks
 * for the page after the last order held. Each reply to a live UI ends in loadMoreComplete,
 * loadEnd or loadMoreFailed.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.trade.GSTradeApi;
import io.bhex.sdk.trade.bean.GSOrderListResponse;
import io.bhex.sdk.trade.bean.OpenOrderRequest;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Past orders (last seven days) of one GS exchange, PAGE_SIZE a page, the next page starting
 * after the last order shown.
 */
public abstract class BaseHistoryOrdersPresenter<V extends BaseHistoryOrdersPresenter.HistoryOrdersUI> extends BaseFragmentPresenter<V> {
    private static final int PAGE_SIZE = 20;
    /**
     * Replaced on a first load and appended on load-more. showOrders always gets the whole list.
     */
    private List<OrderBean> orders = new ArrayList<>();

    public interface HistoryOrdersUI extends AppUI {
        void loadMoreComplete();

        void loadMoreFailed();

        void loadEnd();

        void showOrders(List<OrderBean> orders);
    }

    /**
     * The exchange (exch_no) whose orders are listed.
     */
    protected abstract String exchNo();

    @Override
    public void onUIReady(BaseCoreActivity activity, V ui) {
        super.onUIReady(activity, ui);
        // Loads the first page without waiting for the screen to ask.
        getHistoryEntrustOrders(false);
    }

    public void loadMore() {
        getHistoryEntrustOrders(true);
    }

    public void getHistoryEntrustOrders(final boolean isLoadMore) {
        // When logged out, nothing is requested and the UI gets no callback.
        if (!UserInfo.isLogin()) {
            return;
        }
        OpenOrderRequest request = new OpenOrderRequest();
        request.orderStatus = "";
        request.baseToken = "";
        request.quoteToken = "";
        request.rowCount = String.valueOf(PAGE_SIZE);
        // The cursor is the last held order's id. A load-more before anything has loaded sends an
        // empty cursor and fills the empty list like a first load.
        request.orderPageId = isLoadMore && !orders.isEmpty() ? orders.get(orders.size() - 1).getOrderId() : "";
        GSTradeApi.RequestHistoryEntrustOrders(request, exchNo(), new SimpleResponseListener<GSOrderListResponse>() {
            @Override
            public void onSuccess(GSOrderListResponse response) {
                super.onSuccess(response);
                if (!getUI().isAlive()) {
                    return;
                }
                if (!GSCodeUtils.isSuccess(response, true)) {
                    getUI().loadMoreFailed();
                    return;
                }
                List<OrderBean> page = response.getOrders();
                // Only a good reply replaces the list, so a failed refresh keeps the orders shown.
                if (!isLoadMore) {
                    orders = new ArrayList<>();
                }
                orders.addAll(page);
                getUI().showOrders(orders);
                // With PAGE_SIZE 20, a page of 20 orders means more may follow, and a page of 12
                // means the end.
                if (page.size() < PAGE_SIZE) {
                    getUI().loadEnd();
                } else {
                    getUI().loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (getUI().isAlive()) {
                    getUI().loadMoreFailed();
                }
            }
        });
    }
}
