package io.bhex.app.trade.listener;

import android.view.View;

/**
 * A row of the trade page's order book was tapped; price is the row's price.
 */
public interface BookClickListener {
    void onItemClick(View v, String price);
}
