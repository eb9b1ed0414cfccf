package io.bhex.app.account.ui;

import io.bhex.app.R;
import io.bhex.app.base.SimpleActivity;
import io.bhex.app.view.TopBar;

/**
 * The futures account's history orders (ordinary and planning tabs), opened from a futures row of
 * the assets tab.
 */
public class FuturesOrdersActivity extends SimpleActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_futures_orders_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TopBar) viewFinder.find(R.id.topBar)).setTitle(getString(R.string.string_futures_history_orders));
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new FuturesHistoryOrderFragment()).commitNow();
        }
    }
}
