/*
 * Shows the spot market as one tab per quote token, each tab holding a MarketListFragment built
 * with trade type 0, plus a search button that opens search tagged "from_bb". The base class binds
 * the views and owns the shared token/fragment pair list that MarketAdapter reads. The presenter
 * supplies the tokens through showTabOfQuoteTokens, which builds that list and the adapter only
 * once. Every page change goes through onPageSelected, which swaps the favorite icon on tab 0 and
 * passes the selected tab's name to the presenter's changePage.
 */
package io.bhex.app.market.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.market.presenter.BBMarketFragmentPresenter;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BBMarketFragment extends BaseMarketFragment<BBMarketFragmentPresenter, BBMarketFragmentPresenter.BBMarketFragmentUI> implements BBMarketFragmentPresenter.BBMarketFragmentUI {
    private static final String TAG = "BBMarketFragment";
    @Override
    protected BBMarketFragmentPresenter createPresenter() {
        return new BBMarketFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater, container, savedInstanceState);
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
    protected BBMarketFragmentPresenter.BBMarketFragmentUI getUI() {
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
                // Passes "from_bb" as the source tag, where the combined market passes "from_cmb".
                IntentUtils.goSearch(getActivity(), "from_bb");
                break;
        }
    }

    @Override
    public void showTabOfQuoteTokens(LinkedHashMap<String, QuoteTokensBean.TokenItem> tokens) {
        // Tabs are built only once: when the pair list already has entries, later token lists are
        // ignored, unlike the combined market, which rebuilds on each call.
        if (marketListFragmentPairs == null || marketListFragmentPairs.size() < 1) {
            marketListFragmentPairs = new ArrayList<>();
            // Tabs follow the LinkedHashMap's insertion order, so the first token becomes tab 0,
            // the tab whose text is blanked and which carries the favorite icon.
            for (String key: tokens.keySet()) {
                QuoteTokensBean.TokenItem token = tokens.get(key);
                token.setTabName(token.getTokenName());
                MarketListFragment fragment = new MarketListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tradeType", 0);
                bundle.putSerializable("tabToken", token);
                fragment.setArguments(bundle);
                marketListFragmentPairs.add(new Pair(token, fragment));
            }
            if (marketAdapter == null) {
                marketAdapter = new MarketAdapter(getChildFragmentManager());
                viewPager.setAdapter(marketAdapter);
                tab.setupWithViewPager(viewPager);
                // Tab 0 shows only an icon, and onPageSelected picks which one.
                tab.getTabAt(0).setText("");
                tab.setTabMode(TabLayout.MODE_SCROLLABLE);
                tab.setTabGravity(TabLayout.GRAVITY_CENTER);
                CommonUtil.setUpIndicatorWidthByReflex2(tab, 15, 15);
                viewPager.addOnPageChangeListener(this);
                // With several tokens the pager moves from page 0 to currentPage (1 unless a page
                // was selected before), and the listener added above reports that change to
                // onPageSelected. With one token there is no page change to report, so
                // onPageSelected(0) is called directly to set the icon and inform the presenter.
                if(tokens.size()>1) {
                    viewPager.setCurrentItem(currentPage);
                } else {
                    onPageSelected(0);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Falls back to "KEY_FAVORITE" before the adapter exists; after that the title comes from
        // the pager's current item, not the position argument.
        String current = "KEY_FAVORITE";
        if (marketAdapter != null) {
            current = marketAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
        }
        // Example: selecting position 2 gives tab 0 the unchecked icon, night or day per black
        // mode, and sends tab 2's token name to changePage.
        if (position == 0) {
            tab.getTabAt(0).setIcon(R.mipmap.icon_favorite_checked);
        } else {
            tab.getTabAt(0).setIcon(CommonUtil.isBlackMode() ? R.mipmap.icon_favorite_night : R.mipmap.icon_favorite_tab);
        }
        getPresenter().changePage(current);
        currentPage = position;
    }

}
