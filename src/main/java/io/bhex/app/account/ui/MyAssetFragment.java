/*
 * Shows the signed-in user's assets: a total converted to BTC with an estimated legal-money value,
 * a pager of summary cards, and one token list section per account type, with only one section
 * visible at a time. initViews finds every view, gives each list its adapter and empty view, picks
 * the visible section from the basic-functions config, and draws the cached all-asset snapshot.
 * onResume and pull-to-refresh ask the presenter for each section whose config flag is false, and
 * the presenter answers through the show… methods, which swap adapter data. Search boxes and hide
 * checkboxes re-filter through the presenter. The eye switch, persisted under
 * "asset_eye_switcher", masks the totals.
 */
package io.bhex.app.account.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.account.adapter.AssetListAdapter;
import io.bhex.app.account.adapter.CmbAssetListAdapter;
import io.bhex.app.account.adapter.CoinplusAdapter;
import io.bhex.app.account.adapter.DdoAssetListAdapter;
import io.bhex.app.account.adapter.FuturesAssetListAdapter;
import io.bhex.app.account.adapter.GSBBAssetListAdapter;
import io.bhex.app.account.adapter.MarginAssetListAdapter;
import io.bhex.app.account.adapter.MyAssetMultiplePagerAdapter;
import io.bhex.app.account.adapter.OptionAssetListAdapter;
import io.bhex.app.account.adapter.OptionHoldOrdersAdapter;
import io.bhex.app.account.presenter.MyAssetPresenter;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.utils.BasicFunctionsUtil;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.ShadowDrawable;
import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.config.bean.BasicFunctionsConfig;
import io.bhex.sdk.datamanager.AssetUtilsManager;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.trade.bean.AllAssetResponse;
import io.bhex.sdk.trade.bean.AssetListResponse;
import io.bhex.sdk.trade.bean.CoinplusAssetResponse;
import io.bhex.sdk.trade.bean.FuturesAssetListResponse;
import io.bhex.sdk.trade.bean.OptionAssetListResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as four listeners at once: the presenter's UI callback target, the checked-change listener
 * for the eye switch and all five hide checkboxes, the text watcher for the BB search box only,
 * and an observer that AssetUtilsManager notifies when the all-asset snapshot changes.
 */
public class MyAssetFragment extends BaseFragment<MyAssetPresenter, MyAssetPresenter.MyAssetUI>
        implements MyAssetPresenter.MyAssetUI, CompoundButton.OnCheckedChangeListener,
        TextWatcher, AssetUtilsManager.AssetChangeInterface {

    /**
     * Tab constants are SetTab arguments, not pager indexes. SetTab maps each one to a page tag
     * and then looks up that page's real position, so the order of pages in the adapter does not
     * have to match these numbers.
     */
    public static final int TAB_WALLET = 0;
    public static final int TAB_CMB = 1;
    public static final int TAB_OPTION = 2;
    public static final int TAB_FINANCE = 3;
    public static final int TAB_GSBB = 4;
    public static final int TAB_GS_MARGIN = 5;

    /**
     * Pager index that SetTab moves to. It is reset to 0 on every SetTab call, so a tab that
     * matches no page falls back to the first page.
     */
    private int defaultTab = TAB_WALLET;
    /**
     * Last tab requested through SetTab; -1 means none has been requested yet.
     */
    private int currentTab = -1;
    /**
     * BTC total last computed by showAssetView, rounded down to 8 decimals. It is kept as a string
     * because that is what the rate conversion takes.
     */
    private String totalAsset = "";
    private TextView totalAssetTx, totalAssetCurrencyTx;

    private CheckBox eyeCheckbox;
    private LinearLayout bb_asset_layout;
    private RecyclerView bbAssetRecyclerView;
    private EditText searchEditText;
    private CheckBox isInvisibleCbox;
    private AssetListAdapter bbAssetListAdapter;
    /**
     * Holds whatever list object the presenter last delivered, replaced by reference and possibly
     * null. switchEye replays these fields into the adapters.
     */
    private List<AssetListResponse.BalanceBean> bbTokenList = new ArrayList<>();


    private LinearLayout cmb_asset_layout;
    private RecyclerView cmbRecyclerView;
    private EditText cmbSearchEditText;
    private CmbAssetListAdapter cmbAssetListAdapter;
    private CheckBox isCmbInvisibleCbox;
    private List<AssetListResponse.BalanceBean> cmbTokenList = new ArrayList<>();

    private LinearLayout gsbb_asset_layout;
    private RecyclerView gsbbRecyclerView;
    private EditText gsbbSearchEditText;
    private GSBBAssetListAdapter gsbbAssetListAdapter;
    private CheckBox isGSBBInvisibleCbox;
    private List<AssetListResponse.BalanceBean> gsbbTokenList = new ArrayList<>();

    private LinearLayout margin_asset_layout;
    private RecyclerView marginAssetRecyclerView;
    private EditText marginSearchEditText;
    private MarginAssetListAdapter marginAssetListAdapter;
    private CheckBox marginAssetInvisibleCbox;
    private List<AssetListResponse.BalanceBean> marginTokenList = new ArrayList<>();

    private LinearLayout ddo_asset_layout;
    private RecyclerView ddoAssetRecyclerView;
    private EditText ddoSearchEditText;
    private DdoAssetListAdapter ddoAssetListAdapter;
    private CheckBox ddoAssetInvisibleCbox;
    private List<AssetListResponse.BalanceBean> ddoTokenList = new ArrayList<>();

    private LinearLayout option_asset_layout;
    private RecyclerView option_recyclerView;
    private RecyclerView option_hold_recyclerView;
    private OptionAssetListAdapter optionAssetListAdapter;
    private OptionHoldOrdersAdapter optionHoldOrdersAdapter;
    /**
     * Option holdings and open option positions are two separate lists fed by two separate
     * presenter requests, both shown inside the option section.
     */
    private List<OptionAssetListResponse.OptionAssetBean> mOptionTokenList = new ArrayList<>();
    private List<OptionHoldOrderResponse.OptionHoldOrderBean> mOptionHoldOrderList = new ArrayList<>();

    private LinearLayout coinplus_asset_layout;
    private RecyclerView coinplus_recyclerView;
    private CoinplusAdapter coinplusAdapter;
    private List<CoinplusAssetResponse.CoinplusItemBean> mCoinPlusTokenList = new ArrayList<>();

    private LinearLayout futures_asset_layout;
    private RecyclerView futures_recyclerView;
    private FuturesAssetListAdapter futuresAssetListAdapter;
    private List<FuturesAssetListResponse.FuturesAssetBean> mfuturesTokenList = new ArrayList<>();

    /**
     * Created only on the first showAssetView call that has a non-null snapshot. Until then SetTab
     * cannot move the pager, and page-change handling is not attached.
     */
    private MyAssetMultiplePagerAdapter walletAdapter;

    private SmartRefreshLayout swipeRefresh;
    private ViewPager mViewPager;
    /**
     * Snapshot of the all-asset totals taken from AssetUtilsManager. While it is null,
     * showAssetView draws nothing.
     */
    private AllAssetResponse mAllAssetResponse;

    /**
     * Read from preferences on every onResume with a default of true, and written back by
     * switchEye. False replaces both totals with the star string.
     */
    private boolean isOpenEye;      // 资产隐藏状态
    /**
     * Read once in initViews. Throughout this class a section's list is fetched and shown only
     * when its own flag returns false.
     */
    private BasicFunctionsConfig basicFunctionsConfig;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the base fragment decides where the returned
        // view goes.
        return inflater.inflate(R.layout.activity_my_asset_layout, null, false);
    }

    @Override
    protected MyAssetPresenter createPresenter() {
        return new MyAssetPresenter();
    }

    @Override
    protected MyAssetPresenter.MyAssetUI getUI() {
        return this;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The same config object is handed to the AssetUtilsManager singleton, so that manager
        // works from the flags this screen uses.
        basicFunctionsConfig = BasicFunctionsUtil.getBasicFunctionsConfig();

        AssetUtilsManager.GetInstance().setBasicFuncConfig(basicFunctionsConfig);

        // The back icon in the title bar is hidden for this screen.
        viewFinder.find(R.id.title_bar_left_img).setVisibility(View.GONE);
        View rightLayout = viewFinder.find(R.id.title_bar_right_layout);
        // The transfer entry is hidden only when the option, future and ddo flags are all true and
        // at least one of cmb or exchange is true. For example, with every flag true it is GONE;
        // if isDdo alone turns false it becomes VISIBLE.
        rightLayout.setVisibility(basicFunctionsConfig.isOption() && basicFunctionsConfig.isFuture()
                && basicFunctionsConfig.isDdo() && (basicFunctionsConfig.isCmb() || basicFunctionsConfig.isExchange()) ? View.GONE : View.VISIBLE);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goAssetTransfer(getActivity());
            }
        });

        // The CMB transfer button is wired whatever the config says; only its layout decides
        // whether the user can reach it.
        viewFinder.find(R.id.title_bar_cmb_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goCmbAssetTransfer(getActivity());
            }
        });

        // Used only to inflate a separate empty view for each list, because one view can have only
        // one parent.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        totalAssetTx = viewFinder.find(R.id.asset_total);
        totalAssetCurrencyTx = viewFinder.find(R.id.asset_total_currency);

        swipeRefresh = viewFinder.find(R.id.swipeRefresh);

        eyeCheckbox = viewFinder.find(R.id.asset_eye);

        /**
         * BB 资产
         */
        bb_asset_layout = viewFinder.find(R.id.bb_asset_layout);
        bb_asset_layout.setVisibility(View.VISIBLE);
        bbAssetRecyclerView =  viewFinder.find(R.id.wallet_recyclerView);

        bbAssetListAdapter = new AssetListAdapter(getContext(),bbTokenList);

        // BB empty view is forced to 300dp tall so the empty message has room inside the refresh
        // layout; the other sections use 300, 200 or 320dp in the same way.
        View emptyView = layoutInflater.inflate(R.layout.empty_layout, swipeRefresh, false);
        ViewGroup.LayoutParams emptyParams = emptyView.getLayoutParams();
        emptyParams.height = PixelUtils.dp2px(300);
        emptyView.setLayoutParams(emptyParams);

        // The same three adapter calls (header-and-empty flag, empty view, isFirstOnly(false)) are
        // repeated for each token list below.
        bbAssetListAdapter.setHeaderAndEmpty(true);
        bbAssetListAdapter.setEmptyView(emptyView);
        bbAssetListAdapter.isFirstOnly(false);

        bbAssetRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bbAssetRecyclerView.setAdapter(bbAssetListAdapter);

        searchEditText = viewFinder.find(R.id.search_edit);
        ShadowDrawable.setShadow(searchEditText);
        // Focus is moved from the search box to the total text so the screen does not open with
        // the search field focused; the same request is repeated after the GSBB box is set up.
        searchEditText.clearFocus();
        totalAssetTx.requestFocus();

        // When checked, this box asks the presenter to hide some BB rows. It is read on every
        // search, so the two filters always apply together.
        isInvisibleCbox = viewFinder.find(R.id.btn_invisible_other_entrust);

        /**
         * GSBB 资产
         */
        gsbb_asset_layout = viewFinder.find(R.id.gsbb_asset_layout);
        // GSBB starts hidden; the config chain at the end of initViews or a page swipe decides
        // when it shows.
        gsbb_asset_layout.setVisibility(View.GONE);
        gsbbRecyclerView =  viewFinder.find(R.id.gsbb_recyclerView);

        gsbbAssetListAdapter = new GSBBAssetListAdapter(getContext(),gsbbTokenList);

        emptyView = layoutInflater.inflate(R.layout.empty_layout, swipeRefresh, false);
        emptyParams = emptyView.getLayoutParams();
        emptyParams.height = PixelUtils.dp2px(300);
        emptyView.setLayoutParams(emptyParams);

        gsbbAssetListAdapter.setHeaderAndEmpty(true);
        gsbbAssetListAdapter.setEmptyView(emptyView);
        gsbbAssetListAdapter.isFirstOnly(false);

        gsbbRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        gsbbRecyclerView.setAdapter(gsbbAssetListAdapter);

        gsbbSearchEditText = viewFinder.find(R.id.gsbb_search_edit);
        ShadowDrawable.setShadow(gsbbSearchEditText);
        gsbbSearchEditText.clearFocus();
        totalAssetTx.requestFocus();

        isGSBBInvisibleCbox = viewFinder.find(R.id.gsbb_btn_invisible_other_entrust);

        /**
         * CMB 资产
         */
        cmb_asset_layout = viewFinder.find(R.id.cmb_asset_layout);
        cmb_asset_layout.setVisibility(View.GONE);
        cmbRecyclerView =  viewFinder.find(R.id.cmb_recyclerView);

        cmbAssetListAdapter = new CmbAssetListAdapter(getContext(),cmbTokenList);

        emptyView = layoutInflater.inflate(R.layout.empty_layout, swipeRefresh, false);
        emptyParams = emptyView.getLayoutParams();
        emptyParams.height = PixelUtils.dp2px(300);
        emptyView.setLayoutParams(emptyParams);

        cmbAssetListAdapter.setHeaderAndEmpty(true);
        cmbAssetListAdapter.setEmptyView(emptyView);
        cmbAssetListAdapter.isFirstOnly(false);

        cmbRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        cmbRecyclerView.setAdapter(cmbAssetListAdapter);

        cmbSearchEditText = viewFinder.find(R.id.cmb_search_edit);
        ShadowDrawable.setShadow(cmbSearchEditText);
        cmbSearchEditText.clearFocus();
        // The CMB section gets no extra focus request, unlike BB and GSBB.
        isCmbInvisibleCbox = viewFinder.find(R.id.cmb_btn_invisible_other_entrust);


        /**
         * Option 期权资产
         */
        option_asset_layout = viewFinder.find(R.id.option_asset_layout);
        option_asset_layout.setVisibility(View.GONE);
        option_recyclerView =  viewFinder.find(R.id.option_recyclerView);
        // The option and futures adapters are given the fragment itself, while the token list
        // adapters are given a Context.
        optionAssetListAdapter = new OptionAssetListAdapter(this,mOptionTokenList);
        emptyView = layoutInflater.inflate(R.layout.empty_layout, swipeRefresh, false);
        emptyParams = emptyView.getLayoutParams();
        emptyParams.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(emptyParams);

        optionAssetListAdapter.setHeaderAndEmpty(true);
        optionAssetListAdapter.setEmptyView(emptyView);
        optionAssetListAdapter.isFirstOnly(false);

        option_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        option_recyclerView.setAdapter(optionAssetListAdapter);

        /**
         * option 期权持仓列表
         */
        option_hold_recyclerView = viewFinder.find(R.id.option_hold_recyclerView);
        // The hold-orders list has no empty view, so an empty list shows nothing under the option
        // holdings.
        optionHoldOrdersAdapter = new OptionHoldOrdersAdapter(this, mOptionHoldOrderList);
        optionHoldOrdersAdapter.isFirstOnly(false);

        option_hold_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        option_hold_recyclerView.setAdapter(optionHoldOrdersAdapter);

        /**
         * 活动好币的资产
         */

        coinplus_asset_layout = viewFinder.find(R.id.coinplus_asset_layout);
        coinplus_asset_layout.setVisibility(View.GONE);
        coinplus_recyclerView =  viewFinder.find(R.id.coinplus_recyclerView);
        coinplusAdapter = new CoinplusAdapter(getContext(),mCoinPlusTokenList);
        // Coinplus uses its own empty layout, whose button leads to the finance list so the user
        // can buy from an empty state.
        emptyView = layoutInflater.inflate(R.layout.coinplus_empty_layout, swipeRefresh, false);
        emptyParams = emptyView.getLayoutParams();
        emptyParams.height = PixelUtils.dp2px(320);
        emptyView.setLayoutParams(emptyParams);
        emptyView.findViewById(R.id.btn_gobuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goFinanceList(getActivity());
            }
        });

        coinplusAdapter.setHeaderAndEmpty(true);
        coinplusAdapter.setEmptyView(emptyView);
        coinplusAdapter.isFirstOnly(false);

        coinplus_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        coinplus_recyclerView.setAdapter(coinplusAdapter);

        /**
         * 期货的资产
         */

        futures_asset_layout = viewFinder.find(R.id.futures_asset_layout);
        futures_asset_layout.setVisibility(View.GONE);
        futures_recyclerView =  viewFinder.find(R.id.futures_recyclerView);
        futuresAssetListAdapter = new FuturesAssetListAdapter(this,mfuturesTokenList);
        emptyView = layoutInflater.inflate(R.layout.empty_layout, swipeRefresh, false);
        emptyParams = emptyView.getLayoutParams();
        emptyParams.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(emptyParams);
        futuresAssetListAdapter.setHeaderAndEmpty(true);
        futuresAssetListAdapter.setEmptyView(emptyView);
        futuresAssetListAdapter.isFirstOnly(false);
        futures_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        futures_recyclerView.setAdapter(futuresAssetListAdapter);

        // Margin starts VISIBLE here, like BB and DDO. If every config flag is true, these three
        // keep their starting visibility because no branch below runs.
        margin_asset_layout = viewFinder.find(R.id.margin_asset_layout);
        margin_asset_layout.setVisibility(View.VISIBLE);
        marginAssetRecyclerView = viewFinder.find(R.id.margin_asset_rv);

        // The margin adapter gets the header-and-empty flag but no empty view.
        marginAssetListAdapter = new MarginAssetListAdapter(getContext(), marginTokenList);
        marginAssetListAdapter.setHeaderAndEmpty(true);
        marginAssetListAdapter.isFirstOnly(false);
        marginAssetRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        marginAssetRecyclerView.setAdapter(marginAssetListAdapter);

        marginSearchEditText = viewFinder.find(R.id.margin_asset_search_edit);
        ShadowDrawable.setShadow(marginSearchEditText);
        marginSearchEditText.clearFocus();
        marginAssetInvisibleCbox = viewFinder.find(R.id.margin_invisible_other_entrust_btn);

        /**
         * DDO资产
         */

        ddo_asset_layout = viewFinder.find(R.id.ddo_asset_layout);
        ddo_asset_layout.setVisibility(View.VISIBLE);
        ddoAssetRecyclerView = viewFinder.find(R.id.ddo_asset_rv);

        // The DDO adapter is attached before its empty view is made; setHeaderAndEmpty(true) is
        // then called a second time together with setEmptyView.
        ddoAssetListAdapter = new DdoAssetListAdapter(getContext(), ddoTokenList);
        ddoAssetListAdapter.setHeaderAndEmpty(true);
        ddoAssetListAdapter.isFirstOnly(false);
        ddoAssetRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ddoAssetRecyclerView.setAdapter(ddoAssetListAdapter);

        emptyView = layoutInflater.inflate(R.layout.empty_layout, swipeRefresh, false);
        emptyParams = emptyView.getLayoutParams();
        emptyParams.height = PixelUtils.dp2px(300);
        emptyView.setLayoutParams(emptyParams);

        ddoAssetListAdapter.setHeaderAndEmpty(true);
        ddoAssetListAdapter.setEmptyView(emptyView);

        ddoSearchEditText = viewFinder.find(R.id.ddo_asset_search_input_ex);
        ShadowDrawable.setShadow(ddoSearchEditText);
        ddoSearchEditText.clearFocus();
        ddoAssetInvisibleCbox = viewFinder.find(R.id.ddo_invisible_other_entrust_btn);

        // The first config flag that returns false, checked in the order exchange, cmb,
        // GSExchange, option, bonus, future, GS_Margin, ddo, makes its section the only visible
        // one. For example, isExchange true and isCmb false shows only CMB, even if later flags
        // are also false. Swiping the pager later overrides this choice through onPageSelected.
        if(!basicFunctionsConfig.isExchange()){
            bb_asset_layout.setVisibility(View.VISIBLE);
            gsbb_asset_layout.setVisibility(View.GONE);
            cmb_asset_layout.setVisibility(View.GONE);
            option_asset_layout.setVisibility(View.GONE);
            coinplus_asset_layout.setVisibility(View.GONE);
            futures_asset_layout.setVisibility(View.GONE);
            margin_asset_layout.setVisibility(View.GONE);
            ddo_asset_layout.setVisibility(View.GONE);
        }else if(!basicFunctionsConfig.isCmb()){
            bb_asset_layout.setVisibility(View.GONE);
            gsbb_asset_layout.setVisibility(View.GONE);
            cmb_asset_layout.setVisibility(View.VISIBLE);
            option_asset_layout.setVisibility(View.GONE);
            coinplus_asset_layout.setVisibility(View.GONE);
            futures_asset_layout.setVisibility(View.GONE);
            margin_asset_layout.setVisibility(View.GONE);
            ddo_asset_layout.setVisibility(View.GONE);
        }else if(!basicFunctionsConfig.isGSExchange()){
            bb_asset_layout.setVisibility(View.GONE);
            gsbb_asset_layout.setVisibility(View.VISIBLE);
            cmb_asset_layout.setVisibility(View.GONE);
            option_asset_layout.setVisibility(View.GONE);
            coinplus_asset_layout.setVisibility(View.GONE);
            futures_asset_layout.setVisibility(View.GONE);
            margin_asset_layout.setVisibility(View.GONE);
            ddo_asset_layout.setVisibility(View.GONE);
        }else if(!basicFunctionsConfig.isOption()) {
            bb_asset_layout.setVisibility(View.GONE);
            gsbb_asset_layout.setVisibility(View.GONE);
            cmb_asset_layout.setVisibility(View.GONE);
            option_asset_layout.setVisibility(View.VISIBLE);
            coinplus_asset_layout.setVisibility(View.GONE);
            futures_asset_layout.setVisibility(View.GONE);
            margin_asset_layout.setVisibility(View.GONE);
            ddo_asset_layout.setVisibility(View.GONE);
        }else if(!basicFunctionsConfig.isBonus()) {
            bb_asset_layout.setVisibility(View.GONE);
            gsbb_asset_layout.setVisibility(View.GONE);
            cmb_asset_layout.setVisibility(View.GONE);
            option_asset_layout.setVisibility(View.GONE);
            coinplus_asset_layout.setVisibility(View.VISIBLE);
            futures_asset_layout.setVisibility(View.GONE);
            margin_asset_layout.setVisibility(View.GONE);
            ddo_asset_layout.setVisibility(View.GONE);
        }else if(!basicFunctionsConfig.isFuture()) {
            bb_asset_layout.setVisibility(View.GONE);
            gsbb_asset_layout.setVisibility(View.GONE);
            cmb_asset_layout.setVisibility(View.GONE);
            option_asset_layout.setVisibility(View.GONE);
            coinplus_asset_layout.setVisibility(View.GONE);
            futures_asset_layout.setVisibility(View.VISIBLE);
            margin_asset_layout.setVisibility(View.GONE);
            ddo_asset_layout.setVisibility(View.GONE);
        } else if(!basicFunctionsConfig.isGS_Margin()){
            bb_asset_layout.setVisibility(View.GONE);
            gsbb_asset_layout.setVisibility(View.GONE);
            cmb_asset_layout.setVisibility(View.GONE);
            option_asset_layout.setVisibility(View.GONE);
            coinplus_asset_layout.setVisibility(View.GONE);
            futures_asset_layout.setVisibility(View.GONE);
            margin_asset_layout.setVisibility(View.VISIBLE);
            ddo_asset_layout.setVisibility(View.GONE);
        } else if (!basicFunctionsConfig.isDdo()) {
            bb_asset_layout.setVisibility(View.GONE);
            gsbb_asset_layout.setVisibility(View.GONE);
            cmb_asset_layout.setVisibility(View.GONE);
            option_asset_layout.setVisibility(View.GONE);
            coinplus_asset_layout.setVisibility(View.GONE);
            futures_asset_layout.setVisibility(View.GONE);
            margin_asset_layout.setVisibility(View.GONE);
            ddo_asset_layout.setVisibility(View.VISIBLE);
        }

        // The pager holds the summary cards. Keeping up to five pages alive on each side of the
        // current one avoids rebuilding cards as the user swipes.
        mViewPager = viewFinder.find(R.id.walletVp);
        mViewPager.setOffscreenPageLimit(5);

        // The cached snapshot is drawn at once. If it is still null, nothing appears until
        // OnAssetChanged brings data.
        mAllAssetResponse = AssetUtilsManager.GetInstance().GetAllAsset();
        showAssetView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The eye state is re-read on every resume so a change saved elsewhere is shown.
        // setChecked fires onCheckedChanged only when the state actually changes, and switchEye
        // then writes the same value back.
        isOpenEye = SPEx.get("asset_eye_switcher", true);
        eyeCheckbox.setChecked(isOpenEye);
        // The eye state is applied before these checks, so it takes effect even when the user is
        // logged out or offline and no data is requested.
        if (!UserInfo.isLogin()) {
            return;
        }

        if (!NetWorkStatus.isConnected(getActivity())) {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
            return;
        }

        // One request per section whose flag is false; the option section issues two (holdings and
        // hold orders). Results come back through the show… callbacks.
        if(!basicFunctionsConfig.isExchange())getPresenter().getTokenList();
        if(!basicFunctionsConfig.isCmb()){
            getPresenter().getCmbAssetList();
        }
        if(!basicFunctionsConfig.isGSExchange())getPresenter().getGSBBAssetList();

        if(!basicFunctionsConfig.isOption()) {
            getPresenter().getOptionAssetList();
            getPresenter().getOptionHoldOrderList();
        }

        if(!basicFunctionsConfig.isBonus()){
            getPresenter().getCoinPlusAssetList();
        }

        if(!basicFunctionsConfig.isFuture()) {
            getPresenter().getFuturesAssetList();
        }

        if (!basicFunctionsConfig.isGS_Margin()) {
            getPresenter().getMarginAssetList();
        }

        if (!basicFunctionsConfig.isDdo()) {
            getPresenter().getDdoAssetList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The fragment listens for snapshot changes only while visible and unregisters when hidden, so
     * OnAssetChanged does not redraw a screen the user cannot see.
     */
    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        if(isVisibleToUser){
            AssetUtilsManager.GetInstance().AddAssetObserver(this);
        }else{
            AssetUtilsManager.GetInstance().removeAssetObserver(this);
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();

        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // The refresh header is scheduled to close after 1000 ms whatever happens next, so
                // an early return for logged-out or offline users cannot leave it spinning.
                // refreshAssetComplete can close it sooner.
                refreshLayout.finishRefresh(1000);

                if (!UserInfo.isLogin()) {
                    return;
                }

                if (!NetWorkStatus.isConnected(getActivity())) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.hint_network_not_connect));
                    return;
                }
                // Unlike onResume, a pull also asks for a new all-asset snapshot; when the
                // fragment is registered as an observer, the result arrives through OnAssetChanged
                // and redraws the totals.
                AssetUtilsManager.GetInstance().requestAllAsset();
                if(!basicFunctionsConfig.isExchange()) {
                    getPresenter().getTokenList();
                }
                if(!basicFunctionsConfig.isCmb()){
                    getPresenter().getCmbAssetList();
                }
                if(!basicFunctionsConfig.isGSExchange())getPresenter().getGSBBAssetList();
                if(!basicFunctionsConfig.isOption()) {
                    getPresenter().getOptionAssetList();
                    getPresenter().getOptionHoldOrderList();
                }
                if(!basicFunctionsConfig.isBonus()){
                    getPresenter().getCoinPlusAssetList();
                }
                if(!basicFunctionsConfig.isFuture())getPresenter().getFuturesAssetList();
                if (!basicFunctionsConfig.isGS_Margin())getPresenter().getMarginAssetList();
                if (!basicFunctionsConfig.isDdo())getPresenter().getDdoAssetList();
            }
        });

        // The fragment handles the eye switch and four hide checkboxes through one
        // onCheckedChanged; the GSBB checkbox is added to the same listener further down.
        eyeCheckbox.setOnCheckedChangeListener(this);
        isInvisibleCbox.setOnCheckedChangeListener(this);
        isCmbInvisibleCbox.setOnCheckedChangeListener(this);
        marginAssetInvisibleCbox.setOnCheckedChangeListener(this);
        ddoAssetInvisibleCbox.setOnCheckedChangeListener(this);

        // The BB box uses the fragment's own TextWatcher methods. The CMB, GSBB, margin and DDO
        // boxes get anonymous watchers that do the same for their own lists.
        searchEditText.addTextChangedListener(this);

        cmbSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters the CMB list at once with the full current text and
                // the CMB hide checkbox's state.
                getPresenter().searchCmb(s.toString(), isCmbInvisibleCbox.isChecked());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        isGSBBInvisibleCbox.setOnCheckedChangeListener(this);
        gsbbSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getPresenter().searchGSBB(s.toString(), isGSBBInvisibleCbox.isChecked());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        marginSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getPresenter().searchMargin(s.toString(), marginAssetInvisibleCbox.isChecked());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        ddoSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getPresenter().searchDdo(s.toString(), ddoAssetInvisibleCbox.isChecked());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Moves the pager to the card that matches a tab constant. It walks the adapter's page views
     * and compares each view's String tag, so the result is an index and not the constant.
     * Example: with pages tagged BB, Option, CoinPlus, SetTab(TAB_FINANCE) finds "CoinPlus" at
     * index 2 and selects it. TAB_WALLET maps to "BB", TAB_CMB to "CMB", TAB_OPTION to "Option",
     * TAB_GSBB to "GSBB" and TAB_GS_MARGIN to "Margin"; there is no constant for "Futures" or
     * "Ddo".
     */
    public void SetTab(int tab) {
        currentTab = tab;
        defaultTab = TAB_WALLET;
        // If walletAdapter does not exist yet, the call only stores currentTab and leaves
        // defaultTab at 0.
        if (currentTab != -1 && walletAdapter != null) {
            List<View> views = walletAdapter.getItemViews();
            if (views != null) {
                Iterator<View> iterator = views.iterator();
                while (iterator.hasNext()) {
                    View view = iterator.next();
                    String tag = (String) view.getTag();
                    if (
                            (tag.equals("BB") && currentTab == TAB_WALLET) ||
                                    (tag.equals("CoinPlus") && currentTab == TAB_FINANCE) ||
                                    (tag.equals("CMB") && currentTab == TAB_CMB) ||
                                    (tag.equals("GSBB") && currentTab == TAB_GSBB) ||
                                    ("Option".equals(tag) && currentTab == TAB_OPTION) ||
                                    ("Margin".equals(tag) && currentTab == TAB_GS_MARGIN)
                                    ) {
                        // The first matching view wins, and break stops the walk there.
                        defaultTab = views.indexOf(view);
                        break;
                    }

                }
            }
        }

        // The bound check keeps setCurrentItem inside the adapter's page count.
        if (walletAdapter != null && mViewPager != null && defaultTab < walletAdapter.getCount()) {
            mViewPager.setCurrentItem(defaultTab);
        }
    }

    /**
     * The option, coinplus and futures lists are left alone here because they have no search box
     * or hide checkbox.
     */
    @Override
    public void onAssetChange() {
        // Re-filters each list with its current search text and hide checkbox.
        getPresenter().search(searchEditText.getText().toString(), isInvisibleCbox.isChecked());
        getPresenter().searchCmb(cmbSearchEditText.getText().toString(), isCmbInvisibleCbox.isChecked());
        getPresenter().searchGSBB(gsbbSearchEditText.getText().toString(), isGSBBInvisibleCbox.isChecked());
        getPresenter().searchMargin(marginSearchEditText.getText().toString(), marginAssetInvisibleCbox.isChecked());
        getPresenter().searchDdo(ddoSearchEditText.getText().toString(), ddoAssetInvisibleCbox.isChecked());
    }

    /**
     * Observer callback: takes a fresh snapshot from the singleton and redraws the totals and the
     * pager.
     */
    @Override
    public void OnAssetChanged() {
        mAllAssetResponse = AssetUtilsManager.GetInstance().GetAllAsset();
        showAssetView();
    }

    /**
     * The total is the sum of three parts, each converted to BTC and rounded down to 8 decimals:
     * the BB total, the CMB total and the GSBB total. Option, futures, coinplus, margin and DDO
     * amounts are not added here. Example: BB 0.5, CMB 0.25 and GSBB 0 BTC sum to 0.75, which is
     * then priced through the BTC rate into legal money shown to 4 decimals.
     */
    public void showAssetView(){
        if (mAllAssetResponse == null)
            return;
        String bbTotalAsset = NumberUtils.roundFormatDown(
                RateDataManager.getTokenToBTC(mAllAssetResponse.unit,  mAllAssetResponse.totalAsset),8);
        // The CMB and GSBB parts use the GS conversion with a fixed first argument, while BB uses
        // the plain token-to-BTC rate.
        String cmbTotalAsset = NumberUtils.roundFormatDown(
                RateDataManager.getGSTokenToBTC("507",mAllAssetResponse.cmbUnit,mAllAssetResponse.cmbAsset),8);
        String gsbbTotalAsset = NumberUtils.roundFormatDown(
                RateDataManager.getGSTokenToBTC("",mAllAssetResponse.gsbbUnit,mAllAssetResponse.gsbbAsset),8);
        // BB and CMB are added first, then GSBB is added to that sum, and the result is rounded
        // down to 8 decimals once more.
        totalAsset = NumberUtils.roundFormatDown(Double.valueOf(NumberUtils.add(Double.toString(NumberUtils.add(bbTotalAsset, cmbTotalAsset)), gsbbTotalAsset)),8);
        String totalAssetAmount = RateDataManager.CurRatePrice("BTC", totalAsset);
        totalAssetAmount = RateDataManager.getShowLegalMoney(totalAssetAmount,4);

        // With the eye closed, both the BTC total and the legal-money line show the star string;
        // the numbers are still computed.
        if(isOpenEye){
            totalAssetTx.setText(totalAsset);
            totalAssetCurrencyTx.setText("≈" + totalAssetAmount);
        }else {
            totalAssetTx.setText(getString(R.string.string_star_star));
            totalAssetCurrencyTx.setText(getString(R.string.string_star_star));
        }

        // The first call builds the adapter and attaches the page listener exactly once. Later
        // calls only pass the new snapshot and eye state into the existing adapter and ask it to
        // redraw.
        if (walletAdapter == null) {
            walletAdapter = new MyAssetMultiplePagerAdapter(getActivity(), mAllAssetResponse, mViewPager, isOpenEye);
            mViewPager.setAdapter(walletAdapter);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    if (walletAdapter != null) {
                        List<View> views = walletAdapter.getItemViews();
                        if (views != null) {
                            View view = views.get(position);
                            String tag;
                            tag = (String) view.getTag();

                            if ("BB".equals(tag)) {
                                bb_asset_layout.setVisibility(View.VISIBLE);
                                cmb_asset_layout.setVisibility(View.GONE);
                                option_asset_layout.setVisibility(View.GONE);
                                coinplus_asset_layout.setVisibility(View.GONE);
                                futures_asset_layout.setVisibility(View.GONE);
                                gsbb_asset_layout.setVisibility(View.GONE);
                                margin_asset_layout.setVisibility(View.GONE);
                                ddo_asset_layout.setVisibility(View.GONE);
                            } else if ("CMB".equals(tag)) {
                                cmb_asset_layout.setVisibility(View.VISIBLE);
                                bb_asset_layout.setVisibility(View.GONE);
                                option_asset_layout.setVisibility(View.GONE);
                                coinplus_asset_layout.setVisibility(View.GONE);
                                futures_asset_layout.setVisibility(View.GONE);
                                gsbb_asset_layout.setVisibility(View.GONE);
                                margin_asset_layout.setVisibility(View.GONE);
                                ddo_asset_layout.setVisibility(View.GONE);
                            } else if (tag.equals("GSBB")) {
                                cmb_asset_layout.setVisibility(View.GONE);
                                bb_asset_layout.setVisibility(View.GONE);
                                option_asset_layout.setVisibility(View.GONE);
                                coinplus_asset_layout.setVisibility(View.GONE);
                                gsbb_asset_layout.setVisibility(View.VISIBLE);
                                futures_asset_layout.setVisibility(View.GONE);
                                margin_asset_layout.setVisibility(View.GONE);
                                ddo_asset_layout.setVisibility(View.GONE);
                            } else if ("Futures".equals(tag)) {
                                futures_asset_layout.setVisibility(View.VISIBLE);
                                bb_asset_layout.setVisibility(View.GONE);
                                cmb_asset_layout.setVisibility(View.GONE);
                                option_asset_layout.setVisibility(View.GONE);
                                coinplus_asset_layout.setVisibility(View.GONE);
                                gsbb_asset_layout.setVisibility(View.GONE);
                                margin_asset_layout.setVisibility(View.GONE);
                                ddo_asset_layout.setVisibility(View.GONE);
                            } else if ("Option".equals(tag)) {
                                option_asset_layout.setVisibility(View.VISIBLE);
                                bb_asset_layout.setVisibility(View.GONE);
                                cmb_asset_layout.setVisibility(View.GONE);
                                futures_asset_layout.setVisibility(View.GONE);
                                coinplus_asset_layout.setVisibility(View.GONE);
                                gsbb_asset_layout.setVisibility(View.GONE);
                                margin_asset_layout.setVisibility(View.GONE);
                                ddo_asset_layout.setVisibility(View.GONE);
                            } else if ("CoinPlus".equals(tag)) {
                                coinplus_asset_layout.setVisibility(View.VISIBLE);
                                bb_asset_layout.setVisibility(View.GONE);
                                cmb_asset_layout.setVisibility(View.GONE);
                                option_asset_layout.setVisibility(View.GONE);
                                futures_asset_layout.setVisibility(View.GONE);
                                gsbb_asset_layout.setVisibility(View.GONE);
                                margin_asset_layout.setVisibility(View.GONE);
                                ddo_asset_layout.setVisibility(View.GONE);
                            } else if ("Margin".equals(tag)) {
                                coinplus_asset_layout.setVisibility(View.GONE);
                                bb_asset_layout.setVisibility(View.GONE);
                                cmb_asset_layout.setVisibility(View.GONE);
                                option_asset_layout.setVisibility(View.GONE);
                                futures_asset_layout.setVisibility(View.GONE);
                                gsbb_asset_layout.setVisibility(View.GONE);
                                margin_asset_layout.setVisibility(View.VISIBLE);
                                ddo_asset_layout.setVisibility(View.GONE);
                            } else if ("Ddo".equals(tag)) {
                                coinplus_asset_layout.setVisibility(View.GONE);
                                bb_asset_layout.setVisibility(View.GONE);
                                cmb_asset_layout.setVisibility(View.GONE);
                                option_asset_layout.setVisibility(View.GONE);
                                futures_asset_layout.setVisibility(View.GONE);
                                gsbb_asset_layout.setVisibility(View.GONE);
                                margin_asset_layout.setVisibility(View.GONE);
                                ddo_asset_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        } else {
            walletAdapter.ChangeData(mAllAssetResponse, isOpenEye);
            walletAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showGSBBAssetList(List<AssetListResponse.BalanceBean> assetList) {
        // The presenter's list replaces the field by reference. A null list keeps the adapter's
        // old rows, but the field becomes null, so a later switchEye passes null and skips this
        // adapter. The other show… methods below follow the same rule.
        gsbbTokenList = assetList;
        if(gsbbTokenList != null)
            gsbbAssetListAdapter.setNewData(gsbbTokenList);
    }

    @Override
    public void showAssetList(List<AssetListResponse.BalanceBean> assetList) {
        bbTokenList = assetList;
        if(bbTokenList != null)
            bbAssetListAdapter.setNewData(bbTokenList);
    }

    @Override
    public void showCmbAssetList(List<AssetListResponse.BalanceBean> assetList) {
        cmbTokenList = assetList;
        if(cmbTokenList != null)
            cmbAssetListAdapter.setNewData(cmbTokenList);
    }

    @Override
    public void showOptionAssetList(List<OptionAssetListResponse.OptionAssetBean> assetList) {
        mOptionTokenList = assetList;
        if(mOptionTokenList != null) {
            optionAssetListAdapter.setNewData(mOptionTokenList);
        }
    }

    @Override
    public void showOptionHoldOrders(List<OptionHoldOrderResponse.OptionHoldOrderBean> assetList) {
        mOptionHoldOrderList = assetList;
        if(mOptionHoldOrderList != null) {
            optionHoldOrdersAdapter.setNewData(mOptionHoldOrderList);
        }
    }

    @Override
    public void showCoinPlusLists(List<CoinplusAssetResponse.CoinplusItemBean> assetList) {
        mCoinPlusTokenList = assetList;
        if(mCoinPlusTokenList != null) {
            coinplusAdapter.setNewData(mCoinPlusTokenList);
        }
    }

    @Override
    public void showFuturesAssetList(List<FuturesAssetListResponse.FuturesAssetBean> assetList) {
        mfuturesTokenList = assetList;
        if(mfuturesTokenList != null) {
            futuresAssetListAdapter.setNewData(mfuturesTokenList);
        }
    }

    @Override
    public void showMarginAssetList(List<AssetListResponse.BalanceBean> assetList) {
        marginTokenList = assetList;
        if(marginTokenList != null) {
            marginAssetListAdapter.setNewData(assetList);
        }
    }

    @Override
    public void showDdoAssetList(List<AssetListResponse.BalanceBean> assetList) {
        ddoTokenList = assetList;
        if (ddoTokenList != null){
            ddoAssetListAdapter.setNewData(ddoTokenList);
        }
    }

    @Override
    public void refreshAssetComplete() {
        swipeRefresh.finishRefresh();
    }

    /**
     * Dispatches by view id. Each hide checkbox re-filters its own list with its own search text
     * and the new checked value, and the eye switch changes the masking.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.btn_invisible_other_entrust:
                String searchKey = searchEditText.getText().toString();
                getPresenter().search(searchKey, b);
                break;

            case R.id.cmb_btn_invisible_other_entrust:
                // The CMB list is refiltered with its current search text when its checkbox changes.
                getPresenter().searchCmb(cmbSearchEditText.getText().toString(), b);
                break;
            case R.id.margin_invisible_other_entrust_btn:
                getPresenter().searchMargin(marginSearchEditText.getText().toString(), b);
                break;
            case R.id.gsbb_btn_invisible_other_entrust:
                getPresenter().searchGSBB(gsbbSearchEditText.getText().toString(), b);
                break;
            case R.id.ddo_invisible_other_entrust_btn:
                getPresenter().searchDdo(ddoSearchEditText.getText().toString(), b);
                break;
            case R.id.asset_eye:
                switchEye(b);
                break;
        }
    }

    /**
     * Saves the eye state first, so it survives the next resume. It then redraws the totals and
     * pager and sends every stored list back to its adapter so the rows bind again. Lists that are
     * null are skipped by the show… methods.
     */
    private void switchEye(boolean isOpen) {
        SPEx.set("asset_eye_switcher", isOpen);
        isOpenEye = isOpen;
        showAssetView();
        showAssetList(bbTokenList);
        showCmbAssetList(cmbTokenList);
        showOptionAssetList(mOptionTokenList);
        showOptionHoldOrders(mOptionHoldOrderList);
        showCoinPlusLists(mCoinPlusTokenList);
        showFuturesAssetList(mfuturesTokenList);
        showGSBBAssetList(gsbbTokenList);
        showMarginAssetList(marginTokenList);
        showDdoAssetList(ddoTokenList);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each keystroke in the BB search box re-filters the BB list with the full current text
        // and the BB hide checkbox's state.
        getPresenter().search(charSequence.toString(), isInvisibleCbox.isChecked());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
