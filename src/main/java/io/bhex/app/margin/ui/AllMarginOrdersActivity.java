/*
 * Builds the margin orders screen: a ViewPager holds two fragment instances (open orders, then
 * history), and a TabLayout is linked to it. The top bar's right button opens an action sheet of
 * sides. Picking a side posts an OrderFilterEvent on the default EventBus with orderStatus "BUY",
 * "SELL" or an empty string for all. The activity keeps no record of the choice; whatever
 * subscribes to that event acts on it.
 */
package io.bhex.app.margin.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.event.OrderFilterEvent;
import io.bhex.app.margin.presenter.AllGSMarginOrderPresenter;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

/**
 * All margin orders: open orders and history in two tabs; the top bar's filter picks the side
 * (OrderFilterEvent, heard by the visible tab).
 */
public class AllMarginOrdersActivity extends BaseActivity<AllGSMarginOrderPresenter, AllGSMarginOrderPresenter.AllGSOrderUI>
        implements AllGSMarginOrderPresenter.AllGSOrderUI {

    /**
     * Both fragments are created once, with the activity. The adapter hands back these same
     * instances on every getItem. Their order must match the titles array in initView.
     */
    private final Fragment[] pages = {new CurrentGSMarginOrderFragment(), new HistoryGSMarginOrderFragment()};

    @Override
    protected AllGSMarginOrderPresenter createPresenter() {
        return new AllGSMarginOrderPresenter();
    }

    @Override
    protected AllGSMarginOrderPresenter.AllGSOrderUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_all_margin_orders_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        // Indexed by page position: 0 is open orders and 1 is history, the same order as pages.
        final String[] titles = {getString(R.string.string_current_entrust), getString(R.string.string_history_entrust)};
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_margin_orders));
        topBar.setRightImg(R.mipmap.icon_margin_filter);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSideFilter();
            }
        });
        ViewPager viewPager = viewFinder.find(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = viewFinder.find(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void showSideFilter() {
        // The order here fixes the positions mapped below: 0 all, 1 buy, 2 sell.
        String[] sides = {getString(R.string.string_all), getString(R.string.string_purchase), getString(R.string.string_sellout)};
        new AlertView(null, null, getString(R.string.string_cancel), null, sides, this, AlertView.Style.ActionSheet,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // A negative position is not one of the sides, so nothing is posted.
                        if (position >= 0) {
                            OrderFilterEvent event = new OrderFilterEvent();
                            // For example, position 2 gives "SELL", and position 0 gives an empty
                            // status, which carries no side.
                            event.orderStatus = position == 1 ? "BUY" : position == 2 ? "SELL" : "";
                            EventBus.getDefault().post(event);
                        }
                    }
                }).show();
    }
}
