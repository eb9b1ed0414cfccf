/*
 * Holds one order's fields in the form the screens read them, as private fields with plain getters
 * and setters and no logic of its own. Every price, quantity, amount and time is kept as a string,
 * so no parsing or rounding happens here and any arithmetic is up to the caller. Fees come as a
 * list of per-token entries. Because it extends BaseResponse, the same type can also be parsed
 * directly as a server answer.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * One order as the screens show it. Built on the client from the GS / CMB / margin order rows
 * (getOrders of the list responses); as the answer of a cancel or create only code/msg matter.
 */
public class OrderBean extends BaseResponse {
    /**
     * Plain storage: no field is checked or defaulted, so every String field stays null until a
     * setter or parsing fills it.
     */
    private String orderId;
    /**
     * Order time, ms, as text.
     */
    private String time;
    private String baseTokenId;
    private String baseTokenName;
    private String quoteTokenId;
    private String quoteTokenName;
    /**
     * "BUY" or "SELL".
     */
    private String side;
    /**
     * "LIMIT" or "MARKET".
     */
    private String type;
    private String price;
    /**
     * origQty, executedQty and executedAmount stay separate strings; the bean never compares or
     * derives one from another, so any fill ratio or remainder is computed by the caller.
     */
    private String origQty;
    private String executedQty;
    private String executedAmount;
    /**
     * Stored as given, not computed from executedAmount and executedQty; if the source row has no
     * average price, this stays null.
     */
    private String avgPrice;
    /**
     * Status code as the server sent it; statusDesc is its text (may be empty).
     */
    private String status;
    private String statusDesc;
    /**
     * May be null when no fees were set; one entry per fee token.
     */
    private List<FeesBean> fees;
    /**
     * A primitive int, so an order built without calling setExch_no reports 0 rather than null.
     */
    private int exch_no;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBaseTokenId() {
        return baseTokenId;
    }

    public void setBaseTokenId(String baseTokenId) {
        this.baseTokenId = baseTokenId;
    }

    public String getBaseTokenName() {
        return baseTokenName;
    }

    public void setBaseTokenName(String baseTokenName) {
        this.baseTokenName = baseTokenName;
    }

    public String getQuoteTokenId() {
        return quoteTokenId;
    }

    public void setQuoteTokenId(String quoteTokenId) {
        this.quoteTokenId = quoteTokenId;
    }

    public String getQuoteTokenName() {
        return quoteTokenName;
    }

    public void setQuoteTokenName(String quoteTokenName) {
        this.quoteTokenName = quoteTokenName;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrigQty() {
        return origQty;
    }

    public void setOrigQty(String origQty) {
        this.origQty = origQty;
    }

    public String getExecutedQty() {
        return executedQty;
    }

    public void setExecutedQty(String executedQty) {
        this.executedQty = executedQty;
    }

    public String getExecutedAmount() {
        return executedAmount;
    }

    public void setExecutedAmount(String executedAmount) {
        this.executedAmount = executedAmount;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show in this
     * bean.
     */
    public List<FeesBean> getFees() {
        return fees;
    }

    /**
     * Keeps the given reference, so later changes to that list by the caller also show here.
     */
    public void setFees(List<FeesBean> fees) {
        this.fees = fees;
    }

    public int getExch_no() {
        return exch_no;
    }

    public void setExch_no(int exch_no) {
        this.exch_no = exch_no;
    }

    /**
     * One fee entry: the token's id and display name plus the amount as a string. It is
     * Serializable, unlike the fields of the outer bean, so a fee list can be put into an intent
     * or bundle.
     */
    public static class FeesBean implements java.io.Serializable {
        private String feeTokenId;
        private String feeTokenName;
        private String fee;

        public String getFeeTokenId() {
            return feeTokenId;
        }

        public void setFeeTokenId(String feeTokenId) {
            this.feeTokenId = feeTokenId;
        }

        public String getFeeTokenName() {
            return feeTokenName;
        }

        public void setFeeTokenName(String feeTokenName) {
            this.feeTokenName = feeTokenName;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }
    }
}
