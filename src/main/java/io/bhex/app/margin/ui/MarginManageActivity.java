/*
 * A margin management screen with three tabs (current loans, loan history and repayment history)
 * in a ViewPager bound to a TabLayout, plus a filter popup opened from the top bar's right icon.
 * One MarginManageBean carries the filter. Every page change resets it, keeping only the page
 * index as selectType. Opening the popup hands it to MarginManageView, and a MarginManageBean
 * posted on the EventBus replaces it. The activity registers for events in onCreate and
 * unregisters in onDestroy.
 */
package io.bhex.app.margin.ui;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.margin.bean.MarginManageBean;
import io.bhex.app.margin.presenter.MarginManagePresenter;
import io.bhex.app.view.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own UI interface for the presenter, which is why getUI returns this.
 */
public class MarginManageActivity extends BaseActivity<MarginManagePresenter, MarginManagePresenter.MarginManageUI> implements MarginManagePresenter.MarginManageUI {
    private TopBar mTopBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Pair<String, Fragment>> mList;
    private Pair<String, Fragment> mMarginNowFragmentPair;
    private Pair<String, Fragment> mMarginHistoryFragmentPair;
    private Pair<String, Fragment> mMarginRepayHistoryFragmentPair;
    private MarginManageFragmentAdapter mAdapter;

    private MarginNowFragment mMarginNowFragment;
    private MarginHistoryFragment mMarginHistoryFragment;
    private MarginRepayHistoryFragment mMarginRepayHistoryFragment;
    private MarginManageBean mManageBean; // 筛选的实体

    @Override
    protected MarginManagePresenter createPresenter() {
        return new MarginManagePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onMessageEvent to receive beans; the matching unregister in
        // onDestroy stops delivery to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mTopBar = viewFinder.find(R.id.topBar);
        mTopBar.setTitle(getResources().getString(R.string.string_margin_manage));
        mTopBar.setRightImg(R.mipmap.icon_margin_manage_filter);
        mTabLayout = viewFinder.find(R.id.margin_manage_tab);
        mViewPager = viewFinder.find(R.id.margin_manage_vp);
        // The order of additions fixes the tab order and page indexes: 0 current, 1 history, 2
        // repayment history. onPageSelected stores that index as selectType.
        mList = new ArrayList<>();
        mMarginNowFragment = new MarginNowFragment();
        mMarginNowFragmentPair = new Pair<>(getString(R.string.string_margin_manage_now), mMarginNowFragment);
        mList.add(mMarginNowFragmentPair);
        mMarginHistoryFragment = new MarginHistoryFragment();
        mMarginHistoryFragmentPair = new Pair<>(getString(R.string.string_margin_manage_history), mMarginHistoryFragment);
        mList.add(mMarginHistoryFragmentPair);
        mMarginRepayHistoryFragment = new MarginRepayHistoryFragment();
        mMarginRepayHistoryFragmentPair = new Pair<>(getString(R.string.string_margin_payment_history), mMarginRepayHistoryFragment);
        mList.add(mMarginRepayHistoryFragmentPair);
        mAdapter = new MarginManageFragmentAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // Defaults match page 0 with no filter: empty currency and loan id, selectType 0.
        mManageBean = new MarginManageBean();
        mManageBean.setCurrency("");
        mManageBean.setLoanId("");
        mManageBean.setSelectType(0);
    }


    @Override
    protected void addEvent() {
        super.addEvent();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Moving to another page clears status, type, settlement period, loan id and
                // currency. A filter chosen on one tab does not carry over to the next.
                mManageBean.setSelectType(i);
                mManageBean.setMarginLoanStatus(0);
                mManageBean.setMarginType(0);
                mManageBean.setSettleInterestType(0);
                mManageBean.setLoanId("");
                mManageBean.setCurrency("");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mTopBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new filter view and popup are built on each tap from the current bean. The
                // last PopupWindow argument makes it focusable, and the view's dismiss callback
                // closes the popup.
                MarginManageView manageView = new MarginManageView(MarginManageActivity.this, mManageBean);
                View menuView = manageView.initView();
                final PopupWindow mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                manageView.setOnDismissListener(new MarginManageView.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mPopupWindow.dismiss();
                    }
                });

                // On API 24 and up, the height is set to the screen height minus the top bar's
                // bottom edge, so the popup fills the area below the bar. Example: a 1920 px
                // screen with the bar ending at 200 gives 1720 px. Older versions keep
                // WRAP_CONTENT.
                if (Build.VERSION.SDK_INT >= 24) {
                    Rect visibleFrame = new Rect();
                    mTopBar.getGlobalVisibleRect(visibleFrame);
                    int height = mTopBar.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                    mPopupWindow.setHeight(height);
                    mPopupWindow.showAsDropDown(mTopBar);
                } else {
                    mPopupWindow.showAsDropDown(mTopBar);
                }

            }
        });
    }

    /**
     * Runs on the main thread. A null event is ignored; otherwise the reference is swapped, so the
     * next popup opens with the posted filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarginManageBean manageBean) {
        if (manageBean != null) {
            mManageBean = manageBean;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_margin_manage_layout;
    }

    @Override
    protected MarginManagePresenter.MarginManageUI getUI() {
        return this;
    }

    /**
     * Pages come from the shared list of pairs, with first as the tab title and second as the
     * fragment. The count and positions follow that list.
     */
    public class MarginManageFragmentAdapter extends FragmentPagerAdapter {

        private List<Pair<String, Fragment>> mItems;

        public MarginManageFragmentAdapter(FragmentManager fm, List<Pair<String, Fragment>> items) {
            super(fm);
            this.mItems = items;
        }

        @Override
        public Fragment getItem(int position) {
            return mItems.get(position).second;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mItems.get(position).first;
        }
    }

}
