/*
 * Reads the family from the launching intent and builds two tabbed pages: an OpenOrdersFragment in
 * open mode, then a history page chosen by family. The pages are held in a fixed list that a
 * FragmentPagerAdapter serves by position. The TabLayout takes its tab titles from the same list.
 */
package io.bhex.app.trade.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.account.ui.HistoryEntrustOrderFragment;
import io.bhex.app.account.ui.HistoryGSOrderFragment;
import io.bhex.app.base.SimpleActivity;
import io.bhex.app.view.TopBar;

/**
 * All orders of one account family (EXTRA_FAMILY): the open orders page and the history page
 * (combined exchange: HistoryEntrustOrderFragment, GS spot: HistoryGSOrderFragment, broker: the
 * history mode of OpenOrdersFragment).
 */
public class AllOrdersActivity extends SimpleActivity {
    /**
     * Intent key and family values. OpenOrdersFragment and its presenter read the same constants
     * to choose the page mode and the Api.
     */
    public static final String EXTRA_FAMILY = "family";
    public static final String FAMILY_BB = "bb";
    public static final String FAMILY_OPTION = "option";
    public static final String FAMILY_CMB = "cmb";
    public static final String FAMILY_GS = "gs";

    @Override
    protected int getContentView() {
        return R.layout.activity_all_orders_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        String family = getIntent().getStringExtra(EXTRA_FAMILY);
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_look_all_order));

        final List<Pair<String, Fragment>> pages = new ArrayList<>();
        // The open orders page always comes first, for every family.
        pages.add(new Pair<String, Fragment>(getString(R.string.string_current_entrust), OpenOrdersFragment.newInstance(family, false)));
        Fragment history;
        // FAMILY_BB, FAMILY_OPTION, a null family and any unknown value all reach the else branch
        // and get the broker history mode of OpenOrdersFragment.
        if (FAMILY_CMB.equals(family)) {
            history = new HistoryEntrustOrderFragment();
        } else if (FAMILY_GS.equals(family)) {
            history = new HistoryGSOrderFragment();
        } else {
            history = OpenOrdersFragment.newInstance(family, true);
        }
        pages.add(new Pair<>(getString(R.string.string_history_entrust), history));

        ViewPager viewPager = viewFinder.find(R.id.viewPager);
        // Both pages are created up front and getItem returns them by index: 0 is the open orders
        // page and 1 is the history page.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position).second;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).first;
            }
        });
        TabLayout tabLayout = viewFinder.find(R.id.tabLayout);
        // Must come after setAdapter, because setupWithViewPager builds the tabs from the
        // adapter's count and page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
