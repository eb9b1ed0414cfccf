/*
 * Builds the tabs of a market page whose tabs are underlyings. It makes one MarketListFragment per
 * token and passes the token in as the "tabToken" argument. A ViewPager pages through them under a
 * scrollable TabLayout, and each page change reports the tab title to the presenter.
 */
package io.bhex.app.market.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import io.bhex.app.market.presenter.BaseMarketFragmentPresenter;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

/**
 * A market page with one tab per underlying (options, perpetual futures), no favourites tab.
 */
public abstract class UnderlyingMarketFragment<P extends BaseMarketFragmentPresenter<V>, V extends BaseMarketFragmentPresenter.BaseMarketFragmentUI> extends BaseMarketFragment<P, V> {

    @Override
    public void showTabOfQuoteTokens(LinkedHashMap<String, QuoteTokensBean.TokenItem> tokens) {
        // Tabs are built once; later lists reach the page on screen through notifyDataChange.
        if (marketAdapter != null || tokens == null || tokens.isEmpty()) {
            return;
        }
        // Tabs follow the LinkedHashMap's insertion order, so they appear in the order the
        // presenter gave.
        marketListFragmentPairs = new ArrayList<>();
        for (QuoteTokensBean.TokenItem token : tokens.values()) {
            MarketListFragment fragment = new MarketListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("tabToken", token);
            fragment.setArguments(bundle);
            marketListFragmentPairs.add(new Pair<>(token, fragment));
        }
        marketAdapter = new MarketAdapter(getChildFragmentManager());
        viewPager.setAdapter(marketAdapter);
        // setupWithViewPager takes the tab titles from the adapter's page titles.
        tab.setupWithViewPager(viewPager);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The listener goes on after the adapter is set, so page changes reach onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Passes the selected page's title to changePage.
        getPresenter().changePage(marketAdapter.getPageTitle(position).toString());
    }
}
