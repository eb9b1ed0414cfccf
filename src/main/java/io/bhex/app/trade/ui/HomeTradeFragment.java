/*
 * Hosts the home screen's trading pages in a pager under a segmented tab bar. initViews loads the
 * feature config and the optional "coinPair" argument, then initFragmentTab builds one page for
 * each enabled trade type, in a fixed order, and links tab clicks and page changes to each other.
 * Page positions depend on which pages were built, so callers choose a page by its TAB_* type
 * through SetTab, which turns the type into a position with items.indexOf. When a page is selected
 * or this fragment becomes visible, that page's ticker and depth subscriptions are requested, and
 * every child gets an "isSelect" argument that marks the current page.
 */
package io.bhex.app.trade.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.market.adapter.MarketFragmentAdapter;
import io.bhex.app.otc.ui.OtcFragment;
import io.bhex.app.trade.presenter.HomeTradeFragmentPresenter;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.app.view.NoScrollViewPager;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.quote.bean.CoinPairBean;

import java.util.ArrayList;

public class HomeTradeFragment extends BaseFragment<HomeTradeFragmentPresenter, HomeTradeFragmentPresenter.HomeTradeUI> implements HomeTradeFragmentPresenter.HomeTradeUI {

    /**
     * These are tab types for SetTab and currentTabType, not pager positions. A type's position is
     * the index of its pair in items, and that index shifts when the config leaves out an earlier
     * page.
     */
    public static final int TAB_TRADE = 0;
    public static final int TAB_OPTION = 1;
    public static final int TAB_OTC = 2;
    public static final int TAB_CMB = 3;
    public static final int TAB_GSBB = 4;
    public static final int TAB_GSMARGIN = 5;

    private NoScrollViewPager viewPager;

    private MarketFragmentAdapter marketAdapter;

    /**
     * Position of the page to show. initFragmentTab resets it to 0 when the lookup gives -1, and
     * SetTab only stores in-range positions.
     */
    private int mCurrentIndex = 0;

    private OtcFragment otcFragment;

    private OptionTradeFragment optionTradeFragment;
    private BBTradeFragment bbTradeFragment;
    private CmbTradeFragment cmbTradeFragment;
    private GSBBTradeFragment gsBBTradeFragment;
    private GSMarginTradeFragment gsMarginTradeFragment;


    /**
     * Title and page for each built page, in pager order. The adapter and the tab bar are both
     * built from this list, so an index here is the shared position of a tab and its page.
     */
    private ArrayList<Pair<String, Fragment>> items;
    private SegmentTabLayout tab;
    private View tabline;

    /**
     * A pair field stays null when its page is not built, so items.indexOf on it gives -1.
     */
    private Pair<String, Fragment> otcFragmentPair;
    private Pair<String, Fragment> optionFragmentPair;
    private Pair<String, Fragment> tradeFragmentPair;
    private Pair<String, Fragment> cmbTradeFragmentPair;
    private Pair<String, Fragment> gsBBTradeFragmentPair;
    private Pair<String, Fragment> gsMarginFragmentPair;
    private BasicFunctionsConfig basicFunctionsConfig;
    private CoinPairBean coinPairBean;

    /**
     * -1 means no tab type has been requested. SetTab stores the type so that a later
     * initFragmentTab can apply it.
     */
    private int currentTabType = -1;
    /**
     * Holds the last value from onVisibleChanged. Each child's isSelected callback reads it.
     */
    private boolean isVisible;

    @Override
    protected HomeTradeFragmentPresenter createPresenter() {
        return new HomeTradeFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent and attachToRoot false, the layout root comes back unattached, and
        // the fragment framework adds it to the container.
        return inflater.inflate(R.layout.fragment_home_trade_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The config must be loaded before initFragmentTab, because that method reads it to decide
        // which pages exist.
        basicFunctionsConfig = BasicFunctionsUtil.getBasicFunctionsConfig();
        viewPager = viewFinder.find(R.id.viewPager);
        viewPager.setScanScroll(false);
        tab = viewFinder.find(R.id.tab);
        tabline = viewFinder.find(R.id.tabline);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Optional symbol to open with. Its trade type chooses which page gets it as the
            // default pair: 0 for the BB page, 1 for Cmb, 3 for GSBB and 4 for GS margin.
            coinPairBean = (CoinPairBean) bundle.getSerializable("coinPair");
        }

        initFragmentTab();
    }

    /**
     * Rebuilds the page list from scratch. It reuses and clears items if the list exists, then
     * adds pages in the order BB, Cmb, GSBB, GS margin, OTC, one for each config check that
     * returns false. It then attaches a new adapter, the tab titles and the listeners, and finally
     * selects the page for currentTabType.
     */
    private void initFragmentTab() {
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();

        }
        ArrayList<String> tabItem = new ArrayList<>();
        ArrayList<Fragment> tabFragment = new ArrayList<>();
        if (!basicFunctionsConfig.isExchange()) {
            bbTradeFragment = new BBTradeFragment();
            tradeFragmentPair = new Pair<>(getString(R.string.string_trade_bb), bbTradeFragment);
            if (coinPairBean != null && coinPairBean.getTradeType() == 0){
                bbTradeFragment.setDefalutCoinPair(coinPairBean);
            }
            // This control lets the child page show or hide the tab bar and ask whether it is on
            // screen. isSelected is true only while this fragment is visible and the pager sits on
            // this pair's index, which is looked up on each call.
            bbTradeFragment.setHomeControl(new HomeTradeControl() {
                @Override
                public void onShowTab(boolean show) {
                    if (show) {
                        ShowTab();
                    } else {
                        HideTab();
                    }
                }

                @Override
                public boolean isSelected() {
                    return isVisible
                            && viewPager.getCurrentItem() == items.indexOf(tradeFragmentPair);
                }
            });
            items.add(tradeFragmentPair);
        }

        if (!basicFunctionsConfig.isCmb()) {
            cmbTradeFragment = new CmbTradeFragment();
            cmbTradeFragmentPair = new Pair<>(getString(R.string.string_trade_cmb), cmbTradeFragment);
            if (coinPairBean != null && coinPairBean.getTradeType() == 1){
                cmbTradeFragment.setDefalutCoinPair(coinPairBean);
            }
            // Same control as the BB page, matched against cmbTradeFragmentPair.
            cmbTradeFragment.setHomeControl(new HomeTradeControl() {
                @Override
                public void onShowTab(boolean show) {
                    if (show) {
                        ShowTab();
                    } else {
                        HideTab();
                    }
                }

                @Override
                public boolean isSelected() {
                    return isVisible
                            && viewPager.getCurrentItem() == items.indexOf(cmbTradeFragmentPair);
                }
            });
            items.add(cmbTradeFragmentPair);
        }

        if (!basicFunctionsConfig.isGSExchange()) {
            gsBBTradeFragment = new GSBBTradeFragment();
            gsBBTradeFragmentPair = new Pair<>(getString(R.string.string_trade_bb), gsBBTradeFragment);
            if (coinPairBean != null && coinPairBean.getTradeType() == 3){
                gsBBTradeFragment.setDefalutCoinPair(coinPairBean);
            }
            // Same control, matched against gsBBTradeFragmentPair.
            gsBBTradeFragment.setHomeControl(new HomeTradeControl() {
                @Override
                public void onShowTab(boolean show) {
                    if (show) {
                        ShowTab();
                    } else {
                        HideTab();
                    }
                }

                @Override
                public boolean isSelected() {
                    return isVisible
                            && viewPager.getCurrentItem() == items.indexOf(gsBBTradeFragmentPair);
                }
            });
            items.add(gsBBTradeFragmentPair);
        }
        if (!basicFunctionsConfig.isGS_Margin()) {
            gsMarginTradeFragment = new GSMarginTradeFragment();
            gsMarginFragmentPair = new Pair<>(getString(R.string.string_melt), gsMarginTradeFragment);
            if (coinPairBean != null && coinPairBean.getTradeType() == 4){
                gsMarginTradeFragment.setDefalutCoinPair(coinPairBean);
            }
            // Same control, matched against gsMarginFragmentPair.
            gsMarginTradeFragment.setHomeControl(new HomeTradeControl() {
                @Override
                public void onShowTab(boolean show) {
                    if (show) {
                        ShowTab();
                    } else {
                        HideTab();
                    }
                }

                @Override
                public boolean isSelected() {
                    return isVisible
                            && viewPager.getCurrentItem() == items.indexOf(gsMarginFragmentPair);
                }
            });
            items.add(gsMarginFragmentPair);
        }
        if (!basicFunctionsConfig.isOtc()) {
            // The OTC page is held only in this local and its pair, and the page-change handler
            // below has no subscription branch for it.
            OtcFragment fragment = new OtcFragment();
            otcFragmentPair = new Pair<>(getString(R.string.string_trade_otc), fragment);
            fragment.setHomeControl(new HomeTradeControl() {
                @Override
                public void onShowTab(boolean show) {
                    if (show) {
                        ShowTab();
                    } else {
                        HideTab();
                    }
                }

                @Override
                public boolean isSelected() {
                    return isVisible
                            && viewPager.getCurrentItem() == items.indexOf(otcFragmentPair);
                }
            });
            items.add(otcFragmentPair);
        }

        // The adapter gets the same list, so pager position i shows items.get(i).second.
        marketAdapter = new MarketFragmentAdapter(getChildFragmentManager(), items);

        viewPager.setAdapter(marketAdapter);

        for (Pair<String, Fragment> item : items) {
            tabItem.add(item.first);
            tabFragment.add(item.second);
        }

        // Titles go to the tab bar in items order, which keeps each tab index equal to its pager
        // index.
        String[] tabItems = tabItem.toArray(new String[tabItem.size()]);
        tab.setTabData(tabItems);
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab click only moves the pager. onPageSelected then syncs the tab bar and the
                // subscriptions, so clicks and swipes take the same path.
                viewPager.setCurrentItem(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Arguments are rewritten first so that every child sees the new isSelect flag.
                // The tab bar is then synced for swipes that did not start from a tab click.
                setArgumentsOfPageSelect(position);
                tab.setCurrentTab(position);
                // Only the first page whose pair matches the position subscribes its ticker and
                // depth. A page that was not built has a null fragment and is skipped.
                if (bbTradeFragment != null
                        && position == items.indexOf(tradeFragmentPair)) {
                    bbTradeFragment.subSymbolTicker();
                    bbTradeFragment.subSymbolDepth();
                } else if (cmbTradeFragment != null
                        && position == items.indexOf(cmbTradeFragmentPair)) {
                    cmbTradeFragment.subSymbolTicker();
                    cmbTradeFragment.subSymbolDepth();
                } else if (gsBBTradeFragment != null
                        && position == items.indexOf(gsBBTradeFragmentPair)) {
                    gsBBTradeFragment.subSymbolTicker();
                    gsBBTradeFragment.subSymbolDepth();
                } else if (optionTradeFragment != null
                        && position == items.indexOf(optionFragmentPair)) {
                    optionTradeFragment.subSymbolTicker();
                    optionTradeFragment.subSymbolDepth();
                } else if (gsMarginTradeFragment != null
                        && position == items.indexOf(gsMarginFragmentPair)) {
                    gsMarginTradeFragment.subSymbolTicker();
                    gsMarginTradeFragment.subSymbolDepth();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Example: with only the BB and OTC pages built, items is [BB, OTC]. TAB_OTC then gives 1,
        // while TAB_CMB looks up a null pair and gives -1, which is reset to 0 below.
        if (currentTabType != -1 && items != null) {
            switch (currentTabType) {
                case TAB_TRADE:
                    mCurrentIndex = items.indexOf(tradeFragmentPair);
                    break;
                case TAB_OPTION:
                    mCurrentIndex = items.indexOf(optionFragmentPair);
                    break;
                case TAB_OTC:
                    mCurrentIndex = items.indexOf(otcFragmentPair);
                    break;
                case TAB_CMB:
                    mCurrentIndex = items.indexOf(cmbTradeFragmentPair);
                    break;
                case TAB_GSBB:
                    mCurrentIndex = items.indexOf(gsBBTradeFragmentPair);
                    break;
                case TAB_GSMARGIN:
                    mCurrentIndex = items.indexOf(gsMarginFragmentPair);
                    break;
            }
        }
        // A tab type without a page (indexOf -1) opens the first page.
        if (mCurrentIndex < 0) {
            mCurrentIndex = 0;
        }
        // The arguments, pager and tab bar are all set directly here. Selecting the item the pager
        // already shows may not trigger onPageSelected, for example position 0 on a new adapter.
        setArgumentsOfPageSelect(mCurrentIndex);
        viewPager.setCurrentItem(mCurrentIndex);
        tab.setCurrentTab(mCurrentIndex);
    }

    /**
     * Stores tabType for later rebuilds and, once pages exist, moves the pager and tab bar to that
     * type's position. Before initViews, tab is null, so only the type is stored, and
     * initFragmentTab applies it. An unknown type leaves the index at 0 and selects the first
     * page.
     */
    public void SetTab(int tabType) {
        currentTabType = tabType;
        int selectIndex = 0;
        if (items != null) {
            switch (tabType) {
                case TAB_TRADE:
                    selectIndex = items.indexOf(tradeFragmentPair);
                    break;
                case TAB_OPTION:
                    selectIndex = items.indexOf(optionFragmentPair);
                    break;
                case TAB_OTC:
                    selectIndex = items.indexOf(otcFragmentPair);
                    break;
                case TAB_CMB:
                    selectIndex = items.indexOf(cmbTradeFragmentPair);
                    break;
                case TAB_GSBB:
                    selectIndex = items.indexOf(gsBBTradeFragmentPair);
                    break;
                case TAB_GSMARGIN:
                    selectIndex = items.indexOf(gsMarginFragmentPair);
                    break;
            }
        }

        // The bounds check drops the -1 that a missing page gives, so the current selection stays
        // unchanged.
        if (tab != null && selectIndex >= 0 && selectIndex < tab.getTabCount()) {
            viewPager.setCurrentItem(selectIndex);
            tab.setCurrentTab(selectIndex);
            mCurrentIndex = selectIndex;
        }
    }
    /**
     * Gives every page a fresh Bundle holding only isSelect, true at position and false elsewhere,
     * and replaces any earlier arguments. Fragment.setArguments throws once a fragment's state is
     * saved; the catch then logs it and ends the loop, so later pages keep their old arguments.
     */
    private void setArgumentsOfPageSelect(int position) {
        try {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    Pair<String, Fragment> item = items.get(i);
                    if (item != null) {
                        Fragment fragment = item.second;
                        if (fragment != null) {
                            Bundle bundle = new Bundle();
                            if (position == i) {
                                bundle.putBoolean("isSelect", true);
                            } else {
                                bundle.putBoolean("isSelect", false);
                            }
                            fragment.setArguments(bundle);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called through each child's HomeTradeControl. The tab bar and its divider line change
     * together.
     */
    public void ShowTab() {
        tab.setVisibility(View.VISIBLE);
        tabline.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the layout gets back the space the bar used.
     */
    public void HideTab() {
        tab.setVisibility(View.GONE);
        tabline.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        this.isVisible = isVisible;
        if (this.isVisible) {
            if (bbTradeFragment != null
                    && viewPager.getCurrentItem() == items.indexOf(tradeFragmentPair)) {
                bbTradeFragment.subSymbolTicker();
                bbTradeFragment.subSymbolDepth();
            } else if (cmbTradeFragment != null
                    && viewPager.getCurrentItem() == items.indexOf(cmbTradeFragmentPair)) {
                cmbTradeFragment.subSymbolTicker();
                cmbTradeFragment.subSymbolDepth();
            } else if (gsBBTradeFragment != null
                    && viewPager.getCurrentItem() == items.indexOf(gsBBTradeFragmentPair)) {
                gsBBTradeFragment.subSymbolTicker();
                gsBBTradeFragment.subSymbolDepth();
            } else if (optionTradeFragment != null
                    && viewPager.getCurrentItem() == items.indexOf(optionFragmentPair)) {
                optionTradeFragment.subSymbolTicker();
                optionTradeFragment.subSymbolDepth();
            } else if (gsMarginTradeFragment != null
                    && viewPager.getCurrentItem() == items.indexOf(gsMarginFragmentPair)) {
                gsMarginTradeFragment.subSymbolTicker();
                gsMarginTradeFragment.subSymbolDepth();
            }
        }

    }

    @Override
    protected HomeTradeFragmentPresenter.HomeTradeUI getUI() {
        return this;
    }
}
