/*
 * Shows the combined market as one tab per quote token, each tab a MarketListFragment built with
 * trade type 5. It uses its own layout and a search button that opens search tagged "from_cmb".
 * Unlike the spot market, showTabOfQuoteTokens rebuilds the shared pair list on every call: the
 * first call creates and attaches MarketAdapter, and later calls refresh it in place.
 * onPageSelected swaps the favorite icon on tab 0 and passes the selected tab's name to the
 * presenter's changePage.
 */
package io.bhex.app.market.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.market.presenter.CmbMarketFragmentPresenter;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CmbMarketFragment extends BaseMarketFragment<CmbMarketFragmentPresenter, CmbMarketFragmentPresenter.CombineMarketFragmentUI> implements CmbMarketFragmentPresenter.CombineMarketFragmentUI {

    private static final String TAG = "CmbMarketFragment";

    @Override
    protected CmbMarketFragmentPresenter createPresenter() {
        return new CmbMarketFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the base layout, so the ids bound in the base initViews, plus search, are read
        // from this layout.
        return inflater.inflate(R.layout.fragment_cmb_market_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewFinder.find(R.id.search).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected CmbMarketFragmentPresenter.CombineMarketFragmentUI getUI() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.search).setOnClickListener(this);
    }


    @Override
    public void showTabOfQuoteTokens(LinkedHashMap<String, QuoteTokensBean.TokenItem> tokens) {

        // The list is cleared in place rather than replaced, so the adapter already set on the
        // pager keeps reading the same object.
        if (marketListFragmentPairs == null) {
            marketListFragmentPairs = new ArrayList<>();
        }
        marketListFragmentPairs.clear();
        for (String key: tokens.keySet()) {
            QuoteTokensBean.TokenItem token = tokens.get(key);
            token.setTabName(token.getTokenName());
            MarketListFragment fragment = new MarketListFragment();
            Bundle bundle = new Bundle();
            // Trade type 5 here, where the spot market passes 0.
            bundle.putSerializable("tradeType", 5);
            bundle.putSerializable("tabToken", token);
            fragment.setArguments(bundle);
            marketListFragmentPairs.add(new Pair(token, fragment));
        }
        // First call only: attach the adapter and tabs, then select currentPage (default 1) when
        // there are several tokens. For a single token, onPageSelected(0) is called directly,
        // because selecting the only page is no page change and the listener would not fire.
        if (marketAdapter == null) {
            marketAdapter = new MarketAdapter(getChildFragmentManager());
            viewPager.setAdapter(marketAdapter);
            tab.setupWithViewPager(viewPager);
            tab.getTabAt(0).setText("");
            tab.setTabMode(TabLayout.MODE_SCROLLABLE);
            tab.setTabGravity(TabLayout.GRAVITY_CENTER);
            CommonUtil.setUpIndicatorWidthByReflex2(tab, 15, 15);
            viewPager.addOnPageChangeListener(this);
            if(tokens.size()>1) {
                viewPager.setCurrentItem(currentPage);
            } else {
                onPageSelected(0);
            }
        } else {
            // On later calls, POSITION_NONE makes the pager rebuild every page from the new list,
            // and the tabs are recreated from the adapter.
            marketAdapter.notifyDataSetChanged();
            // The tabs are rebuilt from the adapter, so tab 0 gets its icon back here.
            if (!tokens.isEmpty()) {
                // Tab 0 exists only when at least one token came in, hence the empty check; its
                // text is blanked again so it shows only the icon.
                tab.getTabAt(0).setText("");
                // Re-applies the icon state and reports the current tab to the presenter, keeping
                // the current position rather than jumping back to currentPage.
                onPageSelected(viewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.search:
                IntentUtils.goSearch(getActivity(), "from_cmb");
                break;
        }
    }


    @Override
    public void onPageSelected(int position) {
        // The title comes from the pager's current item; "KEY_FAVORITE" is used only while the
        // adapter does not exist yet.
        String current = "KEY_FAVORITE";
        if (marketAdapter != null) {
            current = marketAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
        }
        if (position == 0) {
            // Example: on tab 0 the favorite icon is checked; on any other tab it is unchecked,
            // with the night icon in black mode.
            tab.getTabAt(0).setIcon(R.mipmap.icon_favorite_checked);
        } else {
            tab.getTabAt(0).setIcon(CommonUtil.isBlackMode() ? R.mipmap.icon_favorite_night : R.mipmap.icon_favorite_tab);
        }
        getPresenter().changePage(current);
        // Kept for the setCurrentItem call made when the tabs are first built.
        currentPage = position;
    }

}
