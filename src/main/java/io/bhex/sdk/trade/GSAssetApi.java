package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.GSUrls;
import io.bhex.sdk.trade.gsbean.CoCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.CustCalcPowerListResponse;
import io.bhex.sdk.trade.gsbean.DdoAccountAssetResponse;
import io.bhex.sdk.trade.gsbean.DdoPurchaseResponse;
import io.bhex.sdk.trade.gsbean.PurchaseLimitListResponse;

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
}
