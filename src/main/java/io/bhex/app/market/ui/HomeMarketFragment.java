/*
 * Hosts a segmented tab bar over a ViewPager of market sub-fragments, in the fixed order
 * CmbMarketFragment, BBMarketFragment, OptionMarketFragment, GSBBMarketFragment,
 * PerpetualMarketFragment. Each one is added only when its flag in BasicFunctionsConfig is false.
 * Every added sub-fragment receives a HomeMarktControl that reports true only while this fragment
 * is visible and the pager shows that sub-fragment. A page change cancels ticker subscriptions on
 * both QuoteApi and GSQuoteApi, rewrites every sub-fragment's isSelect argument, syncs the tab bar
 * and asks the newly shown sub-fragment to load real-time data. Becoming visible repeats that data
 * request for the current page, while hiding or pausing cancels both subscriptions.
 */
package io.bhex.app.market.ui;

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
import io.bhex.app.market.presenter.MarketPresenter;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.QuoteApi;

import java.util.ArrayList;
import java.util.List;

public class HomeMarketFragment extends BaseFragment<MarketPresenter, MarketPresenter.MarketUI> implements MarketPresenter.MarketUI {

    private SegmentTabLayout tab;
    private ViewPager viewPager;
    private MarketFragmentAdapter marketAdapter;

    private OptionMarketFragment optionMarketFragment;
    private MultipartMarketFragment multipartMarketFragment;
    private BBMarketFragment bbMarketFragment;
    private PerpetualMarketFragment futuresMarketFragment;//永续合约
    private GSBBMarketFragment gsBBMarketFragment;
    private CmbMarketFragment mCmbMarketFragment;
    /**
     * Each pair holds a tab title and its fragment; indexOf on items uses Pair.equals, which
     * compares both members, so the two pairs built from string_bb_quote still resolve to
     * different positions because their fragments differ.
     */
    private Pair<String, Fragment> optionMarketFragmentPair;
    private Pair<String, Fragment> bbMarketFragmentPair;
    private Pair<String, Fragment> futuresMarketFragmentPair;
    private Pair<String, Fragment> gsBBMarketFragmentPair;
    private Pair<String, Fragment> combineMarketFragmentPair;
    private Pair<String, Fragment> multipartMarketFragmentPair;

    /**
     * Read in initViews; a true flag means that feature's tab is left out of the pager.
     */
    private BasicFunctionsConfig basicFunctionsConfig;
    /**
     * The order of this list is the tab and page order; a feature that is switched off is absent,
     * so indexOf returns -1 for its pair and no position matches it.
     */
    private ArrayList<Pair<String, Fragment>> items;


    /**
     * Updated by onVisibleChanged and read by every HomeMarktControl, so a sub-fragment counts as
     * selected only while this fragment is visible.
     */
    private boolean isVisible;

    @Override
    protected MarketPresenter createPresenter() {
        return new MarketPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        basicFunctionsConfig = BasicFunctionsUtil.getBasicFunctionsConfig();
        viewPager = (ViewPager) viewFinder.find(R.id.viewPager);
        tab = (SegmentTabLayout) viewFinder.find(R.id.tab);
        // The config must be loaded before initFragmentTab, which reads its flags.
        initFragmentTab();
    }

    private void initFragmentTab() {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        items = new ArrayList<>();
        if (!basicFunctionsConfig.isCmb()) {
            mCmbMarketFragment = new CmbMarketFragment();
            combineMarketFragmentPair = new Pair<>(getString(R.string.string_combine_quote), mCmbMarketFragment);
            mCmbMarketFragment.setHomeControl(new HomeMarktControl() {
                @Override
                public boolean isSelected() {
                    // The position is looked up through items on each call, so it follows
                    // whichever features were added ahead of this one; with all flags false this
                    // pair is at index 0.
                    return isVisible && viewPager.getCurrentItem() == items.indexOf(combineMarketFragmentPair);
                }
            });
            items.add(combineMarketFragmentPair);
        }

        if (!basicFunctionsConfig.isExchange()) {
            bbMarketFragment = new BBMarketFragment();
            bbMarketFragmentPair = new Pair<>(getString(R.string.string_bb_quote), bbMarketFragment);
            bbMarketFragment.setHomeControl(new HomeMarktControl() {
                @Override
                public boolean isSelected() {
                    // With all flags false this pair is at index 1, so this fragment counts as
                    // selected only while the pager shows page 1.
                    return isVisible && viewPager.getCurrentItem() == items.indexOf(bbMarketFragmentPair);
                }
            });
            items.add(bbMarketFragmentPair);
        }
        if (!basicFunctionsConfig.isOption()) {
            optionMarketFragment = new OptionMarketFragment();
            optionMarketFragmentPair = new Pair<>(getString(R.string.string_option), optionMarketFragment);
            optionMarketFragment.setHomeControl(new HomeMarktControl() {
                @Override
                public boolean isSelected() {
                    return isVisible && (viewPager.getCurrentItem() == items.indexOf(optionMarketFragmentPair));
                }
            });
            items.add(optionMarketFragmentPair);
        }
        if (!basicFunctionsConfig.isGSExchange()) {
            gsBBMarketFragment = new GSBBMarketFragment();
            gsBBMarketFragmentPair = new Pair<>(getString(R.string.string_bb_quote), gsBBMarketFragment);
            gsBBMarketFragment.setHomeControl(new HomeMarktControl() {
                @Override
                public boolean isSelected() {
                    return isVisible && viewPager.getCurrentItem() == items.indexOf(gsBBMarketFragmentPair);
                }
            });
            items.add(gsBBMarketFragmentPair);
        }
        if (!basicFunctionsConfig.isFuture()) {
            futuresMarketFragment = new PerpetualMarketFragment();
            futuresMarketFragmentPair = new Pair<>(getString(R.string.string_perpetual_contract), futuresMarketFragment);
            futuresMarketFragment.setHomeControl(new HomeMarktControl() {
                @Override
                public boolean isSelected() {
                    return isVisible && viewPager.getCurrentItem() == items.indexOf(futuresMarketFragmentPair);
                }
            });
            items.add(futuresMarketFragmentPair);
        }

        // The adapter receives the same list that the controls and listeners index into, so tab
        // positions and page positions coincide.
        marketAdapter = new MarketFragmentAdapter(getChildFragmentManager(), items);
        viewPager.setAdapter(marketAdapter);
        for (Pair<String, Fragment> item : items) {
            titles.add(item.first);
            fragments.add(item.second);
        }
        String[] title = titles.toArray(new String[titles.size()]);
        // Titles are copied in list order, so tab i of the segmented bar names page i of the
        // pager.
        tab.setTabData(title);
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab moves the pager, and the page listener then calls setCurrentTab
                // back, keeping the two in sync.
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
                // Ticker subscriptions from both quote APIs are dropped before the newly selected
                // fragment starts its own data request below.
                QuoteApi.UnSubTickers();
                GSQuoteApi.UnSubMarketTickers();
                // Arguments are rewritten before the real-time request below, so at that point
                // only the fragment at this position has isSelect true.
                setArgumentsOfPageSelect(position);

                tab.setCurrentTab(position);
                // At most one branch runs; each checks that the fragment was created, that the
                // position is its index and that its feature flag is still false.
                if (bbMarketFragment != null && position == items.indexOf(bbMarketFragmentPair) && !basicFunctionsConfig.isExchange()) {
                    bbMarketFragment.getRealTimeData();
                } else if (gsBBMarketFragment != null && position == items.indexOf(gsBBMarketFragmentPair) && !basicFunctionsConfig.isGSExchange()) {
                    gsBBMarketFragment.getRealTimeData();
                } else if (multipartMarketFragment != null && position == items.indexOf(multipartMarketFragmentPair) && !basicFunctionsConfig.isExchange()) {
                    multipartMarketFragment.getRealTimeData();
                } else if (mCmbMarketFragment != null && position == items.indexOf(combineMarketFragmentPair) && !basicFunctionsConfig.isCmb()) {
                    mCmbMarketFragment.getRealTimeData();
                } else if (optionMarketFragment != null &&
                        position == items.indexOf(optionMarketFragmentPair) && !basicFunctionsConfig.isOption()) {
                    optionMarketFragment.getRealTimeData();
                } else if (futuresMarketFragment != null && position == items.indexOf(futuresMarketFragmentPair) && !basicFunctionsConfig.isFuture()) {
                    futuresMarketFragment.getRealTimeData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Page 0 is already current, so setCurrentItem(0) does not trigger onPageSelected; the
        // first page's arguments are therefore set here directly, and no real-time request is
        // issued from this method.
        setArgumentsOfPageSelect(0);
        viewPager.setCurrentItem(0);
    }

    /**
     * 设置选中的fragment页面的参数
     * @param index
     */
    private void setArgumentsOfPageSelect(int index) {
        // Does nothing when items has not been built yet.
        if (items != null) {
            for (int i=0;i<items.size();i++){
                Pair<String, Fragment> pair = items.get(i);
                if (pair != null && pair.second != null) {
                    // For index 1 with three items the bundles are isSelect false, true, false;
                    // each call replaces a fragment's whole argument bundle with a fresh one
                    // holding only that flag.
                    Bundle bundle = new Bundle();
                    if (index == i) {
                        bundle.putBoolean("isSelect", true);
                    } else {
                        bundle.putBoolean("isSelect", false);
                    }
                    pair.second.setArguments(bundle);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing drops the ticker subscriptions of both quote APIs regardless of which page is
        // shown.
        QuoteApi.UnSubTickers();
        GSQuoteApi.UnSubMarketTickers();
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // The flag is stored before the data request so each HomeMarktControl already reports the
        // new visibility.
        this.isVisible = isVisible;
        if (this.isVisible) {
            // Only the sub-fragment on the current page, checked the same way as in the page
            // listener, reloads real-time data.
            if (bbMarketFragment != null && viewPager.getCurrentItem() == items.indexOf(bbMarketFragmentPair) && !basicFunctionsConfig.isExchange()) {
                bbMarketFragment.getRealTimeData();
            } else if (gsBBMarketFragment != null && viewPager.getCurrentItem() == items.indexOf(gsBBMarketFragmentPair) && !basicFunctionsConfig.isGSExchange()) {
                gsBBMarketFragment.getRealTimeData();
            } else if (multipartMarketFragment != null && viewPager.getCurrentItem() == items.indexOf(multipartMarketFragmentPair) && !basicFunctionsConfig.isExchange()) {
                multipartMarketFragment.getRealTimeData();
            } else if (optionMarketFragment != null && viewPager.getCurrentItem() == items.indexOf(optionMarketFragmentPair) && !basicFunctionsConfig.isOption()) {
                optionMarketFragment.getRealTimeData();
            } else if (mCmbMarketFragment != null && viewPager.getCurrentItem() == items.indexOf(combineMarketFragmentPair) && !basicFunctionsConfig.isCmb()) {
                mCmbMarketFragment.getRealTimeData();
            } else if (futuresMarketFragment != null && viewPager.getCurrentItem() == items.indexOf(futuresMarketFragmentPair) && !basicFunctionsConfig.isFuture()) {
                futuresMarketFragment.getRealTimeData();
            }
        } else {
            // When hidden, both ticker streams are cancelled, as in onPause.
            GSQuoteApi.UnSubMarketTickers();
            QuoteApi.UnSubTickers();
        }

    }

    @Override
    protected MarketPresenter.MarketUI getUI() {
        return this;
    }

    /**
     * Callback handed to each sub-fragment so it can ask its host whether it is the visible,
     * selected page.
     */
    public interface HomeMarktControl {
        boolean isSelected();
    }

}
