package io.bhex.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.view.bean.Book;

/**
 * The latest price of the order book, coloured by the day's rise or fall, with its value in the
 * legal currency. A tap hands the price on as a Book, e.g. to fill the price field.
 */
public class BookListView extends LinearLayout {

    public interface OnBookListViewClikcLintener {
        void onClick(Book book);
    }

    private final TextView latestPrice;
    private final TextView legalPrice;
    private OnBookListViewClikcLintener listener;

    public BookListView(Context context) {
        this(context, null);
    }

    public BookListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_book_list, this, true);
        latestPrice = findViewById(R.id.book_latest_price);
        legalPrice = findViewById(R.id.book_legal_price);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = latestPrice.getTag() == null ? "" : latestPrice.getTag().toString();
                if (listener != null && !TextUtils.isEmpty(price)) {
                    Book book = new Book();
                    book.setPrice(price);
                    listener.onClick(book);
                }
            }
        });
    }

    public void setOnItemLintener(OnBookListViewClikcLintener listener) {
        this.listener = listener;
    }

    /**
     * price: the latest price as shown; legal: its value in the legal currency; color: the text
     * colour (rise or fall).
     */
    public void updateLatestPrice(String price, String legal, int color) {
        latestPrice.setTag(price);
        latestPrice.setText(TextUtils.isEmpty(price) ? getContext().getString(R.string.string_placeholder) : price);
        latestPrice.setTextColor(color);
        legalPrice.setText(TextUtils.isEmpty(legal) ? "" : "≈" + legal);
    }

    /**
     * Clears the shown price (e.g. after the book's display settings changed) until the next
     * updateLatestPrice; keepPrice leaves it as it is.
     */
    public void resetBookList(boolean keepPrice) {
        if (!keepPrice) {
            latestPrice.setTag(null);
            latestPrice.setText(R.string.string_placeholder);
            legalPrice.setText("");
        }
    }
}
