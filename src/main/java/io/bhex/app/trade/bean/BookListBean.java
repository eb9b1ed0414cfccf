package io.bhex.app.trade.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.bhex.app.view.bean.Book;

/**
 * A row of the trade page's order book: an ask or bid level (TYPE_BOOK) or the latest-price row
 * between them (TYPE_LAST_PRICE).
 */
public class BookListBean implements MultiItemEntity {
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_LAST_PRICE = 2;

    private final int itemType;
    private Book book;
    private String lastPrice;
    private String legalPrice;
    /** Latest price minus the day's open price. */
    private String change;

    public BookListBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public String getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    public String getLegalPrice() {
        return legalPrice;
    }

    public void setLegalPrice(String legalPrice) {
        this.legalPrice = legalPrice;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }
}
