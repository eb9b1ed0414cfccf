/*
 * Spot presenter that reuses the GS spot page's contract but fetches from the broker APIs: open
 * and history orders come from TradeApi, balances from a one-off AssetApi request per token, and
 * ticker and depth from QuoteApi subscriptions. Every order change (create, cancel, cancel all)
 * ends in refreshCurrentOrders, which reloads the open orders and both balances. currentOrders is
 * replaced on each open-order load and is what cancel-all sends. History is paged by the id of the
 * last order held.
 */
package io.bhex.app.trade.presenter;

import java.util.List;

import io.bhex.app.R;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.DepthDataBean;
import io.bhex.sdk.quote.bean.DepthSocketResponse;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.CreateOrderRequest;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderListResponse;

/**
 * Spot trading of the broker account (trade type 0): the same screen contract as the GS spot
 * page, with orders through TradeApi, balances through AssetApi and quotes through QuoteApi.
 */
public class BBTradeFragmentPresenter extends GSBBTradeFragmentPresenter {

    /** Order pushes are GS only; the broker's open orders are reloaded after each change. */
    @Override
    public void subOrder() {
    }

    @Override
    protected void getCurrentEntrustOrders() {
        if (!UserInfo.isLogin()) {
            return;
        }
        TradeApi.RequestOpenOrders(getUI().getSymbols(), new SimpleResponseListener<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse response) {
                // Only a successful response with a list, arriving while the screen is alive,
                // replaces currentOrders; otherwise the previous list stays.
                if (CodeUtils.isSuccess(response, true) && response.getArray() != null && getUI().isAlive()) {
                    currentOrders = response.getArray();
                    getUI().showOpenOrders(currentOrders);
                }
            }
        });
    }

    /** 20 orders a page; a load-more asks for the page after the last order held. */
    @Override
    public void getHistoryEntrustOrders(final boolean isLoadMore) {
        if (!UserInfo.isLogin()) {
            return;
        }
        // A load-more with 20 orders held pages after the id of the 20th; a fresh load, or a
        // load-more with nothing held, starts from an empty key.
        mPageId = isLoadMore && !historyOrders.isEmpty() ? historyOrders.get(historyOrders.size() - 1).getOrderId() : "";
        TradeApi.RequestHistoryOrders(getUI().getSymbols(), mPageId, new SimpleResponseListener<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse response) {
                // A failure reports loadMoreFailed for fresh loads as well, and leaves the held
                // history untouched.
                if (!CodeUtils.isSuccess(response, true) || response.getArray() == null) {
                    getUI().loadMoreFailed();
                    return;
                }
                List<OrderBean> page = response.getArray();
                // The list is cleared only after a fresh page arrives, so the old rows stay
                // visible until then.
                if (!isLoadMore) {
                    historyOrders.clear();
                }
                historyOrders.addAll(page);
                getUI().showHistoryOrders(historyOrders);
                // A short page ends paging: 13 orders give loadEnd, while exactly 20 give
                // loadMoreComplete, and the next, possibly empty, page then ends it.
                if (page.size() < 20) {
                    getUI().loadEnd();
                } else {
                    getUI().loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable error) {
                getUI().loadMoreFailed();
            }
        });
    }

    @Override
    protected synchronized void subscribeTokenAsset(String tokenId) {
        // There is no balance push here, so a subscription is just one fetch. This getAsset does
        // not call back into subscribeTokenAsset, so the two don't loop.
        getAsset(tokenId);
    }

    @Override
    protected void getAsset(final String tokenId) {
        if (!UserInfo.isLogin()) {
            return;
        }
        AssetApi.RequestTokenIdAsset(tokenId, new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                if (!CodeUtils.isSuccess(response) || !getUI().isAlive()) {
                    return;
                }
                // A token absent from the response shows as 0 available.
                String free = "0";
                if (response.getArray() != null) {
                    for (AssetDataResponse.ArrayBean bean : response.getArray()) {
                        // The loop does not stop at a match, so if a token appears twice the last
                        // entry wins.
                        if (tokenId.equalsIgnoreCase(bean.getTokenId())) {
                            free = bean.getFree();
                        }
                    }
                }
                getUI().updateAssetByToken(tokenId, free);
            }
        });
    }

    @Override
    public void createOrder(boolean isBuyMode, boolean isLimitedPrice, String exchangeId, String symbol, String price, String amount) {
        CreateOrderRequest request = new CreateOrderRequest();
        request.exchangeId = exchangeId;
        request.symbol = symbol;
        request.isBuyMode = isBuyMode;
        request.isLimitedPrice = isLimitedPrice;
        request.price = price;
        request.amount = amount;
        TradeApi.RequestCreateOrder(request, new OrderCallListener(this, R.string.string_create_order_success, R.string.string_create_order_failed) {
            @Override
            protected void onDone() {
                getUI().createOrderSuccess();
                refreshCurrentOrders();
            }
        });
    }

    @Override
    public void cancelOrder(String orderId) {
        TradeApi.RequestCancelOrder(orderId, new OrderCallListener(this, R.string.string_revoke_success, R.string.string_revoke_failed) {
            @Override
            protected void onDone() {
                refreshCurrentOrders();
            }
        });
    }

    @Override
    public void revokeAllOrders() {
        if (!UserInfo.isLogin()) {
            return;
        }
        // The request is built from currentOrders as last loaded.
        TradeApi.RequestCancelAllOrder(currentOrders, new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse response) {
                if (response.isSuccess()) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_submit_revoke_all_orders));
                }
                // The list is reloaded whether or not the cancel-all succeeded; only the toast
                // depends on success.
                refreshCurrentOrders();
            }
        });
    }

    @Override
    public void subSymbolTicker() {
        QuoteApi.SubTicker(getUI().getExchangeId(), getUI().getSymbols(), new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean response) {
                if (response != null) {
                    showTickerOf(response.getData());
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    @Override
    public void subSymbolDepth() {
        QuoteApi.SubDepthData(getUI().getExchangeId(), getUI().getSymbols(), new NetWorkObserver<DepthSocketResponse>() {
            @Override
            public void onShowUI(DepthSocketResponse response) {
                if (getUI() == null || !getUI().isAlive() || response == null || response.data == null) {
                    return;
                }
                for (DepthDataBean depth : response.data) {
                    // A level set is treated as full if it or the whole push says so.
                    // Boolean.TRUE.equals treats a null response flag as false, so depth.f false
                    // with response.f null applies the levels as changes, while response.f TRUE
                    // replaces the book.
                    handleAndShowDepth(depth, depth.f || Boolean.TRUE.equals(response.f));
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}
