/*
 * Loads and pages the user's margin order history for the last seven days for a fragment, and
 * refetches when a filter event arrives. onUIReady and loadMore both call getHistoryEntrustOrders.
 * It builds a QueryMarginOrderRequest from the stored filter, the paging cursor and a date range,
 * stores the result in currentOrders and passes that list to the UI. Filter events are handled
 * only between onResume and onPause, and only after onVisibleChanged has reported the fragment
 * visible.
 */
package io.bhex.app.margin.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.event.OrderFilterEvent;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.GSMarginOrderListResponse;
import io.bhex.sdk.margin.bean.QueryMarginOrderRequest;
import io.bhex.sdk.trade.bean.OrderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryGSMarginFragmentPresenter extends BaseFragmentPresenter<HistoryGSMarginFragmentPresenter.HistoryGSOrderUI> {

    private List<OrderBean> currentOrders = new ArrayList<>();

    private List<OrderBean> filterOrders = new ArrayList<>();

    private String orderPageId = "";
    /**
     * Defaults to false, unlike the open-orders presenter, so filter events are ignored until
     * onVisibleChanged(true) arrives.
     */
    private boolean isVisible;
    private OrderFilterEvent currentFilter = new OrderFilterEvent();

    public void loadMore() {
        getHistoryEntrustOrders(true);
    }


    @Override
    public void onUIReady(BaseCoreActivity activity, HistoryGSOrderUI ui) {
        super.onUIReady(activity, ui);
        getHistoryEntrustOrders(false);
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderFilterEvent event) {
        if (isVisible) {
            filterOrder(event);
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        this.isVisible = isVisible;
    }

    /**
     * Also pushes the emptied list to the UI at once, so old rows vanish while the filtered page
     * loads.
     */
    private void filterOrder(OrderFilterEvent currentEvent) {
        currentFilter = currentEvent;
        orderPageId = "";
        if (!currentOrders.isEmpty()) {
            currentOrders.clear();
            getUI().showOrders(currentOrders);
        }
        getHistoryEntrustOrders(false);
    }

    private boolean isMatchOrder(OrderBean orderBean, OrderFilterEvent event) {

        boolean isMatch = true;

        if (!TextUtils.isEmpty(event.baseToken)) {
            isMatch = orderBean.getBaseTokenName().equalsIgnoreCase(event.baseToken);
            if (!isMatch) {
                return false;
            }
        }

        if (!TextUtils.isEmpty(event.quoteToken)) {
            isMatch = orderBean.getQuoteTokenName().equalsIgnoreCase(event.quoteToken);
            if (!isMatch) {
                return false;
            }
        }

        if (!TextUtils.isEmpty(event.orderStatus)) {
            isMatch = orderBean.getSide().equalsIgnoreCase(event.orderStatus);
            if (!isMatch) {
                return false;
            }
        }

        if (!TextUtils.isEmpty(event.priceMode)) {
            isMatch = orderBean.getType().equalsIgnoreCase(event.priceMode);
            if (!isMatch) {
                return false;
            }
        }


        return isMatch;
    }

    /**
     * There is no login check here; without network, a load-more is reported as failed rather than
     * complete.
     */
    public void getHistoryEntrustOrders(boolean isLoadMore) {
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            if (isLoadMore) {
                getUI().loadMoreFailed();
            }
            return;
        }
        // On load-more the cursor is the id of the last loaded order; on a first load it is empty.
        if (isLoadMore) {
            if (currentOrders != null && !currentOrders.isEmpty()) {
                orderPageId = currentOrders.get(currentOrders.size() - 1).getOrderId();
            }
        } else {
            orderPageId = "";
        }

        if (isLoadMore && !TextUtils.isEmpty(orderPageId)) {
            orderPageId = orderPageId;
        }
        QueryMarginOrderRequest requestParam = new QueryMarginOrderRequest();
        requestParam.rowCount = String.valueOf(20);

        //第一次加载默认设置为 "0",
        requestParam.rowId = "0";
        // Sends 1 here, against 2 in the open-orders presenter; the rest of the request is built
        // the same way.
        requestParam.isQueryHistory = 1;
        requestParam.baseCrncyType = currentFilter.baseToken;
        requestParam.quoteCrncyType = currentFilter.quoteToken;
        if (isLoadMore && !TextUtils.isEmpty(orderPageId)) {
            requestParam.rowId = orderPageId;
        }

        // Same mapping as the open-orders presenter: BUY or LIMIT give "1", SELL or MARKET give
        // "2", and anything else gives an empty string; both filter fields must be non-null.
        requestParam.orderDir = currentFilter.orderStatus.equals("BUY") ? "1" : currentFilter.orderStatus.equals("SELL") ? "2" : "";
        requestParam.priceType = currentFilter.priceMode.equals("LIMIT") ? "1" : currentFilter.priceMode.equals("MARKET") ? "2" : "";
        long now = System.currentTimeMillis();
        // Both ends are formatted as eight-digit yyyyMMdd strings in the device's default time
        // zone, so the range is counted in calendar days.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String endDate = simpleDateFormat.format(new Date(now));
        // query range covers the last seven days
        long lastWeek = System.currentTimeMillis() - 604800000L;
        // 604,800,000 ms is 7 × 86,400,000 ms, so beginDate falls seven calendar days before
        // endDate.
        String beginDate = simpleDateFormat.format(new Date(lastWeek));
        requestParam.beginDate = beginDate;
        requestParam.endDate = endDate;

        MarginApi.RequestMarginOrders(requestParam, new SimpleResponseListener<GSMarginOrderListResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Ends load-more on every finished request, first loads included.
                getUI().loadMoreComplete();

            }

            @Override
            public void onSuccess(GSMarginOrderListResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {

                    List<OrderBean> list = response.getOrders();
                    if (list != null) {
                        // Load-more appends; a first load replaces currentOrders with the response
                        // list itself.
                        if (isLoadMore) {
                            if (list != null) {
                                currentOrders.addAll(list);
                            }
                        } else {
                            if (list != null) {
                                currentOrders.clear();
                                currentOrders = list;
                            }
                        }
                        getUI().showOrders(currentOrders);
                        // Fewer than 20 rows ends paging: 12 rows calls loadEnd, while 20 keeps
                        // load-more open.
                        if (list.size() < 20) {
                            getUI().loadEnd();
                        } else {
                            getUI().loadMoreComplete();
                        }
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else {
                    getUI().loadMoreFailed();
                }
            }

            // Errors go only to the base listener; no UI method is called from here.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Same callbacks as the open-orders UI, without getShowOrders.
     */
    public interface HistoryGSOrderUI extends AppUI {
        void showOrders(List<OrderBean> orders);

        void loadMoreComplete();

        void loadMoreFailed();

        void loadEnd();
    }
}
