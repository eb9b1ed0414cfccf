package io.bhex.app.main.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.flyco.tablayout.SegmentTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import io.bhex.app.R;
import io.bhex.app.account.ui.MyAssetFragment;
import io.bhex.app.market.ui.HomeMarketFragment;
import io.bhex.app.trade.ui.HomeTradeFragment;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.GSMarginDataManager;
import io.bhex.sdk.datamanager.GSMarginSymbolDataManager;
import io.bhex.sdk.datamanager.GSSymbolDataManager;
import io.bhex.sdk.datamanager.RateDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * The launcher: starts the sdk's data and hosts the bottom tabs. A fragment that opens a sheet
 * registers a KeyBackListener so that back closes the sheet first.
 */
public class MainActivity extends BaseCoreActivity {
    private static KeyBackListener keyBackListener;
    private SegmentTabLayout tabLayout;
    private HomeTradeFragment homeTradeFragment;
    private CoinPairBean switchedPair;

    public interface KeyBackListener {
        void onKeyBack();
    }

    public static void registerBackKeyListener(KeyBackListener listener) {
        keyBackListener = listener;
    }

    public static void removeBackKeyListener() {
        keyBackListener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startData();
        initTabs();
    }

    /**
     * Registered while started: a pair posted meanwhile (sticky) arrives when the screen is back.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // the pair it switched on is done: taken off so that the next start does not switch again
        if (switchedPair != null) {
            EventBus.getDefault().removeStickyEvent(switchedPair);
            switchedPair = null;
        }
    }

    /**
     * The bottom tabs: home, markets, trade and assets, each showing its fragment.
     */
    private void initTabs() {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        titles.add(getString(R.string.string_tab_home));
        fragments.add(new HomeFragment());
        titles.add(getString(R.string.string_tab_market));
        fragments.add(new HomeMarketFragment());
        titles.add(getString(R.string.string_tab_trade));
        homeTradeFragment = new HomeTradeFragment();
        fragments.add(homeTradeFragment);
        titles.add(getString(R.string.string_tab_asset));
        fragments.add(new MyAssetFragment());
        tabLayout = findViewById(R.id.main_tab);
        tabLayout.setTabData(titles.toArray(new String[0]), this, R.id.main_content, fragments);
    }

    /**
     * A pair marked for the trade tab (a token's "Trade"): shows the trade tab on the page of the
     * pair's trade type (0 broker spot, 1 combined, 3 GS spot, 4 GS margin).
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(CoinPairBean coinPairBean) {
        // the sticky pair stays for the trade pages; onStop takes it off once it has switched
        if (!coinPairBean.isNeedSwitchTradeTab()) {
            return;
        }
        switchedPair = coinPairBean;
        tabLayout.setCurrentTab(2);
        switch (coinPairBean.getTradeType()) {
            case 0:
                homeTradeFragment.SetTab(HomeTradeFragment.TAB_TRADE);
                break;
            case 1:
                homeTradeFragment.SetTab(HomeTradeFragment.TAB_CMB);
                break;
            case 3:
                homeTradeFragment.SetTab(HomeTradeFragment.TAB_GSBB);
                break;
            case 4:
                homeTradeFragment.SetTab(HomeTradeFragment.TAB_GSMARGIN);
                break;
        }
    }

    private void startData() {
        BhexSdk.Start();
        RateDataManager.GetInstance().GetRates();
        RateDataManager.GetInstance().GetGSRates();
        GSSymbolDataManager.getInstance().init();
        CmbSymbolDataManager.getInstance().init();
        GSMarginSymbolDataManager.getInstance().init();
        GSMarginDataManager.getInstance().init();
    }

    @Override
    public void onBackPressed() {
        if (keyBackListener != null) {
            keyBackListener.onKeyBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BhexSdk.Stop();
    }
}
