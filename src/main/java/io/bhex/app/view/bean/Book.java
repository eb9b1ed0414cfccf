/*
 * Holds the display values for one order-book row as plain mutable fields with matching getters
 * and setters, with no validation or derived state.
 */
package io.bhex.app.view.bean;

/**
 * Describe: 盘口item类
 */
public class Book {

    /**
     * Defaults to false until setBid is called, and the accessor pair follows the is/set naming
     * for a boolean property.
     */
    private boolean isBid;      //买卖类型
    private String price;
    private String volume;
    /**
     * Stored as given with no range check; progressMode and progressColor sit beside it, but
     * nothing in this class ties them together.
     */
    private float progress;
    private int progressMode;
    private int progressColor;
    private int priceColor;
    /**
     * Null until set, like the other String fields here.
     */
    private String exchAbb;

    public boolean isBid() {
        return isBid;
    }

    public void setBid(boolean bid) {
        isBid = bid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getProgressMode() {
        return progressMode;
    }

    public void setProgressMode(int progressMode) {
        this.progressMode = progressMode;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public int getPriceColor() {
        return priceColor;
    }

    public void setPriceColor(int priceColor) {
        this.priceColor = priceColor;
    }

    public String getExchAbb() {
        return exchAbb;
    }

    public void setExchAbb(String exchAbb) {
        this.exchAbb = exchAbb;
    }
}
