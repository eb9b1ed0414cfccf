/*
 * Presenter for a spot trading page. It fetches the user's open and past orders and token
 * balances, and places or cancels orders through GSTradeApi. It also registers push listeners for
 * order reports, 24h tickers and depth of the page's symbol. Two inherited lists hold the shared
 * state: currentOrders is filled by the open-order fetch and then edited in place by pushed
 * reports, and historyOrders grows page by page with the paging cursor mPageId. The open-order,
 * history, asset, revoke-all and push-subscription paths return at once when no user is logged in.
 */
package io.bhex.app.trade.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.exception.NetException;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.DateUtils;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthDataBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.gsbean.GSTickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.trade.GSTradeApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.CmbOrderBean;
import io.bhex.sdk.trade.bean.CreateOrderRequest;
import io.bhex.sdk.trade.bean.GSOrderListResponse;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.gsbean.OrderResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the shared trade-page presenter logic to a UI that can also show open and history order
 * lists; most methods override base hooks and report back through getUI().
 */
public class GSBBTradeFragmentPresenter extends BaseTradeFragmentPresenter<GSBBTradeFragmentPresenter.TradeFragmentUI> {
    private static final String LOGTAG = "CmbTradeFragmentPresenter";
    /**
     * It is private and only ever set to true, so subOrder registers its push listener at most
     * once for this presenter's life, however often resume or pair changes call it.
     */
    private boolean orderSubRequested = false;//是否已经请求过订单订阅

    /**
     * Replaces currentOrders with the server's open orders for the current symbol. A success with
     * a null list still nulls currentOrders but leaves the screen as it was, and subOrder later
     * rebuilds an empty list from that null.
     */
    @Override
    protected void getCurrentEntrustOrders() {
        if (!UserInfo.isLogin()) {
            return;
        }
        GSTradeApi.RequestSymbolOpenOrder(getUI().getSymbols(), "", new SimpleResponseListener<GSOrderListResponse>() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(GSOrderListResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    currentOrders = response.getOrders();
                    if (currentOrders != null) {
                        getUI().showOpenOrders(currentOrders);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Resets base state for the new pair, then tries to subscribe to order pushes; after the first
     * subscription this second step does nothing because of orderSubRequested.
     */
    @Override
    public void resetAllData(CoinPairBean coinPairBean) {
        super.resetAllData(coinPairBean);
        subOrder();
    }

    /**
     * Calling subOrder on every resume lets a user who logs in after the page first opened still
     * get order pushes, because the flag stays false while logged out.
     */
    @Override
    public void onResume() {
        super.onResume();
        subOrder();
    }

    /**
     * Pages history by cursor: a refresh sends an empty start id, and load-more sends the id of
     * the last order already held. For example, with 20 orders loaded and the last id being X, the
     * next request starts from X.
     */
    @Override
    public void getHistoryEntrustOrders(boolean isLoadMore) {
        if (!UserInfo.isLogin()) {
            return;
        }
        // On load-more with a null or empty list, mPageId keeps whatever value it had before, and
        // that value is still sent if non-empty.
        if (isLoadMore) {
            if (historyOrders != null && !historyOrders.isEmpty()) {
                mPageId = historyOrders.get(historyOrders.size() - 1).getOrderId();
            }
        } else {
            mPageId = "";
        }
        String fromOrderId = "";
        if (isLoadMore && !TextUtils.isEmpty(mPageId)) {
            fromOrderId = mPageId;
        }
        GSTradeApi.RequestSymbolHistoryEntrustOrders(getUI().getSymbols(), fromOrderId, "", new SimpleResponseListener<GSOrderListResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Only the load-more spinner is closed here; a plain refresh relies on the success
                // branches below to report its state.
                if (isLoadMore)
                    getUI().loadMoreComplete();
            }

            @Override
            public void onSuccess(GSOrderListResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    List<OrderBean> orders = response.getOrders();
                    if (orders != null) {
                        // Load-more appends the new page. A refresh clears the old list and then
                        // takes the response's own list object, so later appends grow that object.
                        if (isLoadMore) {
                            if (orders != null) {
                                historyOrders.addAll(orders);
                            }
                        } else {
                            if (orders != null) {
                                historyOrders.clear();
                                historyOrders = orders;
                            }
                        }
                        getUI().showHistoryOrders(historyOrders);
                        // A page of fewer than 20 orders is treated as the last one. For example,
                        // 7 results call loadEnd, while exactly 20 call loadMoreComplete, and a
                        // following empty page then ends the list.
                        if (orders.size() < 20) {
                            getUI().loadEnd();
                        } else {
                            getUI().loadMoreComplete();
                        }
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else {
                    // A non-success code reports loadMoreFailed on both refresh and load-more; a
                    // transport error below reports it only on load-more.
                    getUI().loadMoreFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isLoadMore)
                    getUI().loadMoreFailed();
            }
        });
    }

    /**
     * Sends one asset request for the token and shows its available quantity from the first data
     * entry. Unlike getAsset it checks no success code, skips a dead or missing UI, and shows "0"
     * when the data is null, empty or its first entry is null. synchronized guards only the
     * sending of the request, not the callback that runs later.
     */
    @Override
    protected synchronized void subscribeTokenAsset(String tokenId) {
        if (!UserInfo.isLogin()) {
            return;
        }
        GSTradeApi.RequestTokenIdAsset(tokenId, "", new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                if (getUI() == null || !getUI().isAlive() || response == null) {
                    return;
                }
                List<AssetDataResponse.DataBean> dataBeans = response.getData();
                if (dataBeans!=null&&dataBeans.size()>0){
                    AssetDataResponse.DataBean dataBean = dataBeans.get(0);
                    if (dataBean != null){
                        String availableQty = dataBean.getAvail_qty();
                        getUI().updateAssetByToken(tokenId, availableQty);
                    }else {
                        getUI().updateAssetByToken(tokenId, "0");
                    }
                }else {
                    getUI().updateAssetByToken(tokenId, "0");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // NetException errors show their code and message, for example "500:message"; any
                // other error shows the generic server error text.
                if (e instanceof NetException) {
                    NetException netException = (NetException) e;
                    ToastUtils.showShort(getActivity(),
                            netException.getCode() + ":" + netException.getShowMessage());
                } else {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Left empty: order updates for this page arrive through the listener that subOrder registers.
     */
    @Override
    synchronized protected void subSymbolOrder() {
    }

    /**
     * Registers one listener for pushed order reports and merges each report into currentOrders,
     * redrawing the open-order list only when it changes.
     */
    public void subOrder() {
        if (!UserInfo.isLogin()){
            return;
        }
        if (orderSubRequested){
            return;
        }
        GSTradeApi.SubOrder(new NetWorkObserver<OrderResponse>() {
            @Override
            public void onShowUI(OrderResponse response) {
                // Pushes can arrive after the page is gone, so updates stop when the UI is missing
                // or no longer alive.
                if (getUI() == null || !getUI().isAlive() || response == null) {
                    return;
                }
                OrderResponse.OrderData orderData = response.getOrderData();
                // Only reports whose operation-way code equals "11" are merged; all other pushes
                // are ignored.
                if (orderData != null && orderData.getOrder_oper_way().equals("11")) {//回报类型
                    boolean hasSame = false;
                    boolean needRefresh = false;
                    // Converts the pushed fields into the same OrderBean shape the open-order
                    // fetch returns, so the list and UI handle both alike. Token ids and names are
                    // both taken from the same currency-type field.
                    OrderBean orderBean = new OrderBean();
                    orderBean.setOrderId(orderData.getOrder_id() + "");
                    orderBean.setTime(DateUtils.parseDate(orderData.getOrder_date(), orderData.getOrder_time()));
                    orderBean.setBaseTokenName(orderData.getBase_crncy_type());
                    orderBean.setBaseTokenId(orderData.getBase_crncy_type());
                    orderBean.setQuoteTokenName(orderData.getQuote_crncy_type());
                    orderBean.setQuoteTokenId(orderData.getQuote_crncy_type());
                    orderBean.setOrigQty(orderData.getOrder_qty());
                    orderBean.setPrice(orderData.getOrder_price());
                    // The push carries a single fee currency and amount, so the order gets a
                    // one-element fee list.
                    OrderBean.FeesBean feesBean = new OrderBean.FeesBean();
                    feesBean.setFeeTokenId(orderData.getFee_crncy_type());
                    feesBean.setFeeTokenName(orderData.getFee_crncy_type());
                    feesBean.setFee(orderData.getAll_fee());
                    List<OrderBean.FeesBean> feesBeanList = new ArrayList<>();
                    feesBeanList.add(feesBean);
                    orderBean.setFees(feesBeanList);
                    // A direction of 1 maps to BUY and any other value to SELL; below, a price
                    // type of 1 maps to LIMIT and any other value to MARKET.
                    orderBean.setSide(orderData.getOrder_dir() == 1 ? "BUY" : "SELL");
                    orderBean.setExecutedQty(orderData.getBs_crncy_strike_qty());
                    orderBean.setStatus(orderData.getOrder_status());
                    orderBean.setStatusDesc("");
                    orderBean.setType(orderData.getPrice_type() == 1 ? "LIMIT" : "MARKET");

                    // A known order is removed and put back at the same index unless it is now
                    // CANCELED or FILLED, so finished orders leave the open list while live ones
                    // keep their position.
                    if (currentOrders == null) {
                        // Before the first fetch, or after a null fetch result, the list is
                        // created empty so pushed orders can still be collected.
                        currentOrders = new ArrayList<>();
                    }
                    // Order ids are compared ignoring case, and the loop breaks at the first match
                    // so remove(i) cannot skip an element. For example, in [A, B, C] a FILLED push
                    // for B gives [A, C], and a push for B with any other non-null status puts the
                    // new B back at index 1. A null status also removes B.
                    for (int i = 0; i < currentOrders.size(); i++) {
                        OrderBean orderBean1 = currentOrders.get(i);
                        if (orderBean.getOrderId().equalsIgnoreCase(orderBean1.getOrderId())) {
                            currentOrders.remove(i);
                            hasSame = true;
                            if (orderBean.getStatus() != null && !orderBean.getStatus().equalsIgnoreCase("CANCELED") && !orderBean.getStatus().equalsIgnoreCase("FILLED")) {
                                currentOrders.add(i, orderBean);
                            }
                            needRefresh = true;
                            break;
                        }
                    }
                    // An order not yet in the list goes to the top only while it is still live and
                    // of this page's pair; a new order that arrives already CANCELED or FILLED, or
                    // of another pair, changes nothing and causes no redraw.
                    if (!hasSame && getUI().getSymbols().equalsIgnoreCase(orderData.getStock_code())) {
                        // A null status counts as not live here too, so such an order is not
                        // added.
                        if (orderBean.getStatus() != null && !orderBean.getStatus().equalsIgnoreCase("CANCELED") && !orderBean.getStatus().equalsIgnoreCase("FILLED")) {
                            currentOrders.add(0, orderBean);
                            needRefresh = true;
                        }
                    }
                    // Only changed lists are redrawn, which avoids a redraw for each ignored push.
                    if (currentOrders != null && needRefresh) {
                        getUI().showOpenOrders(currentOrders);
                    }
                }
            }

            // Push errors are dropped without any UI feedback.
            @Override
            public void onError(String message) {

            }
        });
        // Set right after registration rather than on the first push, so repeat calls return early
        // even before any report arrives.
        orderSubRequested = true;
    }

    /**
     * Fetches the token's available quantity, but only updates the UI when the response passes the
     * success check and has a non-null first entry; otherwise the shown balance stays unchanged.
     * Unlike subscribeTokenAsset it has no liveness check and no fallback to "0".
     */
    @Override
    protected void getAsset(String tokenId) {
        if (!UserInfo.isLogin()) {
            return;
        }

        GSTradeApi.RequestTokenIdAsset(tokenId, "", new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    List<AssetDataResponse.DataBean> dataBeans = response.getData();
                    if (dataBeans!=null&&dataBeans.size()>0){
                        AssetDataResponse.DataBean dataBean = dataBeans.get(0);
                        if (dataBean != null){
                            getUI().updateAssetByToken(tokenId, dataBean.getAvail_qty());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof NetException) {
                    NetException netException = (NetException) e;
                    ToastUtils.showShort(getActivity(),
                            netException.getCode() + ":" + netException.getShowMessage());
                } else {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Builds a create-order request from the form values and sends it. There is no login check
     * here. A progress dialog spans the request, from onBefore to onFinish.
     */
    @Override
    public void createOrder(boolean isBuy, boolean isLimitedOrder, String exchangeId, String symbolName, String price, String qty) {
        CreateOrderRequest orderRequest = new CreateOrderRequest();
        orderRequest.exchangeId = exchangeId;
        orderRequest.symbol = symbolName;
        orderRequest.isBuyMode = isBuy;
        orderRequest.isLimitedPrice = isLimitedOrder;
        orderRequest.price = price;
        orderRequest.amount = qty;
        GSTradeApi.requestCreateBBOrder(orderRequest, new SimpleResponseListener<CmbOrderBean>() {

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
            public void onSuccess(CmbOrderBean cmbOrderBean) {
                super.onSuccess(cmbOrderBean);
                // On success the UI is told first, then the inherited refresh reloads the open
                // orders so the new order appears.
                if (GSCodeUtils.isSuccess(cmbOrderBean, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_create_order_success));
                    getUI().createOrderSuccess();
                    refreshCurrentOrders();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any transport error shows the same create-failed text; the error details are not
                // shown.
                ToastUtils.showShort(getActivity(), getString(R.string.string_create_order_failed));
            }
        });
    }


    @Override
    public void revokeAllOrders() {
        if (!UserInfo.isLogin()) {
            return;
        }
        GSTradeApi.RequestCancelAllOrder(getUI().getSymbols(), currentOrders, new SimpleResponseListener<ResultResponse>() {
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
            public void onSuccess(ResultResponse resultResponse) {
                super.onSuccess(resultResponse);
                // Success here is read from the response's own flag, not from GSCodeUtils. Only
                // then is the list refreshed; a failed flag gives no toast.
                if (resultResponse.isSuccess()) {
                    DebugLog.w("Order", "撤单：" + resultResponse.isSuccess());
                    ToastUtils.showShort(getActivity(), getString(R.string.string_submit_revoke_all_orders));
                    refreshCurrentOrders();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_failed));
            }
        });
    }

    @Override
    public void cancelOrder(String orderId) {
        GSTradeApi.RequestCancelOrder(orderId, new SimpleResponseListener<OrderBean>() {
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
            public void onSuccess(OrderBean orderBean) {
                super.onSuccess(orderBean);
                if (CodeUtils.isSuccess(orderBean, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_success));
                    refreshCurrentOrders();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_failed));
            }
        });
    }

    @Override
    public void subSymbolTicker() {
        //行情24tick
        GSQuoteApi.SubTicker(getUI().getExchangeId(), getUI().getSymbols(), new NetWorkObserver<GSTickerListBean>() {
            @Override
            public void onShowUI(GSTickerListBean tickerListBean) {
                if (getUI() == null || !getUI().isAlive() || tickerListBean == null) {
                    return;
                }
                List<TickerBean> list = tickerListBean.getTickBeans();
                if (list != null) {
                    for (TickerBean tickerBean : list) {
                        String symbolName = tickerBean.getS();
                        if (!TextUtils.isEmpty(symbolName) && symbolName.equalsIgnoreCase(getUI().getSymbols())) {
                            getUI().showLatestPrice(tickerBean);
                        }
                    }
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public void subSymbolDepth() {
        GSQuoteApi.SubDepthData(getUI().getExchangeId(), getUI().getSymbols(), new NetWorkObserver<DepthDataBean>() {
            @Override
            public void onShowUI(DepthDataBean depthDataBean) {
                if (getUI() == null || !getUI().isAlive() || depthDataBean == null) {
                    return;
                }
                handleAndShowDepth(depthDataBean, true);
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Adds two list displays to the base trade UI contract. showOpenOrders receives currentOrders
     * from both the fetch and the push merge, and showHistoryOrders receives the accumulated
     * history list.
     */
    public interface TradeFragmentUI extends BaseTradeFragmentPresenter.BaseTradeFragmentUI {
        void showOpenOrders(List<OrderBean> orders);

        void showHistoryOrders(List<OrderBean> orders);
    }
}
