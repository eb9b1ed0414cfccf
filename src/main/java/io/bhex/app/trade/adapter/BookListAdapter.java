/*
 * Binds order-book rows by type. The latest-price row gets its two price texts and a child click
 * on its settings button. A book row shows price, colour, volume and a weight bar, and a tap on it
 * reports the row's price to the listener.
 */
package io.bhex.app.trade.adapter;

import android.view.View;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import io.bhex.app.R;
import io.bhex.app.trade.bean.BookListBean;
import io.bhex.app.trade.listener.BookClickListener;
import io.bhex.app.view.bean.Book;

/**
 * The order book of a trade page: ask and bid rows (price, quantity and a bar of the level's
 * weight) and the latest-price row with its settings button. A tap on a level hands its price to
 * the listener.
 */
public class BookListAdapter extends BaseMultiItemQuickAdapter<BookListBean, BaseViewHolder> {
    private final BookClickListener listener;

    public BookListAdapter(List<BookListBean> data, BookClickListener listener) {
        super(data);
        this.listener = listener;
        // Each item type must be registered with its layout, or the multi-item adapter cannot
        // inflate rows of that type.
        addItemType(BookListBean.TYPE_BOOK, R.layout.item_trade_book_layout);
        addItemType(BookListBean.TYPE_LAST_PRICE, R.layout.item_trade_book_price_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookListBean item) {
        if (item.getItemType() == BookListBean.TYPE_LAST_PRICE) {
            helper.setText(R.id.book_last_price, item.getLastPrice());
            helper.setText(R.id.book_legal_price, item.getLegalPrice());
            // The settings tap goes to the adapter's item-child click listener, not to the
            // BookClickListener.
            helper.addOnClickListener(R.id.btn_setting);
            return;
        }
        final Book book = item.getBook();
        if (book == null) {
            return;
        }
        helper.setText(R.id.book_price, book.getPrice());
        helper.setTextColor(R.id.book_price, book.getPriceColor());
        helper.setText(R.id.book_amount, book.getVolume());
        ProgressBar bar = helper.getView(R.id.book_progress);
        // Progress is a fraction clamped to at most 1 and scaled to 0–100, and the cast truncates:
        // 0.357 gives 35, and 1.4 gives 100.
        bar.setProgress((int) (Math.min(1f, book.getProgress()) * 100));
        // The listener is set on every bind so a recycled row reports the price of the book it now
        // shows; a null listener makes taps do nothing.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, book.getPrice());
                }
            }
        });
    }
}
