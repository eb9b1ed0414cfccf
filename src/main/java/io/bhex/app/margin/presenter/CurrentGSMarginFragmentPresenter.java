/*
 * Loads, pages, filters and cancels the user's open margin orders for a fragment. onUIReady
 * fetches the first page and loadMore fetches the next one; every fetch goes through
 * getCurrentEntrustOrders, which builds a QueryMarginOrderRequest from the stored filter and
 * cursor, writes the result into currentOrders and hands that list to the UI. Filter events arrive
 * over EventBus only between onResume and onPause, and only while the fragment is visible; each
 * one resets paging and refetches from the start. Cancelling one or all orders shows a progress
 * dialog and, on success, reloads the first page.
 */
package io.bhex.app.margin.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.event.OrderFilterEvent;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.CancelOrderResponse;
import io.bhex.sdk.margin.bean.GSMarginOrderListResponse;
import io.bhex.sdk.margin.bean.QueryMarginOrderRequest;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrentGSMarginFragmentPresenter extends BaseFragmentPresenter<CurrentGSMarginFragmentPresenter.GSOrderUI> {

    /**
     * Orders shown so far; its last element's id is the paging cursor for the next load-more, and
     * a first-page response replaces this list outright.
     */
    private List<OrderBean> currentOrders = new ArrayList<>();

    private List<OrderBean> filterOrders = new ArrayList<>();

    /**
     * Cursor sent as rowId on load-more; empty means start from the first page.
     */
    private String orderPageId = "";
    /**
     * Starts true, so filter events are handled until onVisibleChanged reports the fragment
     * hidden.
     */
    private boolean isVisible = true;
    /**
     * Filter applied to every request; its orderStatus and priceMode are compared with equals, so
     * they must be non-null.
     */
    private OrderFilterEvent currentFilter = new OrderFilterEvent();

    public void loadMore() {
        getCurrentEntrustOrders(true);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, GSOrderUI ui) {
        super.onUIReady(activity, ui);
        getCurrentEntrustOrders(false);
    }

    @Override
    public void onResume() {
        // Registration here is paired with unregister in onPause; EventBus throws if the same
        // subscriber registers twice, so the two calls must stay balanced.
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
            DebugLog.e("FILTER", "当前委托开始过滤了");
            filterOrder(event);
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        this.isVisible = isVisible;
    }

    /**
     * Resets the cursor and empties the list before fetching, so the new filter's first page is
     * not appended to rows from the old filter.
     */
    private void filterOrder(OrderFilterEvent currentEvent) {
        orderPageId = "";
        currentFilter = currentEvent;
        if (!currentOrders.isEmpty()) {
            currentOrders.clear();
        }
        getCurrentEntrustOrders(false);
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
     * With isLoadMore true this asks for the page after the last loaded order; with false it
     * reloads from the first page.
     */
    public void getCurrentEntrustOrders(boolean isLoadMore) {
        // When logged out nothing is requested, and only a pending load-more is ended.
        if (!UserInfo.isLogin()) {
            if (isLoadMore) {
                getUI().loadMoreComplete();
            }
            return;
        }
        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            if (isLoadMore) {
                getUI().loadMoreComplete();
            }
            return;
        }
        // Example: after a first page of 20 orders, load-more takes the 20th order's id as the
        // cursor; a first load clears it.
        if (isLoadMore) {
            if (currentOrders != null && !currentOrders.isEmpty()) {
                orderPageId = currentOrders.get(currentOrders.size() - 1).getOrderId();
            }
        } else {
            orderPageId = "";
        }

        QueryMarginOrderRequest requestParam = new QueryMarginOrderRequest();
        // Page size 20; the same 20 decides below whether more pages may exist.
        requestParam.rowCount = String.valueOf(20);

        //第一次加载默认设置为 "0",
        requestParam.rowId = "0";
        // This screen sends 2 here while the history presenter sends 1; that value is what
        // separates the two order lists in the request.
        requestParam.isQueryHistory = 2;
        requestParam.baseCrncyType = currentFilter.baseToken;
        requestParam.quoteCrncyType = currentFilter.quoteToken;
        // rowId stays "0" unless this is a load-more with a known cursor, so a load-more on an
        // empty list still sends "0".
        if (isLoadMore && !TextUtils.isEmpty(orderPageId)) {
            requestParam.rowId = orderPageId;
        }

        // Maps the filter to request codes: BUY gives orderDir "1" and SELL gives "2"; LIMIT gives
        // priceType "1" and MARKET gives "2"; any other value sends an empty string.
        requestParam.orderDir = currentFilter.orderStatus.equals("BUY") ? "1" : currentFilter.orderStatus.equals("SELL") ? "2" : "";
        requestParam.priceType = currentFilter.priceMode.equals("LIMIT") ? "1" : currentFilter.priceMode.equals("MARKET") ? "2" : "";

        MarginApi.RequestMarginOrders(requestParam, new SimpleResponseListener<GSMarginOrderListResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (isLoadMore) {
                    getUI().loadMoreComplete();
                }
            }

            @Override
            public void onSuccess(GSMarginOrderListResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {

                    List<OrderBean> list = response.getOrders();
                    if (list != null) {
                        // Load-more appends to the existing list; a first-page load drops the old
                        // rows and keeps the response list itself as currentOrders, so later
                        // appends go into that list.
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
                        // A page shorter than 20 means there are no more rows: 7 orders calls
                        // loadEnd, while exactly 20 leaves load-more open.
                        if (list.size() < 20) {
                            getUI().loadEnd();
                        } else {
                            getUI().loadMoreComplete();
                        }
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else {
                    // A response without a success code marks the load as failed, first loads
                    // included.
                    getUI().loadMoreFailed();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Transport errors change the UI only for a load-more; a failed first load leaves
                // the list as it was.
                if (isLoadMore) {
                    getUI().loadMoreFailed();
                }
            }
        });
    }

    public void revokeAllOrders() {
        if (!UserInfo.isLogin()) {
            return;
        }

        // Passes the loaded currentOrders list and an empty string to the cancel-all call; the
        // progress dialog spans the request from onBefore to onFinish.
        MarginApi.RequestCancelAllOrder("", currentOrders, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                // On success the list is reloaded from the first page, so cancelled orders drop
                // out of it.
                if (CodeUtils.isSuccess(response, true)) {
                    DebugLog.w("Order", "撤单：" + response.isSuccess());
                    ToastUtils.showShort(getActivity(), getString(R.string.string_submit_revoke_all_orders));
                    getCurrentEntrustOrders(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_failed));
            }
        });
    }

    /**
     * With isBatch true, a success shows no toast and triggers no reload; errors are toasted
     * either way.
     */
    public void cancelOrder(String orderId, boolean isBatch) {
        MarginApi.RequestCancelOrder(orderId, new SimpleResponseListener<CancelOrderResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(CancelOrderResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {

                    if (!isBatch) {
                        ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_success));
                        getCurrentEntrustOrders(false);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_failed));

            }
        });
    }

    /**
     * Callbacks the fragment implements: showOrders receives the whole accumulated list, loadEnd
     * marks the last page, and loadMoreComplete and loadMoreFailed end a pending load.
     */
    public interface GSOrderUI extends AppUI {
        void showOrders(List<OrderBean> orders);

        void loadMoreComplete();

        void loadMoreFailed();

        void loadEnd();
        List<OrderBean> getShowOrders();
    }
}
