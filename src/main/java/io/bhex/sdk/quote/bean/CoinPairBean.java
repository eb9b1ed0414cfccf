/*
 * Plain mutable bean: each private field has a getter and a setter, while baseTokenOption and
 * baseTokenFutures are public fields that are set directly. A parser fills the server block. The
 * client block keeps its defaults (0, false, null, buyMode true) until loading code sets it, as
 * GSAllCoinListResponse.getCoinPairListBean does for tradeType and coinType. Serializing a pair
 * works only if every non-null nested object is Serializable as well; BaseTokenOption is, and its
 * isCall is text, so compare it as a string.
 */
package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * One trading pair. The first block is what the server sends (symbol lists of BH and GS); the
 * second block is filled on the client (kind of pair, digits, favorite, UI state) and is cached
 * with the list. Passed between screens as Serializable.
 */
public class CoinPairBean implements Serializable {

    /**
     * Joined with symbolId as "exchangeId.symbolId" to form the symbol of the BH socket requests.
     */
    private String exchangeId;
    private String symbolId;
    private String symbolName;
    private String baseTokenId;
    private String baseTokenName;
    private String quoteTokenId;
    private String quoteTokenName;
    /**
     * Precisions are step sizes such as "0.0001"; the digit counts below are derived from them.
     */
    private String basePrecision;
    private String quotePrecision;
    /**
     * Kept as text so a step such as "0.0010" keeps its exact digits, which a double cannot hold
     * exactly for most decimal steps.
     */
    private String minPricePrecision;
    /**
     * Also text; null when the key is missing, so code checking an order against it must test for
     * null first.
     */
    private String minTradeQuantity;
    private String minTradeAmount;
    /**
     * Depth merge steps, e.g. "0.0001,0.001,0.01".
     */
    private String digitMerge;
    private String firstLevelUnderlyingId;
    /**
     * Set for option pairs only.
     */
    public BaseTokenOption baseTokenOption;
    /**
     * Set for futures pairs only.
     */
    public FuturensBaseToken baseTokenFutures;

    // Client side
    /**
     * 0 BH spot, 1 CMB, 3 GS spot, 4 GS margin.
     */
    private int tradeType;
    /**
     * COIN_TYPE value.
     */
    private int coinType;
    private boolean favorite;
    /**
     * The initializer runs for every object built with the no-arg constructor, so a pair starts on
     * the buy side unless a value from JSON or a setter replaces it.
     */
    private boolean buyMode = true;
    private boolean needSwitchTradeTab;
    private int itemShowType;
    /**
     * The three digit counts are 0 on a new pair until the code deriving them from the precision
     * strings sets them; a step of "0.0001" gives 4.
     */
    private int baseDigit;
    private int amountDigit;
    private int priceDigit;
    /**
     * Null until setQuote is called; it is part of the serialized state, so QuoteBean must be
     * Serializable whenever it is set.
     */
    private QuoteBean quote;

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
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

    public String getBasePrecision() {
        return basePrecision;
    }

    public void setBasePrecision(String basePrecision) {
        this.basePrecision = basePrecision;
    }

    public String getQuotePrecision() {
        return quotePrecision;
    }

    public void setQuotePrecision(String quotePrecision) {
        this.quotePrecision = quotePrecision;
    }

    public String getMinPricePrecision() {
        return minPricePrecision;
    }

    public void setMinPricePrecision(String minPricePrecision) {
        this.minPricePrecision = minPricePrecision;
    }

    public String getMinTradeQuantity() {
        return minTradeQuantity;
    }

    public void setMinTradeQuantity(String minTradeQuantity) {
        this.minTradeQuantity = minTradeQuantity;
    }

    public String getMinTradeAmount() {
        return minTradeAmount;
    }

    public void setMinTradeAmount(String minTradeAmount) {
        this.minTradeAmount = minTradeAmount;
    }

    public String getDigitMerge() {
        return digitMerge;
    }

    public void setDigitMerge(String digitMerge) {
        this.digitMerge = digitMerge;
    }

    public String getFirstLevelUnderlyingId() {
        return firstLevelUnderlyingId;
    }

    public void setFirstLevelUnderlyingId(String firstLevelUnderlyingId) {
        this.firstLevelUnderlyingId = firstLevelUnderlyingId;
    }

    public int getTradeType() {
        return tradeType;
    }

    /**
     * GSAllCoinListResponse.getCoinPairListBean calls this with its tradeType for each non-null
     * pair and sets coinType alongside: tradeType 1 gets COIN_TYPE_CMB's 4, and any other value
     * gets COIN_TYPE_BB's 1.
     */
    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getCoinType() {
        return coinType;
    }

    /**
     * No range check: store the getCoinType() value of a COIN_TYPE constant, not its ordinal,
     * since COIN_TYPE_BB is 1 while its ordinal is 0.
     */
    public void setCoinType(int coinType) {
        this.coinType = coinType;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * A plain flag with no side effect; keeping it across runs is up to whoever caches the list.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isBuyMode() {
        return buyMode;
    }

    public void setBuyMode(boolean buyMode) {
        this.buyMode = buyMode;
    }

    public boolean isNeedSwitchTradeTab() {
        return needSwitchTradeTab;
    }

    public void setNeedSwitchTradeTab(boolean needSwitchTradeTab) {
        this.needSwitchTradeTab = needSwitchTradeTab;
    }

    public int getItemShowType() {
        return itemShowType;
    }

    public void setItemShowType(int itemShowType) {
        this.itemShowType = itemShowType;
    }

    public int getBaseDigit() {
        return baseDigit;
    }

    public void setBaseDigit(int baseDigit) {
        this.baseDigit = baseDigit;
    }

    public int getAmountDigit() {
        return amountDigit;
    }

    public void setAmountDigit(int amountDigit) {
        this.amountDigit = amountDigit;
    }

    public int getPriceDigit() {
        return priceDigit;
    }

    public void setPriceDigit(int priceDigit) {
        this.priceDigit = priceDigit;
    }

    public QuoteBean getQuote() {
        return quote;
    }

    public void setQuote(QuoteBean quote) {
        this.quote = quote;
    }

    /**
     * Option details of an option pair.
     */
    public static class BaseTokenOption implements Serializable {
        /**
         * Token whose index prices the option, e.g. "BTCUSDT".
         */
        public String indexToken;
        /**
         * "true" for a call, "false" for a put.
         */
        public String isCall;
    }
}
