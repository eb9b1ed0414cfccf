package io.bhex.app.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;

import java.util.ArrayList;

/**
 * Pages of a tab host (markets tab, trade tab): each item is its tab title and its fragment.
 */
public class MarketFragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<Pair<String, Fragment>> items;

    public MarketFragmentAdapter(FragmentManager fm, ArrayList<Pair<String, Fragment>> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position).second;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).first;
    }
}
