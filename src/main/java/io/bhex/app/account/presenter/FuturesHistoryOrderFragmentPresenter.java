/*
 * Pages through futures history orders of one entrust type at a time and keeps every loaded row in
 * orders. A fresh load (isLoadMore false) switches entrustType, empties the list and clears
 * lastPage. loadMore then continues the current type from the last order's id. Each page is
 * appended and the whole list goes to showOrders.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.enums.ORDER_ENTRUST_TYPE;
import io.bhex.sdk.trade.futures.FuturesApi;
import io.bhex.sdk.trade.futures.bean.FuturesOrderListResponse;
import io.bhex.sdk.trade.futures.bean.FuturesOrderResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Futures history orders of the tab shown: ordinary (LIMIT) or planning (STOP), PAGE_SIZE a page.
 */
public class FuturesHistoryOrderFragmentPresenter extends BaseFragmentPresenter<FuturesHistoryOrderFragmentPresenter.HistoryOrderFragmentUI>
        implements BaseListFreshFragment.LoadMorePresenter {
    private static final int PAGE_SIZE = 20;
    /**
     * Type of the latest fresh load. The callback drops responses of any other type, so rows of
     * two tabs are not mixed when tabs switch quickly.
     */
    private String entrustType = ORDER_ENTRUST_TYPE.LIMIT.getEntrustType();
    private List<FuturesOrderResponse> orders = new ArrayList<>();
    private boolean lastPage;

    public interface HistoryOrderFragmentUI extends AppUI {
        void showOrders(String entrustType, List<FuturesOrderResponse> orders);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, HistoryOrderFragmentUI ui) {
        super.onUIReady(activity, ui);
        getOrdinaryHistoryOrder(false);
    }

    public void getOrdinaryHistoryOrder(boolean isLoadMore) {
        getOrders(ORDER_ENTRUST_TYPE.LIMIT.getEntrustType(), isLoadMore);
    }

    public void getPlanningHistoryOrder(boolean isLoadMore) {
        getOrders(ORDER_ENTRUST_TYPE.STOP.getEntrustType(), isLoadMore);
    }

    @Override
    public boolean loadMore() {
        if (lastPage) {
            return false;
        }
        getOrders(entrustType, true);
        return true;
    }

    private void getOrders(final String type, final boolean isLoadMore) {
        // When logged out nothing is reset or requested, so entrustType, orders and lastPage keep
        // their old values.
        if (!UserInfo.isLogin()) {
            return;
        }
        if (!isLoadMore) {
            entrustType = type;
            orders = new ArrayList<>();
            lastPage = false;
        }
        // Paging cursor: "" for the first page, otherwise the orderId of the last loaded row.
        String from = orders.isEmpty() ? "" : orders.get(orders.size() - 1).orderId;
        FuturesApi.RequestHistoryOrders(type, from, PAGE_SIZE, new SimpleResponseListener<FuturesOrderListResponse>() {
            @Override
            public void onSuccess(FuturesOrderListResponse response) {
                super.onSuccess(response);
                if (!getUI().isAlive() || !type.equals(entrustType) || !CodeUtils.isSuccess(response, true) || response.array == null) {
                    return;
                }
                orders.addAll(response.array);
                // A page shorter than PAGE_SIZE marks the end. For example, 20 rows leave lastPage
                // false and 13 set it true, after which loadMore returns false without a request.
                // A full last page costs one more request, which comes back with fewer rows.
                lastPage = response.array.size() < PAGE_SIZE;
                getUI().showOrders(type, orders);
            }
        });
    }
}
