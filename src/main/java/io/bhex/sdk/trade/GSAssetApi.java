package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.GSResponse;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.trade.bean.CreatePayOrderResponse;
import io.bhex.sdk.trade.gsbean.CoCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.CustCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.DdoAccountAssetResponse;
import io.bhex.sdk.trade.gsbean.DdoPurchaseResponse;
import io.bhex.sdk.trade.gsbean.PurchaseLimitListResponse;
import io.bhex.sdk.trade.gsbean.PurchaseRecordListResponse;

/**
 * GS calls of the DDO (purchase) account: its balances, the user's purchase limit and
 * calculating power, and new purchases. All are POSTs checked with GSCodeUtils; the list answers
 * carry their rows in array.
 */
public class GSAssetApi {

    /**
     * DDO account balance of a currency: array[].avail_qty.
     */
    public static void RequestDdoTokenIdAsset(String crncy_type, SimpleResponseListener<DdoAccountAssetResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(GSUrls.API_GET_DDO_POSI)
                .addParam("crncy_type", crncy_type)
                .build();
        HttpUtils.getInstance().request(params, DdoAccountAssetResponse.class, listener);
    }

    /**
     * The user's daily purchase limit and what is used of it.
     */
    public static void getCustPurchaseLimit(String crncy_type, SimpleResponseListener<PurchaseLimitListResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(GSUrls.API_GET_CUST_PURCHASE_LIMIT)
                .addParam("crncy_type", crncy_type)
                .build();
        HttpUtils.getInstance().request(params, PurchaseLimitListResponse.class, listener);
    }

    /**
     * The user's own calculating power.
     */
    public static void getCustCalcPower(String crncy_type, SimpleResponseListener<CustCalcPowerListResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(GSUrls.API_QUERY_CUST_CALC_POWER)
                .addParam("crncy_type", crncy_type)
                .build();
        HttpUtils.getInstance().request(params, CustCalcPowerListResponse.class, listener);
    }

    /**
     * The company's total calculating power.
     */
    public static void getCoCalcPower(String crncy_type, SimpleResponseListener<CoCalcPowerListResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(GSUrls.API_QUERY_CO_CALC_POWER)
                .addParam("crncy_type", crncy_type)
                .build();
        HttpUtils.getInstance().request(params, CoCalcPowerListResponse.class, listener);
    }

    /**
     * Buys purchaseQty of baseCrncy. The answer's order_id is a pay order, paid through PayApi.
     */
    public static void createPurchaseOrder(String baseCrncy, String purchaseQty, SimpleResponseListener<DdoPurchaseResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(GSUrls.API_CUST_PURCHASE)
                .addParam("base_crncy_type", baseCrncy)
                .addParam("purchase_qty", purchaseQty)
                .build();
        HttpUtils.getInstance().request(params, DdoPurchaseResponse.class, listener);
    }

    /**
     * Wallet -> CMB: a pay order for qty of the currency (data.order_id), paid through PayApi.
     */
    public static void createCmbTransOrder(String crncy, String qty, SimpleResponseListener<CreatePayOrderResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(GSUrls.API_CREATE_CMB_TRANS_ORDER)
                .addParam("base_crncy_type", crncy)
                .addParam("order_qty", qty)
                .build();
        HttpUtils.getInstance().request(params, CreatePayOrderResponse.class, listener);
    }

    /**
     * CMB -> wallet.
     */
    public static void cmbTransferOut(String crncy, String qty, SimpleResponseListener<GSResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(GSUrls.API_CMB_ASSET_TRANSFER)
                .addParam("base_crncy_type", crncy)
                .addParam("occur_qty", qty)
                .build();
        HttpUtils.getInstance().request(params, GSResponse.class, listener);
    }

    /**
     * DDO -> wallet.
     */
    public static void ddoTransferOut(String crncy, String qty, SimpleResponseListener<GSResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(GSUrls.API_DDO_TRANSFER_OUT)
                .addParam("base_crncy_type", crncy)
                .addParam("occur_qty", qty)
                .build();
        HttpUtils.getInstance().request(params, GSResponse.class, listener);
    }

    /**
     * The user's purchases of a currency, newest first.
     */
    public static void getPurchaseRecords(String crncy, SimpleResponseListener<PurchaseRecordListResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(GSUrls.API_QUERY_CUST_PURCHASE_ORDER)
                .addParam("base_crncy_type", crncy)
                .build();
        HttpUtils.getInstance().request(params, PurchaseRecordListResponse.class, listener);
    }
}
