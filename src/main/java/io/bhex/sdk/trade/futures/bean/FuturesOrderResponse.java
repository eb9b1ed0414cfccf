package io.bhex.sdk.trade.futures.bean;

/**
 * One futures order of the history lists. The repo's callers only name the type so far.
 */
public class FuturesOrderResponse {
}
