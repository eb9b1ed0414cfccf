/*
 * Presenter of the margin trade page. On each resume it subscribes once to order pushes and checks
 * whether the user has a margin account. Opening an account, from the action sheet offered when
 * askToOpen is set, also fetches the safety degree. Open and history orders come from one margin
 * query (history limited to the last seven days), balances from the margin account's assets, and
 * ticker and depth from GS quote subscriptions, with every depth push replacing the whole book.
 * Each accepted create or cancel, and each margin order push, ends in refreshCurrentOrders.
 */
package io.bhex.app.trade.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.bhex.app.R;
import io.bhex.app.base.ProgressListener;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.GSMarginDataManager;
import io.bhex.sdk.margin.MarginApi;
import io.bhex.sdk.margin.bean.CancelOrderResponse;
import io.bhex.sdk.margin.bean.GSMarginOrderListResponse;
import io.bhex.sdk.margin.bean.MarginAccountAssetBean;
import io.bhex.sdk.margin.bean.MarginAccountAssetResponse;
import io.bhex.sdk.margin.bean.MarginAccountResponse;
import io.bhex.sdk.margin.bean.MarginOrderResponse;
import io.bhex.sdk.margin.bean.MarginSafetyDegreeBean;
import io.bhex.sdk.margin.bean.MarginSafetyDegreeResponse;
import io.bhex.sdk.margin.bean.QueryMarginOrderRequest;
import io.bhex.sdk.margin.bean.RequstSuccessResponse;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.bean.DepthDataBean;
import io.bhex.sdk.quote.gsbean.GSTickerListBean;
import io.bhex.sdk.quote.gsbean.MarginSafetySocketResponse;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.trade.GSTradeApi;
import io.bhex.sdk.trade.bean.CreateOrderRequest;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.gsbean.OrderResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Margin trade page: the margin account (query, open), its safety degree (query and push), the
 * margin account's balances, and orders placed, listed and cancelled through MarginApi.
 */
public class GSMarginTradeFragmentPresenter extends BaseTradeFragmentPresenter<GSMarginTradeFragmentPresenter.MarginFragmentUI> {
    /**
     * Page size of the order query: it is sent as rowCount and compared with each page's length to
     * detect the end.
     */
    private static final int PAGE = 20;
    /**
     * Set before the subscription call and cleared nowhere here, so each presenter subscribes at
     * most once, even if the first attempt fails; the same holds for the safety flag.
     */
    private boolean orderSubRequested;
    private boolean safetySubRequested;

    public interface MarginFragmentUI extends BaseTradeFragmentPresenter.BaseTradeFragmentUI {
        void updateMarginAccountStatus(boolean isCreated);

        void updateMarginSafetyDegree(MarginSafetyDegreeBean safetyDegreeBean);

        void showOpenOrders(List<OrderBean> orders);

        void showHistoryOrders(List<OrderBean> orders);
    }

    @Override
    public void onResume() {
        // Runs on every resume, but the subscription guard makes repeats return at once; the
        // account check passes false so resuming never pops the open prompt.
        super.onResume();
        subOrder();
        queryMarginAccount(false);
    }

    /**
     * Whether the user has a margin account; without one and with askToOpen, offers to open it.
     */
    public void queryMarginAccount(final boolean askToOpen) {
        if (!UserInfo.isLogin()) {
            return;
        }
        GSMarginDataManager.getInstance().getMarginAccount(new SimpleResponseListener<MarginAccountResponse>() {
            @Override
            public void onSuccess(MarginAccountResponse response) {
                // An account counts as created only when its exch_group_no is present and
                // non-empty; a null data object means none.
                boolean created = response.getData() != null && !TextUtils.isEmpty(response.getData().getExch_group_no());
                // A reply after the screen has gone is dropped.
                if (getUI() == null || !getUI().isAlive()) {
                    return;
                }
                getUI().updateMarginAccountStatus(created);
                if (!created && askToOpen) {
                    askToOpenAccount();
                }
            }
        });
    }

    private void askToOpenAccount() {
        // Action sheet with a cancel button and a single item, the open-account choice.
        new AlertView(getString(R.string.string_margin_no_account), null, getString(R.string.string_cancel), null,
                new String[]{getString(R.string.string_margin_open_account)}, getActivity(), AlertView.Style.ActionSheet,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only the open item, position 0, starts opening; other positions do
                        // nothing.
                        if (position == 0) {
                            openMarginAccount();
                        }
                    }
                }).show();
    }

    private void openMarginAccount() {
        MarginApi.requestCreateMarginAccout(new ProgressListener<RequstSuccessResponse>(this) {
            @Override
            public void onSuccess(RequstSuccessResponse response) {
                // The ProgressListener's own success handling runs first, before the result is
                // checked.
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_margin_account_opened));
                    getUI().updateMarginAccountStatus(true);
                    // The new account's safety degree is fetched at once so the screen shows it
                    // without waiting for a push.
                    requestMarginSafetyDegree();
                }
            }
        });
    }

    public void requestMarginSafetyDegree() {
        MarginApi.requestMarginSafetyDegree(new SimpleResponseListener<MarginSafetyDegreeResponse>() {
            @Override
            public void onSuccess(MarginSafetyDegreeResponse response) {
                super.onSuccess(response);
                if (GSCodeUtils.isSuccess(response) && response.getData() != null && getUI().isAlive()) {
                    getUI().updateMarginSafetyDegree(response.getData());
                }
            }
        });
    }

    /**
     * Safety degree pushes; the push carries the degree as JSON text in content. Subscribed once.
     */
    public void subMarginSafetyDegree() {
        if (safetySubRequested || !UserInfo.isLogin()) {
            return;
        }
        // The flag is set before the request, so a second call while the first is in flight
        // returns early.
        safetySubRequested = true;
        MarginApi.subMarginSafetyDegree(new NetWorkObserver<MarginSafetySocketResponse>() {
            @Override
            public void onShowUI(MarginSafetySocketResponse response) {
                if (getUI() == null || !getUI().isAlive() || TextUtils.isEmpty(response.getContent())) {
                    return;
                }
                // content is JSON text parsed into the same bean the query returns; malformed text
                // makes Gson throw JsonSyntaxException.
                getUI().updateMarginSafetyDegree(new Gson().fromJson(response.getContent(), MarginSafetyDegreeBean.class));
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Margin order pushes (oper way MarginApi.ODER_OPER_WAY_MARGIN) reload the open orders and
     * balances. Subscribed once.
     */
    public void subOrder() {
        if (orderSubRequested || !UserInfo.isLogin()) {
            return;
        }
        orderSubRequested = true;
        GSTradeApi.SubOrder(new NetWorkObserver<OrderResponse>() {
            @Override
            public void onShowUI(OrderResponse response) {
                if (getUI() == null || !getUI().isAlive() || response == null || response.getOrderData() == null) {
                    return;
                }
                // Only orders with the margin oper way reload the lists; pushes with any other
                // operation way are ignored.
                if (MarginApi.ODER_OPER_WAY_MARGIN.equals(response.getOrderData().getOrder_oper_way())) {
                    refreshCurrentOrders();
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /** Open (history false) or past orders of the last 7 days, a page from rowId on. */
    private void queryOrders(boolean history, String rowId, SimpleResponseListener<GSMarginOrderListResponse> listener) {
        QueryMarginOrderRequest request = new QueryMarginOrderRequest();
        // The server flag is 1 for history and 2 for open orders.
        request.isQueryHistory = history ? 1 : 2;
        request.rowCount = String.valueOf(PAGE);
        // A first page goes out with row id "0"; later pages pass the id of the last order held.
        request.rowId = TextUtils.isEmpty(rowId) ? "0" : rowId;
        if (history) {
            // The history window runs from seven days before now to today, as yyyyMMdd in the
            // device's default time zone. 7*24*3600*1000L is 604,800,000 ms, and the long factor
            // keeps the product in long arithmetic.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            long now = System.currentTimeMillis();
            request.endDate = format.format(new Date(now));
            request.beginDate = format.format(new Date(now - 7 * 24 * 3600 * 1000L));
        }
        MarginApi.RequestMarginOrders(request, listener);
    }

    @Override
    protected void getCurrentEntrustOrders() {
        if (!UserInfo.isLogin()) {
            return;
        }
        queryOrders(false, "", new SimpleResponseListener<GSMarginOrderListResponse>() {
            @Override
            public void onSuccess(GSMarginOrderListResponse response) {
                super.onSuccess(response);
                // currentOrders is replaced only by a successful, non-null list while the screen
                // is alive; it is what revokeAllOrders walks.
                if (GSCodeUtils.isSuccess(response, true) && response.getOrders() != null && getUI().isAlive()) {
                    currentOrders = response.getOrders();
                    getUI().showOpenOrders(currentOrders);
                }
            }
        });
    }

    @Override
    public void getHistoryEntrustOrders(final boolean isLoadMore) {
        if (!UserInfo.isLogin()) {
            return;
        }
        // Same paging key as the broker page: the last held order's id on load-more, else empty,
        // which goes out as row id "0".
        mPageId = isLoadMore && !historyOrders.isEmpty() ? historyOrders.get(historyOrders.size() - 1).getOrderId() : "";
        queryOrders(true, mPageId, new SimpleResponseListener<GSMarginOrderListResponse>() {
            @Override
            public void onSuccess(GSMarginOrderListResponse response) {
                super.onSuccess(response);
                // A late reply for a closed screen is dropped before any paging callback.
                if (!getUI().isAlive()) {
                    return;
                }
                List<OrderBean> orders = response.getOrders();
                if (!GSCodeUtils.isSuccess(response, true) || orders == null) {
                    getUI().loadMoreFailed();
                    return;
                }
                if (!isLoadMore) {
                    historyOrders.clear();
                }
                historyOrders.addAll(orders);
                getUI().showHistoryOrders(historyOrders);
                // Fewer than PAGE orders ends paging: 7 orders give loadEnd, and 20 give
                // loadMoreComplete.
                if (orders.size() < PAGE) {
                    getUI().loadEnd();
                } else {
                    getUI().loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a load-more error reports loadMoreFailed; a failed fresh load leaves the
                // list and paging state as they were.
                if (isLoadMore) {
                    getUI().loadMoreFailed();
                }
            }
        });
    }

    /** The margin account's available amount of tokenId. */
    @Override
    protected void getAsset(final String tokenId) {
        if (!UserInfo.isLogin()) {
            return;
        }
        MarginApi.requestMarginAccountAsset(tokenId, new SimpleResponseListener<MarginAccountAssetResponse>() {
            @Override
            public void onSuccess(MarginAccountAssetResponse response) {
                super.onSuccess(response);
                if (!GSCodeUtils.isSuccess(response) || !getUI().isAlive()) {
                    return;
                }
                // A token missing from the margin assets shows 0; with duplicate entries the last
                // match wins, as the loop never breaks.
                String available = "0";
                if (response.getData() != null) {
                    for (MarginAccountAssetBean bean : response.getData()) {
                        // Margin assets name their token in base_crncy_type, compared ignoring
                        // case.
                        if (tokenId.equalsIgnoreCase(bean.getBase_crncy_type())) {
                            available = bean.getAvail_qty();
                        }
                    }
                }
                getUI().updateAssetByToken(tokenId, available);
            }
        });
    }

    @Override
    public void createOrder(boolean isBuy, boolean isLimited, String exchangeId, String symbol, String price, String amount) {
        CreateOrderRequest request = new CreateOrderRequest();
        request.exchangeId = exchangeId;
        request.symbol = symbol;
        request.isBuyMode = isBuy;
        request.isLimitedPrice = isLimited;
        request.price = price;
        request.amount = amount;
        MarginApi.requestCreateMarginOrder(request, new ProgressListener<MarginOrderResponse>(this) {
            @Override
            public void onSuccess(MarginOrderResponse response) {
                super.onSuccess(response);
                // On acceptance the form is reset through createOrderSuccess and the open orders
                // and balances reload; a rejected order changes nothing here.
                if (GSCodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_create_order_success));
                    getUI().createOrderSuccess();
                    refreshCurrentOrders();
                }
            }
        });
    }

    @Override
    public void cancelOrder(String orderId) {
        MarginApi.RequestCancelOrder(orderId, new ProgressListener<CancelOrderResponse>(this) {
            @Override
            public void onSuccess(CancelOrderResponse response) {
                super.onSuccess(response);
                // A successful cancel toasts and reloads, so one cancel-all produces one reload
                // per order.
                if (GSCodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_revoke_success));
                    refreshCurrentOrders();
                }
            }
        });
    }

    /** Cancels every open order held, one request each; the list reloads after each. */
    @Override
    public void revokeAllOrders() {
        // Each cancel's reload may assign a new list to currentOrders, but the loop keeps
        // iterating the list it started with, so every order held at the time of the call gets a
        // request.
        for (OrderBean order : currentOrders) {
            cancelOrder(order.getOrderId());
        }
    }

    @Override
    public void subSymbolTicker() {
        GSQuoteApi.SubTicker(getUI().getExchangeId(), getUI().getSymbols(), new NetWorkObserver<GSTickerListBean>() {
            @Override
            public void onShowUI(GSTickerListBean tickers) {
                if (tickers != null) {
                    // GS ticker pushes wrap their tickers in getTickBeans; showTickerOf picks out
                    // the page's own pair.
                    showTickerOf(tickers.getTickBeans());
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
            public void onShowUI(DepthDataBean depth) {
                if (getUI() != null && getUI().isAlive() && depth != null) {
                    // GS depth pushes are taken as full books, so each one replaces the held book
                    // instead of being applied as changes.
                    handleAndShowDepth(depth, true);
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }
}
