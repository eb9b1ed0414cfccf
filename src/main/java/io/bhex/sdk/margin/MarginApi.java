/*
 * Static client calls for margin trading: loan interest, currencies, account and pool assets,
 * borrowing, margin orders, records, repayment, withdrawable amounts, transfers and deposit pay
 * orders. Nearly every method follows one path: build POST params with BParamsBuilder for a GSUrls
 * endpoint, then hand them to HttpUtils.getInstance().request with the response class and the
 * caller's listener. RequestCancelAllOrder is different: it sends one RequestCancelOrder per order
 * and gathers the answers in a CancelAllCounter. subMarginSafetyDegree does not use HTTP at all
 * and instead subscribes on the GS trade socket. The only shared values are read per call from
 * UserInfo: the user id for uid_code and the token as the socket topic.
 */
package io.bhex.sdk.margin;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.GSCodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.GSSocketAPIManger;
import io.bhex.sdk.margin.bean.CalculateInterestResponse;
import io.bhex.sdk.margin.bean.CancelOrderResponse;
import io.bhex.sdk.margin.bean.CustAvailMarginResponse;
import io.bhex.sdk.margin.bean.GSMarginOrderListResponse;
import io.bhex.sdk.margin.bean.MarginAccountAssetResponse;
import io.bhex.sdk.margin.bean.MarginCurrencyListResponse;
import io.bhex.sdk.margin.bean.MarginDepositCrncyListResponse;
import io.bhex.sdk.margin.bean.MarginInterestListResponse;
import io.bhex.sdk.margin.bean.MarginLoanResponse;
import io.bhex.sdk.margin.bean.MarginOrderResponse;
import io.bhex.sdk.margin.bean.MarginPoolAssetResponse;
import io.bhex.sdk.margin.bean.MarginRecordListResponse;
import io.bhex.sdk.margin.bean.MarginRepayResponse;
import io.bhex.sdk.margin.bean.MarginSafetyDegreeResponse;
import io.bhex.sdk.margin.bean.MarginTransferAssetRequest;
import io.bhex.sdk.margin.bean.MarginWithdrawableResponse;
import io.bhex.sdk.margin.bean.QueryMarginOrderRequest;
import io.bhex.sdk.margin.bean.RequstSuccessResponse;
import io.bhex.sdk.quote.gsbean.MarginSafetySocketResponse;
import io.bhex.sdk.socket.GSWebSocketBaseBean;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.socket.SocketResponseHandler;
import io.bhex.sdk.trade.CancelAllCounter;
import io.bhex.sdk.trade.bean.CreateOrderRequest;
import io.bhex.sdk.trade.bean.CreatePayOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class MarginApi {
    /**
     * Sent as order_oper_way on every order made by requestCreateMarginOrder, which marks it as a
     * margin order and not an ordinary trade.
     */
    public static final String ODER_OPER_WAY_MARGIN = "60";

    /**
     * The currency goes out as margin_crncy. The two ints are sent unchanged, with no range check
     * here.
     */
    public static void requestMarginInterest(String crncy, int margin_type, int settle_intrst_type, SimpleResponseListener<MarginInterestListResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_INTEREST)
                .addParam("margin_crncy", crncy)
                .addParam("margin_type", margin_type)
                .addParam("settle_intrst_type", settle_intrst_type)
                .build();
        HttpUtils.getInstance().request(postParams, MarginInterestListResponse.class, simpleResponseListener);
    }

    public static void requestMarginDepositCurrency(SimpleResponseListener<MarginDepositCrncyListResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_DEPOSIT_CURRENCY)
                .build();
        HttpUtils.getInstance().request(postParams, MarginDepositCrncyListResponse.class, simpleResponseListener);
    }

    /**
     * A null request returns at once, before anything is sent, and responseListener is never
     * called back. Callers must not wait on it in that case.
     */
    public static void requstMarginTransferOut(MarginTransferAssetRequest marginTransferAssetRequest, ResponseListener<RequstSuccessResponse> responseListener){
        if (marginTransferAssetRequest == null){
            return;
        }
        // Only base_crncy_type, sent as crncy_type, and occur_qty are read from the request
        // object.
        PostParams postParams = BParamsBuilder.post().url(GSUrls.API_MARGIN_ASSET_TRANS_OUT)
                .addParam("crncy_type", marginTransferAssetRequest.base_crncy_type)
                .addParam("occur_qty", marginTransferAssetRequest.occur_qty)
                .build();
        HttpUtils.getInstance().request(postParams, RequstSuccessResponse.class, responseListener);
    }

    /**
     * The parameter called account is sent as the margin_crncy value.
     */
    public static void requestMarginCurrencyList(String account, SimpleResponseListener<MarginCurrencyListResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_CURRENCY)
                .addParam("margin_crncy", account)
                .build();
        HttpUtils.getInstance().request(postParams, MarginCurrencyListResponse.class, simpleResponseListener);
    }

    /**
     * Takes no parameters, because the session behind HttpUtils identifies which account to open.
     */
    public static void requestCreateMarginAccout(ResponseListener<RequstSuccessResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_OPEN_ACCOUNT)
                .build();
        HttpUtils.getInstance().request(postParams, RequstSuccessResponse.class, simpleResponseListener);
    }

    public static void requestMarginPoolAsset(String asset, SimpleResponseListener<MarginPoolAssetResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_QUERY_MARGIN_POOL_AVALIABLE)
                .addParam("margin_crncy", asset)
                .build();
        HttpUtils.getInstance().request(postParams, MarginPoolAssetResponse.class, simpleResponseListener);
    }

    public static void requestMarginAccountAsset(String asset, SimpleResponseListener<MarginAccountAssetResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_ACCOUNT_ASSET)
                .addParam("crncy_type", asset)
                .build();
        HttpUtils.getInstance().request(postParams, MarginAccountAssetResponse.class, simpleResponseListener);
    }

    /**
     * uid_code is read from UserInfo.getUserId() when the call is made, so it reflects whoever is
     * logged in at that moment.
     */
    public static void requestMarginAvailable(String crncy, SimpleResponseListener<CustAvailMarginResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_CUST_AVAIL)
                .addParam("margin_crncy", crncy)
                .addParam("uid_code", UserInfo.getUserId())
                .build();
        HttpUtils.getInstance().request(postParams, CustAvailMarginResponse.class, simpleResponseListener);
    }

    public static void requestDoMargin(String marginCrncy, String marginQty, int marginType, String marginIntrstPeriod, String margin_intrst_set_id,
                                       int margin_intrst_set_update_times, boolean isUseCoupon, SimpleResponseListener<MarginLoanResponse> simpleResponseListener){
        // marginIntrstPeriod is sent as margin_days. The interest set id and its update count
        // travel together, so the borrow is tied to the interest terms the caller last fetched.
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_DO_MARGIN)
                .addParam("margin_crncy", marginCrncy)
                .addParam("margin_qty", marginQty)
                .addParam("margin_type", marginType)
                .addParam("margin_days", marginIntrstPeriod)
                .addParam("margin_intrst_set_id", margin_intrst_set_id)
                .addParam("margin_intrst_set_update_times", margin_intrst_set_update_times)
                .build();
        HttpUtils.getInstance().request(postParams, MarginLoanResponse.class, simpleResponseListener);
    }

    public static void requestCreateMarginOrder(CreateOrderRequest orderRequest, SimpleResponseListener<MarginOrderResponse> simpleResponseListener){
        // A null orderRequest, or a null symbol, throws before any request is built.
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_CREATE_ORDER)
                .addParam("exch_no", orderRequest.exchangeId)
                .addParam("stock_code", orderRequest.symbol.toLowerCase())
                .addParam("order_dir", orderRequest.isBuyMode ? "1" : "2")
                .addParam("price_type", orderRequest.isLimitedPrice ? "1" : "2")
                .addParam("order_qty", orderRequest.amount)
                .addParam("order_price", orderRequest.isLimitedPrice ? orderRequest.price : "0")
                .addParam("order_oper_way", ODER_OPER_WAY_MARGIN)
                .build();
        HttpUtils.getInstance().request(postParams, MarginOrderResponse.class, simpleResponseListener);
    }

    /**
     * Cancels a single order by id. RequestCancelAllOrder also uses it once per order.
     */
    public static void RequestCancelOrder(String order_id, SimpleResponseListener<CancelOrderResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_CANCEL_ORDER)
                .addParam("order_id", order_id)
                .build();
        HttpUtils.getInstance().request(postParams, CancelOrderResponse.class, simpleResponseListener);
    }

    /**
     * Sends one RequestCancelOrder per bean, in list order, without waiting for earlier ones to
     * finish. The listener hears once all have answered, with success only when every cancel
     * went through. An empty list sends nothing and succeeds at once, and a null list throws.
     */
    public static void RequestCancelAllOrder(String symbol, List<OrderBean> orderBeans, SimpleResponseListener<ResultResponse> simpleResponseListener){
        // The counter's expected total comes from the list size taken here, so each response below
        // counts against that fixed number.
        CancelAllCounter counter = new CancelAllCounter(orderBeans.size(), simpleResponseListener);
        // Loops over a snapshot of the list, so a callback that edits orderBeans while the cancels
        // are still going out does not disturb this loop.
        for (OrderBean orderBean : new ArrayList<>(orderBeans)) {
            RequestCancelOrder(orderBean.getOrderId(), new CancelAllCounter.Cancel<CancelOrderResponse>(counter) {
                @Override
                protected boolean cancelled(CancelOrderResponse response) {
                    return GSCodeUtils.isSuccess(response);
                }
            });
        }
    }

    public static void RequestMarginOrders(QueryMarginOrderRequest orderBean, SimpleResponseListener<GSMarginOrderListResponse> simpleResponseListener){
        // Copies each filter field of the query object into its own key, adding uid_code from
        // UserInfo. row_id and row_count page through the results. A null orderBean throws.
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_QUERY_ORDER)
                .addParam("uid_code", UserInfo.getUserId())
                .addParam("base_crncy_type", orderBean.baseCrncyType)
                .addParam("begin_date", orderBean.beginDate)
                .addParam("end_date", orderBean.endDate)
                .addParam("exch_group_no", orderBean.exchGroupNo)
                .addParam("external_no", orderBean.externalNo)
                .addParam("is_query_his", orderBean.isQueryHistory)
                .addParam("order_dir", orderBean.orderDir)
                .addParam("order_status", orderBean.orderStatus)
                .addParam("price_type", orderBean.priceType)
                .addParam("quote_crncy_type", orderBean.quoteCrncyType)
                .addParam("stock_code", orderBean.stockCode)
                .addParam("row_count", orderBean.rowCount)
                .addParam("row_id", orderBean.rowId)
                .build();
        HttpUtils.getInstance().request(postParams, GSMarginOrderListResponse.class, simpleResponseListener);
    }

    public static void requestMarginRecord(String crncy_type, String margin_loan_status_str, String loan_id, int rowId, int rows,
                                           SimpleResponseListener<MarginRecordListResponse> simpleResponseListener){
        // Paged by rowId and rows. Filters on currency, a loan status string and a loan id, each
        // sent as given.
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_RECORD)
                .addParam("margin_crncy", crncy_type)
                .addParam("margin_loan_status_str", margin_loan_status_str)
                .addParam("loan_id", loan_id)
                .addParam("row_id", rowId)
                .addParam("row_count", rows)
                .build();
        HttpUtils.getInstance().request(postParams, MarginRecordListResponse.class, simpleResponseListener);
    }

    public static void requestMarginHistory(String crncy_type, String margin_type, String settle_intrst_type, int rowId, int rows,
                                           SimpleResponseListener<MarginRecordListResponse> simpleResponseListener){
        // Sends empty strings for begin_date, end_date and margin_loan_status_str. margin_type and
        // settle_intrst_type are strings here, whereas requestMarginInterest sends them as ints.
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_HISTORY)
                .addParam("begin_date", "")
                .addParam("end_date", "")
                .addParam("margin_crncy", crncy_type)
                .addParam("margin_loan_status_str", "")
                .addParam("row_id", rowId)
                .addParam("row_count", rows)
                .addParam("margin_type", margin_type)
                .addParam("settle_intrst_type", settle_intrst_type)
                .build();
        HttpUtils.getInstance().request(postParams, MarginRecordListResponse.class, simpleResponseListener);
    }

    public static void requestMarginSafetyDegree(SimpleResponseListener<MarginSafetyDegreeResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_SAFETY_DEGREE)
                .build();
        HttpUtils.getInstance().request(postParams, MarginSafetyDegreeResponse.class, simpleResponseListener);
    }

    public static void subMarginSafetyDegree(NetWorkObserver<MarginSafetySocketResponse> observer){
        // Builds the socket subscription: api "user.marginsafe", type 0, and the current user
        // token as the topic. The token is read at subscribe time.
        GSWebSocketBaseBean subBean = new GSWebSocketBaseBean();
        subBean.api = "user.marginsafe";
        subBean.type = 0;
        subBean.topic = UserInfo.getToken();
        // Goes through the trade socket instance of GSSocketAPIManger, and each push is parsed as
        // MarginSafetySocketResponse.
        GSSocketAPIManger.getGSTradeInstance().sub(subBean, MarginSafetySocketResponse.class, new SocketResponseHandler<MarginSafetySocketResponse>() {
            @Override
            public void onSuccess(MarginSafetySocketResponse marginSafetySocketResponse) {
                // The base handler runs first, before the filter below decides whether the
                // observer sees the push.
                super.onSuccess(marginSafetySocketResponse);
                // Pushes of type 2 are not forwarded to the UI
                if (GSCodeUtils.isSuccess(marginSafetySocketResponse) && marginSafetySocketResponse.type != 2) {
                    observer.onShowUI(marginSafetySocketResponse);
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                // Failures reach the observer without any filtering, unlike successful pushes.
                observer.onError(errorMessage);
            }
        });
    }

    /**
     * Paged repayment history for one loan, filtered by currency and loan id.
     */
    public static void requestMarginRepayHistory(String marginCrncy, String loanId, int rowId, int rows,
                                                 SimpleResponseListener<MarginRecordListResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_REPAY_HISTORY)
                .addParam("margin_crncy", marginCrncy)
                .addParam("loan_id", loanId)
                .addParam("row_id", rowId)
                .addParam("row_count", rows)
                .build();
        HttpUtils.getInstance().request(postParams, MarginRecordListResponse.class, simpleResponseListener);
    }

    /**
     * loanId is an int here, but a String in requestMarginRecord. The quantity stays a String, so
     * it is sent exactly as the caller formatted it.
     */
    public static void requestMarginRepay(int loanId, String marginCrncy, String repayLoanQty, SimpleResponseListener<MarginRepayResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_REPAY)
                .addParam("loan_id", loanId)
                .addParam("margin_crncy", marginCrncy)
                .addParam("repay_loan_qty", repayLoanQty)
                .build();
        HttpUtils.getInstance().request(postParams, MarginRepayResponse.class, simpleResponseListener);
    }

    /**
     * Sends the same loan_id and repay_loan_qty pair as requestMarginRepay but no currency, and
     * asks only for the interest calculated on that amount.
     */
    public static void requestMarginRepayCalcInterest(int loanId, String repayLoanQty, SimpleResponseListener<CalculateInterestResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_QUERY_REPAY_INTRST)
                .addParam("loan_id", loanId)
                .addParam("repay_loan_qty", repayLoanQty)
                .build();
        HttpUtils.getInstance().request(postParams, CalculateInterestResponse.class, simpleResponseListener);
    }


    /**
     * Asks how much of the given currency the customer can withdraw. The amount comes back in
     * MarginWithdrawableResponse.
     */
    public static void requestCustWithdrawAvail(String crncyType, SimpleResponseListener<MarginWithdrawableResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_QUERY_WITHDRAW_AVAIL)
                .addParam("crncy_type", crncyType)
                .build();
        HttpUtils.getInstance().request(postParams, MarginWithdrawableResponse.class, simpleResponseListener);
    }

    /**
     * rowId is a String here, unlike the int row ids used for paging elsewhere in this class.
     */
    public static void requestMarginRecordCancel(String rowId, SimpleResponseListener<RequstSuccessResponse> simpleResponseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_RECORD_CANCEL)
                .addParam("row_id", rowId)
                .build();
        HttpUtils.getInstance().request(postParams, RequstSuccessResponse.class, simpleResponseListener);
    }

    /**
     * Uses a plain ResponseListener instead of SimpleResponseListener. Both the currency and the
     * quantity are sent as strings.
     */
    public static void createDepositPayOrder(String crncyType, String orderQty, ResponseListener<CreatePayOrderResponse> responseListener){
        PostParams postParams = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_CREATE_TRANS_ORDER)
                .addParam("crncy_type", crncyType)
                .addParam("order_qty", orderQty)
                .build();
        HttpUtils.getInstance().request(postParams, CreatePayOrderResponse.class, responseListener);
    }

    public static void notifyUpdateDepositOrderStatus(String orderId, ResponseListener<RequstSuccessResponse> simpleResponseListener) {
        // The builder is kept unbuilt and only built inside the request call. The effect is the
        // same as building it first.
        PostParams.Builder builder = BParamsBuilder.post()
                .url(GSUrls.API_MARGIN_NOTIFY_UPDATE_TRANS_ORDER_STATUS)
                .addParam("order_id", orderId);
        HttpUtils.getInstance().request(builder.build(), RequstSuccessResponse.class, simpleResponseListener);
    }
}
