package io.bhex.app.market.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseFragmentPresenter;

/**
 * Presenter of the markets tab (HomeMarketFragment). The tab's pages load their own data.
 */
public class MarketPresenter extends BaseFragmentPresenter<MarketPresenter.MarketUI> {

    public interface MarketUI extends AppUI {
    }
}
