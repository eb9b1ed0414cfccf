/*
 * Shared base for the market screens: it binds the tab bar, pager and other views from the
 * inflated layout, and holds the list of token/fragment pairs that each subclass fills in
 * showTabOfQuoteTokens. MarketAdapter reads that list for the page count, the fragments and the
 * titles, and the pager's current position indexes the same list for getCurrentTab and
 * notifyDataChange. Subclasses supply the presenter, build the tabs and decide what onPageSelected
 * does, while the optional home control decides isSelected.
 */
package io.bhex.app.market.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.market.presenter.BaseMarketFragmentPresenter;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.bean.QuoteTokensBean;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseMarketFragment<P extends BaseMarketFragmentPresenter<V>, V extends BaseMarketFragmentPresenter.BaseMarketFragmentUI> extends BaseFragment<P, V> implements BaseMarketFragmentPresenter.BaseMarketFragmentUI, ViewPager.OnPageChangeListener, View.OnClickListener {
    protected View tabRela;
    protected ViewPager viewPager;
    protected TabLayout tab;
    /**
     * Page selected when the tabs are first attached; the default of 1 opens on the tab after tab
     * 0, the tab that the subclasses mark with the favorite icon.
     */
    protected int currentPage = 1;
    protected LinearLayout mFilterMarketLinearLayout;
    protected MarketAdapter marketAdapter;
    protected TopBar topBar;

    /**
     * Single source for MarketAdapter: pager position i is element i here, with the token giving
     * the title and id and the fragment giving the page. It stays null until a subclass builds it.
     */
    protected List<Pair<QuoteTokensBean.TokenItem, MarketListFragment>> marketListFragmentPairs;

    /**
     * Null unless setHomeControl is called, in which case isSelected reports true.
     */
    private HomeMarketFragment.HomeMarktControl mHomeControl;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Default layout; the combined market overrides createView with its own, so the ids looked
        // up in initViews are read from whichever layout the subclass inflates.
        return inflater.inflate(R.layout.fragment_bb_market_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mFilterMarketLinearLayout = viewFinder.find(R.id.ll_filter_exchange);
        topBar = viewFinder.find(R.id.topBar);
        viewPager = viewFinder.find(R.id.viewPager);
        tab = viewFinder.find(R.id.tab);
        tabRela = viewFinder.find(R.id.tabRela);
    }

    public void setHomeControl(HomeMarketFragment.HomeMarktControl control){
        this.mHomeControl = control;
    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pages are read live from marketListFragmentPairs, so the list must be filled before the
     * adapter is set on the pager, and any change to it needs notifyDataSetChanged.
     */
    protected class MarketAdapter extends FragmentPagerAdapter {

        public MarketAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public MarketListFragment getItem(int position) {
            return marketListFragmentPairs.get(position).second;
        }

        @Override
        public int getCount() {
            return marketListFragmentPairs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return marketListFragmentPairs.get(position).first.getTabName();
        }

        public String getTabId(int position) {
            return marketListFragmentPairs.get(position).first.getTokenId();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged and
            // add its pages again, so a rebuilt pair list shows up instead of the old positions
            // being kept.
            return FragmentPagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Resolves the current page's token id through SymbolDataManager's explore token map. An empty
     * or missing name falls back to the id, and "KEY_FAVORITE" is returned while no adapter
     * exists.
     */
    public String getCurrentTab() {
        String current = "KEY_FAVORITE";
        if (marketAdapter != null) {
            String tokenId = marketListFragmentPairs.get(viewPager.getCurrentItem()).first.getTokenId();
            String name = SymbolDataManager.GetInstance().getExploreTokenMap().get(tokenId);
            if(!TextUtils.isEmpty(name)){
                current = name;
            }else {
                current = tokenId;
            }
        }
        return current;
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public abstract void onPageSelected(int position);

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }
    @Override
    public void notifyDataChange(QuoteTokensBean.TokenItem tokenItem){
        // Only the fragment on the current page is told about the change; the other pages are not
        // updated here.
        if(marketListFragmentPairs.get(viewPager.getCurrentItem()).second!=null){
            marketListFragmentPairs.get(viewPager.getCurrentItem()).second.onDataChangeNotify(tokenItem);
        }
    }

    @Override
    public boolean isSelected(){
        // Without a home control the fragment treats itself as selected.
        if(mHomeControl!=null){
            return mHomeControl.isSelected();
        }else{
            return true;
        }
    }

    public void getRealTimeData(){
        // The presenter may be null, in which case the request is skipped.
        if(getPresenter()!=null){
            getPresenter().getRealTimeData();
        }
    }

    public abstract void showTabOfQuoteTokens(LinkedHashMap<String, QuoteTokensBean.TokenItem> tokens);
}
