/*
 * Static helpers that each build one POST request with BParamsBuilder, add form parameters and
 * pass the request to the shared HttpUtils instance. HttpUtils then delivers a response of the
 * named class to the listener. The methods keep no state of their own, so this class puts no order
 * on the calls. The first three use Urls endpoints and the last three use GSUrls endpoints.
 */
package io.bhex.sdk.pay;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.GSResponse;
import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.Urls;
import io.bhex.sdk.pay.bean.PayOrderInfo;
import io.bhex.sdk.pay.bean.PayOrderResultResp;
import io.bhex.sdk.pay.bean.QueryOrderInfoResp;
import io.bhex.sdk.pay.bean.SendPaymentVerifyCodeResp;

public class PayApi {



    public static void queryPayOrder(String orderid, ResponseListener<PayOrderInfo> listener) {

        PostParams.Builder builder = BParamsBuilder.post().url(Urls.PAY_URL_LOAD_PAY_DATA).addParam("order_id", orderid);

        HttpUtils.getInstance().request(builder.build(), PayOrderInfo.class, listener);

    }

    public static void sendPayVerifyCode(String orderId, ResponseListener<SendPaymentVerifyCodeResp> listener){

        PostParams.Builder builder = BParamsBuilder.post().url(Urls.PAY_URL_SEND_PAYMENT_VERIFY_CODE).addParam("order_id", orderId);

        HttpUtils.getInstance().request(builder.build(), SendPaymentVerifyCodeResp.class, listener);
    }

    /**
     * verifyCodeOrderId and verifyCode are sent together with the order id in the same request.
     */
    public static void paymentOrderPay(String orderId, String verifyCodeOrderId, String verifyCode,
                                       ResponseListener<PayOrderResultResp> listener){

        PostParams.Builder builder = BParamsBuilder.post().url(Urls.PAY_URL_PAY_ORDER)
                .addParam("order_id", orderId).addParam("verify_code_order_id", verifyCodeOrderId)
                .addParam("verify_code", verifyCode);

        HttpUtils.getInstance().request(builder.build(), PayOrderResultResp.class, listener);
    }


    // 交易回调
    public static void notifyUpdateTransOrderStatus(String uid_code, String orderid, String busi_flag,
                                       ResponseListener<GSResponse> listener){

        // orderid is posted under the key order_id, while uid_code and busi_flag keep their own
        // names. All three go as String values.
        PostParams.Builder builder = BParamsBuilder.post().url(GSUrls.API_NOTIFY_UPDATE_TRANS_ORDER_STATUS)
                .addParam("order_id", orderid).addParam("uid_code", uid_code).addParam("busi_flag", busi_flag);

        HttpUtils.getInstance().request(builder.build(), GSResponse.class, listener);
    }

    /**
     * Takes a SimpleResponseListener, not a ResponseListener, yet passes it to the same request
     * call as the other methods.
     */
    public static void queryPayOrderId(String orderId,SimpleResponseListener<QueryOrderInfoResp>listener){
        // Unlike every other method here, this one sends the id under the key row_id instead of
        // order_id.
        PostParams.Builder builder = BParamsBuilder.post().url(GSUrls.API_QUERY_PAY_ORDER)
                .addParam("row_id", orderId);
        HttpUtils.getInstance().request(builder.build(), QueryOrderInfoResp.class, listener);
    }

    public static void cancelOrder(String orderId,SimpleResponseListener<GSResponse>listener){
        // The result is a plain GSResponse, so the listener gets no order fields back, only what
        // GSResponse itself carries.
        PostParams.Builder builder = BParamsBuilder.post().url(GSUrls.API_CANCEL_PAY)
                .addParam("order_id", orderId);
        HttpUtils.getInstance().request(builder.build(), GSResponse.class, listener);
    }


}
