package io.bhex.app.account.ui;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * The futures account's history orders (ordinary and planning tabs), opened from a futures row of
 * the assets tab.
 */
public class FuturesOrdersActivity extends BaseActivity<BasePresenter<AppUI>, AppUI> {

    @Override
    protected BasePresenter<AppUI> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected AppUI getUI() {
        return this;
    }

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
