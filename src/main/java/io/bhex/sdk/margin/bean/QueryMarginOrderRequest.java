/*
 * Query filters for orders, held as public fields with no setters or validation. Every field is a
 * String except isQueryHistory.
 */
package io.bhex.sdk.margin.bean;

public class QueryMarginOrderRequest {

    public String exchGroupNo;
    public String priceType;
    public String rowCount;
    public String orderDir;
    public String orderStatus;
    public String rowId;
    public String orderId;
    /**
     * The only int field, so unlike the String filters it cannot be left null, and an unset value
     * is 0.
     */
    public int isQueryHistory;
    public String baseCrncyType;
    public String quoteCrncyType;
    public String stockCode;
    public String sortType;
    public String externalNo;

    /**
     * 发单起始时间
     */
    public String beginDate;

    /**
     * 发单结束时间
     */
    public String endDate;

}
