/*
 * Binds the tabbed underlying market page to PerpetualMarketFragmentPresenter; tab building and
 * paging come from UnderlyingMarketFragment.
 */
package io.bhex.app.market.ui;

import io.bhex.app.market.presenter.PerpetualMarketFragmentPresenter;

/**
 * The perpetual futures market: a tab per underlying, its contracts below.
 */
public class PerpetualMarketFragment extends UnderlyingMarketFragment<PerpetualMarketFragmentPresenter, PerpetualMarketFragmentPresenter.PerpetualMarketFragmentUI> implements PerpetualMarketFragmentPresenter.PerpetualMarketFragmentUI {

    @Override
    protected PerpetualMarketFragmentPresenter createPresenter() {
        return new PerpetualMarketFragmentPresenter();
    }

    @Override
    protected PerpetualMarketFragmentPresenter.PerpetualMarketFragmentUI getUI() {
        // The fragment is its own UI.
        return this;
    }
}
