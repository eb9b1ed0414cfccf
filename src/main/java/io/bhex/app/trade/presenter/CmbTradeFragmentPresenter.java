/*
 * Presenter for a trading page that loads the logged-in user's open and history orders for the
 * page's symbol through GSTradeApi, keeps them in the inherited currentOrders and historyOrders
 * lists, and pushes those lists to a TradeFragmentUI. A push observer, registered once by subOrder
 * from onResume and resetAllData, merges live order events into currentOrders by order id so the
 * open-order view stays current between full reloads. The presenter also places, cancels and
 * bulk-cancels orders, refreshing open orders after each success, and fetches token balances. It
 * also subscribes to ticker and depth streams filtered to the page symbol. Most account-related
 * calls return early unless the user is logged in.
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
 * Binds the inherited presenter base to the UI interface declared below, so getUI() yields a
 * TradeFragmentUI with the two order-list callbacks.
 */
public class CmbTradeFragmentPresenter extends BaseTradeFragmentPresenter<CmbTradeFragmentPresenter.TradeFragmentUI> {
    private final static String LOGTAG = CmbTradeFragmentPresenter.class.getSimpleName();
    /**
     * Private and only set to true by subOrder, so once the push observer is registered, later
     * calls from onResume or resetAllData do not register another one for the life of this
     * presenter.
     */
    private boolean orderSubRequested = false;

    /**
     * Both callbacks receive the presenter's own list objects, so clearing or mutating
     * currentOrders or historyOrders later changes the same instances the UI was given.
     */
    public interface TradeFragmentUI extends BaseTradeFragmentUI {
        void showOpenOrders(List<OrderBean> openOrderList);
        void showHistoryOrders(List<OrderBean> historyOrderList);
    }

    /**
     * Requests open orders for getUI().getSymbols() and, on an accepted response with a non-null
     * list, replaces the currentOrders reference wholesale before redrawing; a rejected response,
     * a null list or an error leaves the previous list on screen.
     */
    @Override
    protected void getCurrentEntrustOrders() {
        if (!UserInfo.isLogin()) {
            return;
        }
        GSTradeApi.RequestSymbolOpenOrder(getUI().getSymbols(), "507", new SimpleResponseListener<GSOrderListResponse>() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(GSOrderListResponse res) {
                super.onSuccess(res);
                if (GSCodeUtils.isSuccess(res, true)) {
                    List<OrderBean> orders = res.getOrders();
                    if (orders != null) {
                        currentOrders = orders;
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
     * After the base reset for the new pair, both order lists are emptied in place and redrawn so
     * rows from the previous pair disappear at once; the trailing subOrder call only registers the
     * observer if it has not been registered yet.
     */
    @Override
    public void resetAllData(CoinPairBean coinPairBean) {
        super.resetAllData(coinPairBean);
        if (currentOrders != null) {
            currentOrders.clear();
            getUI().showOpenOrders(currentOrders);
        }

        if (historyOrders != null) {
            historyOrders.clear();
            getUI().showHistoryOrders(historyOrders);
        }

        subOrder();
    }

    /**
     * Resuming is one of the two entry points for subOrder; the flag keeps repeated resumes from
     * stacking observers.
     */
    @Override
    public void onResume() {
        super.onResume();
        subOrder();
    }

    /**
     * Pages history using the id of the last loaded order as the cursor: with 20 orders loaded
     * whose last id is "9001", a load-more request sends pageId "9001", while a fresh load resets
     * the cursor to "" to fetch the first page.
     */
    @Override
    public void getHistoryEntrustOrders(boolean isLoadMore) {
        if (!UserInfo.isLogin())
            return;
        if (isLoadMore) {
            if (historyOrders != null && !historyOrders.isEmpty()) {
                mPageId = historyOrders.get(historyOrders.size() - 1).getOrderId();
            }
        } else {
            mPageId = "";
        }

        // An empty pageId means the first page, which is also what a load-more sends if no cursor
        // has been recorded.
        String pageId = (isLoadMore && !TextUtils.isEmpty(mPageId)) ? mPageId : "";
        GSTradeApi.RequestSymbolHistoryEntrustOrders(getUI().getSymbols(), pageId, "507", new SimpleResponseListener<GSOrderListResponse>() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Only load-more requests signal the UI here, for success and failure alike, so a
                // first-page load never changes the load-more footer from this callback.
                if (isLoadMore) {
                    getUI().loadMoreComplete();
                }
            }

            @Override
            public void onSuccess(GSOrderListResponse orderListResponse) {
                super.onSuccess(orderListResponse);
                if (GSCodeUtils.isSuccess(orderListResponse, true)) {
                    List<OrderBean> orderBeans = orderListResponse.getOrders();
                    if (orderBeans != null) {
                        // Load-more appends the new page to the existing list; a fresh load swaps
                        // historyOrders for the returned list after emptying the old one.
                        if (isLoadMore) {
                            if (orderBeans != null) {
                                historyOrders.addAll(orderBeans);
                            }
                        } else {
                            if (orderBeans != null) {
                                historyOrders.clear();
                                historyOrders = orderBeans;
                            }
                        }
                        getUI().showHistoryOrders(historyOrders);
                        // A page shorter than 20 is taken as the last one: 7 orders call loadEnd,
                        // while exactly 20 call loadMoreComplete so the next scroll requests
                        // another page.
                        if (orderBeans.size() < 20) {
                            getUI().loadEnd();
                        } else {
                            getUI().loadMoreComplete();
                        }
                    } else {
                        getUI().loadMoreComplete();
                    }
                } else {
                    // A response that GSCodeUtils rejects reports loadMoreFailed whether or not
                    // this was a load-more request.
                    getUI().loadMoreFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network errors reach the UI only in load-more mode, so a failed first-page load
                // leaves the list as it was.
                if (isLoadMore) {
                    getUI().loadMoreFailed();
                }
            }
        });
    }

    @Override
    synchronized protected void subSymbolOrder() {
        // Order updates are handled by subOrder()
    }

    /**
     * Fetches the available balance of tokenId without checking the response code: an empty list
     * or a null first entry shows "0", a null response changes nothing, and errors are left to the
     * base listener.
     */
    @Override
    synchronized protected void subscribeTokenAsset(String tokenId) {
        if (!UserInfo.isLogin())
            return;
        GSTradeApi.RequestTokenIdAsset(tokenId, "507", new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse assetBeanResponse) {
                super.onSuccess(assetBeanResponse);

                // The response can arrive after the page has been torn down, so the UI must be
                // checked before it is touched.
                if (getUI() == null || !getUI().isAlive()) {
                    return;
                }

                if (assetBeanResponse != null) {
                    List<AssetDataResponse.DataBean> assetBeanList = assetBeanResponse.getData();
                    if (assetBeanList != null && assetBeanList.size() > 0) {
                        AssetDataResponse.DataBean assetBean = assetBeanList.get(0);
                        if (assetBean != null) {
                            String availableCount = assetBean.getAvail_qty();
                            getUI().updateAssetByToken(tokenId, availableCount);
                        } else {
                            getUI().updateAssetByToken(tokenId, "0");
                        }
                    } else {
                        getUI().updateAssetByToken(tokenId, "0");
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Registers one push observer for order events, converts each qualifying event into an
     * OrderBean and merges it into currentOrders, redrawing only when the list actually changed.
     */
    public void subOrder() {
        if (!UserInfo.isLogin())
            return;
        if (!orderSubRequested) {
            GSTradeApi.SubOrder(new NetWorkObserver<OrderResponse>() {
                @Override
                public void onShowUI(OrderResponse bhResponse) {
                    if(getUI()==null || !getUI().isAlive()){
                        return;
                    }
                    if(bhResponse!=null) {
                        OrderResponse.OrderData orderData = bhResponse.getOrderData();
                        // Only events whose order_oper_way equals "26" are processed; all other
                        // pushes are dropped without touching the list.
                        if (orderData != null && orderData.getOrder_oper_way().equals("26")) {
                            OrderBean orderBean = new OrderBean();
                            // Concatenating with "" turns the id into a String so it can be
                            // matched case-insensitively against the ids already in currentOrders.
                            String orderId = orderData.getOrder_id() + "";
                            orderBean.setOrderId(orderId);

                            // DateUtils merges the separate date and time fields of the push into
                            // the single time string the order rows display.
                            String orderTime = DateUtils.parseDate(orderData.getOrder_date(),orderData.getOrder_time());
                            orderBean.setTime(orderTime);

                            // The push carries one value per currency, so the same string serves
                            // as both the token name and the token id.
                            orderBean.setBaseTokenName(orderData.getBase_crncy_type());
                            orderBean.setBaseTokenId(orderData.getBase_crncy_type());

                            orderBean.setQuoteTokenName(orderData.getQuote_crncy_type());
                            orderBean.setQuoteTokenId(orderData.getQuote_crncy_type());

                            orderBean.setOrigQty(orderData.getOrder_qty());

                            orderBean.setPrice(orderData.getOrder_price());

                            OrderBean.FeesBean feesBean = new OrderBean.FeesBean();
                            feesBean.setFeeTokenId(orderData.getFee_crncy_type());
                            feesBean.setFeeTokenName(orderData.getFee_crncy_type());
                            feesBean.setFee(orderData.getAll_fee());

                            List<OrderBean.FeesBean> list = new ArrayList<>();
                            list.add(feesBean);
                            orderBean.setFees(list);

                            // Direction 1 maps to BUY and every other value to SELL; likewise
                            // price type 1 maps to LIMIT and any other to MARKET below.
                            orderBean.setSide(orderData.getOrder_dir() == 1 ? "BUY" : "SELL");
                            orderBean.setExecutedQty(orderData.getBs_crncy_strike_qty());

                            orderBean.setStatus(orderData.getOrder_status());
                            orderBean.setStatusDesc("");
                            orderBean.setType(orderData.getPrice_type()==1?"LIMIT":"MARKET");

                            // Matching orders are removed and, unless the new status is null,
                            // CANCELED or FILLED, reinserted at the same index so the row keeps
                            // its place: with [A,B,C], a partial fill of B gives [A,B',C], while B
                            // becoming FILLED gives [A,C].
                            boolean isExist = false;
                            boolean needRefresh = false;
                            // The list may not have been loaded yet when the first push arrives,
                            // so it is created here to receive the event.
                            if (currentOrders == null) {
                                currentOrders = new ArrayList<>();
                            }
                            for (int i = 0; i < currentOrders.size(); i++) {
                                if (orderBean.getOrderId().equalsIgnoreCase(currentOrders.get(i).getOrderId())) {
                                    currentOrders.remove(i);
                                    if (orderBean.getStatus() == null ||
                                            orderBean.getStatus().equalsIgnoreCase("CANCELED") ||
                                            orderBean.getStatus().equalsIgnoreCase("FILLED")) {
                                        // finished or cancelled orders stay removed
                                    } else { //重新同位把新的加进去
                                        currentOrders.add(i, orderBean);
                                        needRefresh = true;
                                    }
                                    isExist = true;
                                    needRefresh = true;
                                    break;
                                }
                            }
                            //添加新的, of this page's pair only

                            if (!isExist && getUI().getSymbols().equalsIgnoreCase(orderData.getStock_code()) && (orderBean.getStatus() != null && !orderBean.getStatus().equalsIgnoreCase("CANCELED") && !orderBean.getStatus().equalsIgnoreCase("FILLED"))) {
                                // New orders go to index 0 so the newest appears first; unlike
                                // updates to orders already listed, which apply whatever their
                                // stock code, a new id is only added for this page's symbol with
                                // an open status.
                                currentOrders.add(0, orderBean);
                                needRefresh = true;
                            }
                            // Events that matched nothing and were filtered out leave needRefresh
                            // false, so the UI is not redrawn for them.
                            if (currentOrders != null && needRefresh) {
                                getUI().showOpenOrders(currentOrders);
                            }
                        }
                    }
                }

                // Stream errors are ignored and the flag stays set, so no re-registration happens
                // from this presenter.
                @Override
                public void onError(String s) {

                }
            });
            orderSubRequested = true;
        }
    }

    /**
     * Fetches a token balance like subscribeTokenAsset but only accepts responses GSCodeUtils
     * approves, writes nothing when the list is empty or its first entry is null, and toasts
     * errors.
     */
    @Override
    protected void getAsset(String tokenId) {
        if (!UserInfo.isLogin())
            return;
        GSTradeApi.RequestTokenIdAsset(tokenId, "507", new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(AssetDataResponse assetBeanResponse) {
                super.onSuccess(assetBeanResponse);
                if (GSCodeUtils.isSuccess(assetBeanResponse, true)) {
                    List<AssetDataResponse.DataBean> assetBeanList = assetBeanResponse.getData();
                    if (assetBeanList != null && assetBeanList.size() > 0) {
                        AssetDataResponse.DataBean assetBean = assetBeanList.get(0);
                        if (assetBean != null) {
                            getUI().updateAssetByToken(tokenId, assetBean.getAvail_qty());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // A NetException is shown as its code and server message; any other failure shows
                // the generic asset-query text followed by the server-error text.
                if (throwable instanceof NetException) {
                    NetException e = (NetException) throwable;
                    ToastUtils.showShort(getActivity(), e.getCode() + ":" + e.getShowMessage());
                } else {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.queryAsset) + getResources().getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Copies the order inputs into a CreateOrderRequest and shows a progress dialog for the
     * lifetime of the call; only an accepted response notifies the UI and refreshes open orders,
     * and any network error shows a failure toast.
     */
    @Override
    public void createOrder(boolean isBuyMode, boolean isLimitedPrice, String exchangeId, String symbol, String price, String amount) {
        CreateOrderRequest request = new CreateOrderRequest();
        request.exchangeId = exchangeId;
        request.symbol = symbol;
        request.isBuyMode = isBuyMode;
        request.isLimitedPrice = isLimitedPrice;
        request.price = price;
        request.amount = amount;
        GSTradeApi.requestCreateCmbOrder(request, new SimpleResponseListener<CmbOrderBean>() {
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
            public void onSuccess(CmbOrderBean orderBean) {
                super.onSuccess(orderBean);
                if (GSCodeUtils.isSuccess(orderBean, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_create_order_success));
                    getUI().createOrderSuccess();
                    refreshCurrentOrders();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort(getActivity(), getString(R.string.string_create_order_failed));
            }
        });
    }

    /**
     * Sends the page symbol together with the current open-order list in a single cancel-all
     * request; success is judged by ResultResponse.isSuccess rather than GSCodeUtils, and open
     * orders are refreshed afterwards.
     */
    @Override
    public void revokeAllOrders() {
        if (!UserInfo.isLogin())
            return;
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
            public void onSuccess(ResultResponse Response) {
                super.onSuccess(Response);
                if (Response.isSuccess()) {
                    DebugLog.w("Order", "撤单：" + Response.isSuccess());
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

    /**
     * Cancels a single order by id with a progress dialog around the call; success is judged by
     * CodeUtils instead of GSCodeUtils before a toast and refreshed open orders.
     */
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


    /**
     * Subscribes to ticker pushes for the exchange and symbol; a push may hold several tickers,
     * and only those whose symbol matches the page symbol case-insensitively update the latest
     * price, skipping empty symbols.
     */
    @Override
    public void subSymbolTicker() {
        GSQuoteApi.SubTicker(getUI().getExchangeId(), getUI().getSymbols(), new NetWorkObserver<GSTickerListBean>() {
            @Override
            public void onShowUI(GSTickerListBean tickerBeanList) {
                if(getUI()==null || !getUI().isAlive()){
                    return;
                }

                if(tickerBeanList!=null) {
                    List<TickerBean> list = tickerBeanList.getTickBeans();
                    if (list != null) {
                        for (TickerBean tickerBean : list) {
                            String symbol = tickerBean.getS();
                            if (!TextUtils.isEmpty(symbol) && symbol.equalsIgnoreCase(getUI().getSymbols())) {
                                //获取当前币对的价格，显示当前价格
                                getUI().showLatestPrice(tickerBean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * Subscribes to depth pushes for the page symbol and hands each non-null one to the inherited
     * handleAndShowDepth with its flag set to true, once the UI is confirmed alive; stream errors
     * are ignored.
     */
    @Override
    public void subSymbolDepth() {
        GSQuoteApi.SubDepthData(getUI().getExchangeId(), getUI().getSymbols(), new NetWorkObserver<DepthDataBean>() {

            @Override
            public void onShowUI(DepthDataBean depthDataBean) {
                if(getUI()==null || !getUI().isAlive()){
                    return;
                }
                if(depthDataBean!=null) {
                    handleAndShowDepth(depthDataBean, true);
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }




}
