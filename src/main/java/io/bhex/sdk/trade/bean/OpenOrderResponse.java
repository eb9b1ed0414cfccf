package io.bhex.sdk.trade.bean;

/**
 * Open orders of the combined (CMB) exchange (query_order with exch_no 507); same rows as
 * GSOrderListResponse.
 */
public class OpenOrderResponse extends GSOrderListResponse {
}
