/*
 * Home screen fragment that serves as the view for HomePresenter. The presenter pushes data
 * through the HomeUI callbacks: banner images, announcement titles, recommended trading pairs, a
 * gain/loss market list and grid shortcut entries, and each callback binds its data to one widget.
 * The callbacks use widgets that initViews looks up, so initViews has to run first. The
 * recommended pairs are kept in symbolListData, so later ticker pushes through changeSymbolVpData
 * can patch quotes in place and refresh single pages. Pull-to-refresh asks the presenter to
 * reload, and banner autoplay follows onStart and onStop.
 */
package io.bhex.app.main.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.main.adapter.AdsAdapter;
import io.bhex.app.main.adapter.RecommendSymbolsAdapter;
import io.bhex.app.main.bean.ShortcutEntry;
import io.bhex.app.main.presenter.HomePresenter;
import io.bhex.app.market.adapter.MarketListAdapter;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.ImageLoader.GlideImageLoader;
import io.bhex.app.view.TabEntity;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.config.bean.IndexModuleItem;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;
import io.bhex.sdk.utils.bean.BannerResponse;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<HomePresenter, HomePresenter.HomeUI>
                            implements HomePresenter.HomeUI, View.OnClickListener {

    private TopBar topBar;

    private Banner banner;
    private TextBannerView noticeTx;
    private ViewPager recommendSymbolsVp;
    private RecommendSymbolsAdapter recommendSymbolsAdapter;

    private AnnouncementsResponse.AnnounceBean announceBean;
    /**
     * Starts as an empty list, so changeSymbolVpData can loop over it safely before the first
     * showSymbolVp. After that it holds the same list object passed to showSymbolVp, so quote
     * updates change that list.
     */
    private List<CoinPairBean> symbolListData = new ArrayList<>();

    private RecyclerView recyclerViewMarket;//涨跌幅列表
    private View emptyView;
    /**
     * Replaced by the list given to showUpOrDownSymbol, so it is not the list the adapter was
     * built with.
     */
    private List<CoinPairBean> marketListData;
    private MarketListAdapter marketListAdapter;
    private RecyclerView homeAdsRv;
    private GridLayoutManager gridLayoutManagerAds;
    private AdsAdapter adsAdapter;


    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected HomePresenter.HomeUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only while the fragment is started, and onStop stops it.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    protected void initViews() {
        super.initViews();

        initTopBar();

        SmartRefreshLayout refreshLayout = viewFinder.find(R.id.smartRefresh);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getPresenter().Refresh();
                getPresenter().requestAnnounce();
                // The refresh indicator closes after a fixed one second delay, whether or not the
                // two requests have finished.
                refreshlayout.finishRefresh(1000);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        banner = viewFinder.find(R.id.banner);
        noticeTx = viewFinder.find(R.id.notice);

        recommendSymbolsVp = viewFinder.find(R.id.symbolsVp);
        // Keeps three pages on each side of the current one alive, so swiping between nearby pairs
        // does not rebuild them.
        recommendSymbolsVp.setOffscreenPageLimit(3);

        recyclerViewMarket = viewFinder.find(R.id.market_recycler_view);
        // The refresh layout is passed only to supply layout params, and the view is not attached
        // to it. With a null parent, getLayoutParams below would return null and setting the
        // height would throw.
        emptyView = inflater.inflate(R.layout.empty_layout, refreshLayout, false);
        ViewGroup.LayoutParams emptyLayoutParams = emptyView.getLayoutParams();
        // A fixed 300dp height gives the empty state room inside the list area.
        emptyLayoutParams.height = PixelUtils.dp2px(300);
        emptyView.setLayoutParams(emptyLayoutParams);
        // Clicks on the empty text and image are handled by this fragment's onClick.
        emptyView.findViewById(R.id.empty_txt).setOnClickListener(this);
        emptyView.findViewById(R.id.empty_img).setOnClickListener(this);

        marketListData = new ArrayList<>();
        marketListAdapter = new MarketListAdapter(getActivity(), marketListData);
        // Item animations are not limited to the first time each row appears.
        marketListAdapter.isFirstOnly(false);
        recyclerViewMarket.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewMarket.setItemAnimator(new DefaultItemAnimator());
        recyclerViewMarket.setAdapter(marketListAdapter);
        // Lets any header and the empty view show together when the market list has no rows.
        marketListAdapter.setHeaderAndEmpty(true);
        marketListAdapter.setEmptyView(emptyView);

        homeAdsRv = viewFinder.find(R.id.home_ads_recyclerview);
        // Shortcut entries are laid out four per row.
        gridLayoutManagerAds = new GridLayoutManager(getActivity(), 4);
        homeAdsRv.setLayoutManager(gridLayoutManagerAds);

        initTab();
    }

    /**
     * 根据功能配置决定显示的标签，无标签时隐藏
     */
    private void initTab() {
        CommonTabLayout commonTabLayout = viewFinder.find(R.id.tab);
        BasicFunctionsConfig basicFunctionsConfig = BasicFunctionsUtil.getBasicFunctionsConfig();

        ArrayList<Pair<String, String>> tabTitles = new ArrayList<>();
        ArrayList<CustomTabEntity> tabList = new ArrayList<>();

        // The chain adds at most one tab. A non-exchange config gets the bb tab. An exchange
        // config without cmb gets the cmb access tab. An exchange config with cmb but without GS
        // gets the bb tab. When all three flags are true, no tab is added and the tab bar is
        // hidden.
        if (!basicFunctionsConfig.isExchange()) {
            tabTitles.add(new Pair<String, String>(getString(R.string.string_bb), null));
        } else if (!basicFunctionsConfig.isCmb()) {
            tabTitles.add(new Pair<String, String>(getString(R.string.string_access_cmb), null));
        } else if (!basicFunctionsConfig.isGSExchange()) {
            tabTitles.add(new Pair<String, String>(getString(R.string.string_bb), null));
        }

        // The divider is shown or hidden together with the tab bar.
        if (tabTitles.size() > 0) {
            commonTabLayout.setVisibility(View.VISIBLE);
            viewFinder.find(R.id.tab_divider).setVisibility(View.VISIBLE);
        } else {
            commonTabLayout.setVisibility(View.GONE);
            viewFinder.find(R.id.tab_divider).setVisibility(View.GONE);
        }

        for (Pair<String, String> tabTitle : tabTitles) {
            // Tabs carry only a title; both icon resources are zero.
            tabList.add(new TabEntity(tabTitle.first, 0, 0));
        }

        commonTabLayout.setTabData(tabList);

    }

    private void initTopBar() {
        topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.app_name));
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button of the top bar opens the account screen.
                IntentUtils.goAccount(getActivity());
            }
        });
        topBar.setTitleGravity();

    }

    @Override
    protected void addEvent() {
        super.addEvent();
        noticeTx.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showBanner(List<BannerResponse.BannerBean> bannerList) {

        List<String> images = new ArrayList<>();

        // Inside this loop the variable banner is the bean and hides the widget field; the calls
        // after the loop use the widget. Images are added in the same order as bannerList, so a
        // click position indexes bannerList directly.
        for (BannerResponse.BannerBean banner : bannerList) {
            images.add(banner.getImgUrl());
        }

        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(6000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerResponse.BannerBean bannerBean = bannerList.get(position);

                // Only banners flagged as direct open a web page, and they open it with an empty
                // title.
                if (bannerBean.isIsDirect()) {
                    WebActivity.runActivity(getActivity(), "", bannerBean.getDirectUrl());
                }

            }
        });
        // Starts the banner only while attached to an activity and when there is at least one
        // image. An empty list leaves it unstarted.
        if (getActivity() != null && images.size() > 0) {
            banner.start();
        }

    }

    @Override
    public void showAnnounces(final List<AnnouncementsResponse.AnnounceBean> data) {
        // A null or empty list leaves the announcements already shown unchanged.
        if (data != null && data.size() > 0) {
            List<String> titles = new ArrayList<>();
            for (AnnouncementsResponse.AnnounceBean announce : data) {
                titles.add(announce.getTitle());
            }
            // Keeps the first announcement as the target for clicks on the notice view itself,
            // handled in onClick.
            announceBean = data.get(0);
            noticeTx.setDatas(titles);
            noticeTx.setItemOnClickListener(new ITextBannerItemClickListener() {
                @Override
                public void onItemClick(String text, int position) {
                    // The listener captures this call's list, so a title's position maps to its
                    // announcement.
                    AnnouncementsResponse.AnnounceBean bean = data.get(position);
                    if (bean != null) {
                        String url = bean.getDirectUrl();
                        if (!TextUtils.isEmpty(url)) {
                            WebActivity.runActivity(getActivity(), bean.getTitle(), url);
                        }
                    }
                }
            });
        }
    }

    /**
     * 显示推荐币对
     */
    @Override
    public void showSymbolVp(List<CoinPairBean> symbolListData) {

        if (symbolListData == null) {
            return;
        }

        if (symbolListData != null && symbolListData.size() > 0) {
            recommendSymbolsVp.setVisibility(View.VISIBLE);
            this.symbolListData = symbolListData;

            // The adapter is built on the first non-empty list and then reused. Later lists are
            // handed to it and it is redrawn.
            if (recommendSymbolsAdapter == null) {
                recommendSymbolsAdapter = new RecommendSymbolsAdapter(getContext(), symbolListData);
                recommendSymbolsVp.setAdapter(recommendSymbolsAdapter);
            } else {
                recommendSymbolsAdapter.setDataList(symbolListData);
                recommendSymbolsAdapter.notifyDataSetChanged();
            }

        } else {
            // An empty list hides the pager but keeps the earlier symbolListData.
            recommendSymbolsVp.setVisibility(View.GONE);
        }

    }

    /**
     * 显示涨跌幅列表
     */
    @Override
    public void showUpOrDownSymbol(List<CoinPairBean> marketListData) {
        // A null list is ignored. An empty list still goes to the adapter, which then shows the
        // empty view.
        if (marketListData == null) {
            return;
        }

        this.marketListData = marketListData;
        if (marketListAdapter != null) {
            marketListAdapter.setNewData(this.marketListData);
            marketListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showNineEntry(final ArrayList<IndexModuleItem> indexModuleItemArrayList) {
        if (indexModuleItemArrayList != null && indexModuleItemArrayList.size() > 0) {
            homeAdsRv.setVisibility(View.VISIBLE);

            // The click listener reads the adapter's current data at click time, so it follows
            // lists passed in later calls.
            if (adsAdapter == null) {
                adsAdapter = new AdsAdapter(indexModuleItemArrayList);
                adsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        List data = adapter.getData();
                        ShortcutEntry.handleGoWhere(HomeFragment.this.getActivity(), data, position);
                    }
                });

                homeAdsRv.setAdapter(adsAdapter);
            } else {
                adsAdapter.setNewData(indexModuleItemArrayList);
            }

        } else {
            // A null or empty list hides the shortcut grid.
            homeAdsRv.setVisibility(View.GONE);
        }
    }

    /**
     * 用ticker数据更新推荐币对行情
     */
    @Override
    public void changeSymbolVpData(List<TickerBean> datas) {

        if (datas == null || datas.size() <= 0) {
            return;
        }

        // For each ticker, scans the pairs for the first one whose id equals the ticker symbol.
        // For example, with tickers A and B and pairs B, C, A, ticker A updates index 2 and ticker
        // B updates index 0. Tickers with no matching pair are skipped.
        for (TickerBean data : datas) {

            for (int j = 0; j < symbolListData.size(); j++) {

                CoinPairBean symbol = symbolListData.get(j);

                if (symbol.getSymbolId() != null && symbol.getSymbolId().equals(data.getS())) {

                    QuoteBean quoteBean = symbol.getQuote();
                    // A pair with no quote yet gets one, so the first ticker fills it in.
                    if(quoteBean == null) {
                        quoteBean = new QuoteBean();
                        symbol.setQuote(quoteBean);
                    }
                    quoteBean.setVolume(data.getV());
                    quoteBean.setLow(data.getL());
                    quoteBean.setHigh(data.getH());
                    quoteBean.setOpen(data.getO());
                    quoteBean.setClose(data.getC());
                    quoteBean.setTime(data.getT());

                    if (recommendSymbolsAdapter != null) {
                        // Refreshes only the page at index j instead of the whole pager.
                        recommendSymbolsAdapter.updateData(j, symbol);
                    }

                    // Stops at the first match, so a later pair with the same id is not updated.
                    break;
                }

            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.notice:
                // Opens the first announcement from the latest showAnnounces call, and only when
                // it has a non-empty link.
                if (announceBean != null) {
                    String directUrl = announceBean.getDirectUrl();
                    if (!TextUtils.isEmpty(directUrl)) {
                        WebActivity.runActivity(getActivity(), announceBean.getTitle(), directUrl);
                    }
                }
                break;

            default:
                break;
        }
    }
}
