/*
 * Binds the tabbed underlying market page to OptionMarketFragmentPresenter; tab building and
 * paging come from UnderlyingMarketFragment.
 */
package io.bhex.app.market.ui;

import io.bhex.app.market.presenter.OptionMarketFragmentPresenter;

/**
 * The option market: a tab per underlying, its options below.
 */
public class OptionMarketFragment extends UnderlyingMarketFragment<OptionMarketFragmentPresenter, OptionMarketFragmentPresenter.OptionMarketFragmentUI> implements OptionMarketFragmentPresenter.OptionMarketFragmentUI {

    @Override
    protected OptionMarketFragmentPresenter createPresenter() {
        return new OptionMarketFragmentPresenter();
    }

    @Override
    protected OptionMarketFragmentPresenter.OptionMarketFragmentUI getUI() {
        // The fragment is its own UI.
        return this;
    }
}
