/*
 * Shows one scrollable market tab per quote token supplied by the presenter, plus a search button
 * that opens the search screen. Each tab is backed by a MarketListFragment created with trade type
 * 6 and its token. The presenter calls showTabOfQuoteTokens, which builds the pages only while
 * none exist. After that, each page selection passes the selected page's title to the presenter
 * through changePage and records the index in currentPage, which the tab setup passes to
 * setCurrentItem.
 */
package io.bhex.app.market.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.market.presenter.GSBBMarketFragmentPresenter;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GSBBMarketFragment extends BaseMarketFragment<GSBBMarketFragmentPresenter, GSBBMarketFragmentPresenter.MarketFragmentUI> implements GSBBMarketFragmentPresenter.MarketFragmentUI {

    private  final static String TAG="GSBBMarketFragment";

    @Override
    protected GSBBMarketFragmentPresenter createPresenter() {
        return new GSBBMarketFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gs_bb_market_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The search view is shown here, and addEvent registers this fragment as its click
        // listener so onClick can route it to the search screen.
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
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.search).setOnClickListener(this);
    }

    @Override
    public void showTabOfQuoteTokens(LinkedHashMap<String, QuoteTokensBean.TokenItem> items) {

        // Pages are built only while no pair list exists or it is empty, so later calls with new
        // tokens leave existing tabs unchanged.
        if (marketListFragmentPairs == null || marketListFragmentPairs.size() < 1) {
            marketListFragmentPairs = new ArrayList<>();

            for (String key : items.keySet()) {
                QuoteTokensBean.TokenItem token = items.get(key);
                // Each token's tab name is taken from its token name, and the same TokenItem
                // object is both the pair's key and the serialized tabToken argument.
                token.setTabName(token.getTokenName());
                MarketListFragment baseMarketListFragment = new MarketListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tradeType", 6);
                bundle.putSerializable("tabToken", token);
                baseMarketListFragment.setArguments(bundle);
                marketListFragmentPairs.add(new Pair<>(token, baseMarketListFragment));
            }

            // The adapter and tab wiring run once; the first tab's text is then overwritten with a
            // fixed label.
            if (marketAdapter == null) {
                marketAdapter = new MarketAdapter(getChildFragmentManager());
                viewPager.setAdapter(marketAdapter);
                tab.setupWithViewPager(viewPager);
                tab.getTabAt(0).setText("自选");
                tab.setTabMode(TabLayout.MODE_SCROLLABLE);
                tab.setTabGravity(TabLayout.GRAVITY_CENTER);
                CommonUtil.setUpIndicatorWidthByReflex2(tab, 15, 15);
                viewPager.addOnPageChangeListener(this);
                // ViewPager reports a selection only when the current item changes, so with a
                // single token the handler is called directly to set the icon and notify the
                // presenter.
                if (items.size() > 1) {
                    viewPager.setCurrentItem(currentPage);
                } else {
                    onPageSelected(0);
                }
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
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick runs first so the base class keeps its own click handling; only the search
        // view is handled here, opening search tagged from_gsbb.
        if (view.getId() == R.id.search) {
            IntentUtils.goSearch(getActivity(), "from_gsbb");
        }
    }

    @Override
    public void onPageSelected(int position) {
        String key = "KEY_FAVORITE";
        if (marketAdapter != null) {
            // The key comes from the pager's current item rather than the position argument;
            // before an adapter exists the default KEY_FAVORITE is sent instead.
            key = marketAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
        }
        // Only the first tab carries an icon: the checked icon when position 0 is selected,
        // otherwise a variant chosen by CommonUtil.isBlackMode().
        if (position == 0) {
            tab.getTabAt(0).setIcon(R.mipmap.icon_favorite_checked);
        } else {
            tab.getTabAt(0).setIcon(CommonUtil.isBlackMode() ? R.mipmap.icon_favorite_night : R.mipmap.icon_favorite_tab);
        }
        getPresenter().changePage(key);
        currentPage = position;
    }

    @Override
    protected GSBBMarketFragmentPresenter.MarketFragmentUI getUI() {
        return this;
    }
}
