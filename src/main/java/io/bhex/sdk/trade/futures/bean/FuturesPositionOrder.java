/*
 * Holds one record of twenty text values (account, symbol, leverage, sizes, margins, prices,
 * profit and loss) as a plain mutable bean, with a getter and a setter for each field and no other
 * logic. Nothing is checked or converted. Each setter stores exactly what it receives, null
 * included, and each getter returns it unchanged, so a field that was never set reads as null.
 * Instances are carried in the list held by FuturesPositionOrderResponse.
 */
package io.bhex.sdk.trade.futures.bean;

public class FuturesPositionOrder {

    private String accountId;

    private String positionId;

    private String symbolId;

    private String symbolName;

    /**
     * Leverage, amounts, prices and rates are kept as String rather than a numeric type, so their
     * text arrives without binary rounding. Callers must parse them before doing arithmetic: new
     * BigDecimal("0.1") is exact while the double 0.1 is not. A null field makes that constructor
     * throw NullPointerException, and an empty one makes it throw NumberFormatException.
     */
    private String leverage;

    private String total;

    private String positionValues;

    private String margin;

    private String minMargin;

    private String avgPrice;

    private String liquidationPrice;

    private String marginRate;

    private String indices;

    private String available;

    /**
     * This is held as text, not boolean, so a caller testing direction must compare strings.
     * Boolean.parseBoolean returns false for null and for any text other than a case-insensitive
     * "true".
     */
    private String isLong;

    private String realisedPnl;

    private String unrealisedPnl;

    private String unit;

    private String exchangeId;

    /**
     * This is stored apart from available, and no code here relates the two; each is set and read
     * on its own.
     */
    private String coinAvailable;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public String getLeverage() {
        return leverage;
    }

    public void setLeverage(String leverage) {
        this.leverage = leverage;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPositionValues() {
        return positionValues;
    }

    public void setPositionValues(String positionValues) {
        this.positionValues = positionValues;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public String getMinMargin() {
        return minMargin;
    }

    public void setMinMargin(String minMargin) {
        this.minMargin = minMargin;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getLiquidationPrice() {
        return liquidationPrice;
    }

    public void setLiquidationPrice(String liquidationPrice) {
        this.liquidationPrice = liquidationPrice;
    }

    public String getMarginRate() {
        return marginRate;
    }

    public void setMarginRate(String marginRate) {
        this.marginRate = marginRate;
    }

    public String getIndices() {
        return indices;
    }

    public void setIndices(String indices) {
        this.indices = indices;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    /**
     * The getter is named getIsLong rather than isLong because the field is a String; the bean
     * convention keeps the is prefix for boolean properties.
     */
    public String getIsLong() {
        return isLong;
    }

    public void setIsLong(String isLong) {
        this.isLong = isLong;
    }

    public String getRealisedPnl() {
        return realisedPnl;
    }

    public void setRealisedPnl(String realisedPnl) {
        this.realisedPnl = realisedPnl;
    }

    public String getUnrealisedPnl() {
        return unrealisedPnl;
    }

    public void setUnrealisedPnl(String unrealisedPnl) {
        this.unrealisedPnl = unrealisedPnl;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getCoinAvailable() {
        return coinAvailable;
    }

    public void setCoinAvailable(String coinAvailable) {
        this.coinAvailable = coinAvailable;
    }
}
