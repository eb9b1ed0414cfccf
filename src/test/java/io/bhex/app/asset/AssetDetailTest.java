/*
 * Walks from the assets tab into a wallet token's detail and on to deposit, withdraw and trade,
 * checking the screens against the StandInServer's data. openDetail signs in and taps the token's
 * wallet row, and follow then brings up each next screen from its parent. The withdraw test checks
 * the server balance and then the record reached after a pull to refresh. The trade test checks
 * that the detail's Trade button returns the main screen on its trade tab, showing the token's
 * spot page, and that this works a second time.
 */
package io.bhex.app.asset;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.bhex.app.R;
import io.bhex.app.account.ui.AssetWithdrawDetailActivity;
import io.bhex.app.account.ui.GSAssetDetailActivity;
import io.bhex.app.account.ui.RechargeCoinActivity;
import io.bhex.app.account.ui.WithDrawCoinActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.trade.ui.BBTradeFragment;

/** Token asset detail: deposit address, withdraw and its record. */
@RunWith(RobolectricTestRunner.class)
public class AssetDetailTest extends AssetTestBase {

    /** Signs in and opens the detail of a wallet token from its row on the assets tab. */
    private GSAssetDetailActivity openDetail(String token) {
        signIn(DEMO, DEMO_PASSWORD);
        Activity main = openAssets();
        // The row is picked by the token name in its coin-name field.
        click(row(main.findViewById(R.id.wallet_recyclerView), R.id.item_asset_coin_name, token));
        return follow(main, GSAssetDetailActivity.class);
    }

    @Test
    public void depositShowsTheStandInsAddressOfTheToken() {
        GSAssetDetailActivity detail = openDetail("ETH");
        click(detail.findViewById(R.id.deposit));
        RechargeCoinActivity deposit = follow(detail, RechargeCoinActivity.class);
        // The expected address comes from the server, and the screen fills it asynchronously.
        String address = server.depositAddress(DEMO, "ETH");
        waitFor(() -> text(deposit, R.id.recharge_address).equals(address));
    }

    @Test
    public void withdrawReachesTheStandInAndShowsInTheRecords() {
        GSAssetDetailActivity detail = openDetail("BTC");
        click(detail.findViewById(R.id.withdraw));
        WithDrawCoinActivity withdraw = follow(detail, WithDrawCoinActivity.class);
        type(withdraw, R.id.withdraw_address, "bc1qstandintest");
        type(withdraw, R.id.withdraw_amount, "0.1");
        type(withdraw, R.id.withdraw_trade_pwd, "Trade1234");
        click(withdraw.findViewById(R.id.btn_sure));
        waitFor(withdraw::isFinishing);
        // Withdrawing 0.1 must leave 0.9 on the server, so DEMO's bh BTC balance is 1 before the
        // test.
        assertEquals("0.9", server.balance(DEMO, "bh", "BTC"));

        // the withdraw page of the detail shows it after a pull to refresh; its row opens the record
        ((SmartRefreshLayout) detail.findViewById(R.id.swipeRefresh)).autoRefresh();
        // The row whose amount reads -0.1 is the withdrawal just made, and tapping it must open
        // its record.
        click(row(records(detail, 1), R.id.item_asset_record_amount, "-0.1"));
        AssetWithdrawDetailActivity record = follow(detail, AssetWithdrawDetailActivity.class);
        // The record must show the address typed on the withdraw screen.
        assertEquals("bc1qstandintest", text(record, R.id.detail_address));
    }

    @Test
    public void tradeShowsTheBrokerSpotPageOfTheToken() {
        signIn(DEMO, DEMO_PASSWORD);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        // Drives the detail's Trade button and returns the main tab bar, already on the trade tab.
        SegmentTabLayout tabs = tradeFromTheDetailOfEth(app);
        // Takes the fragment at the current tab's index, so this relies on fragments being listed
        // in tab order.
        Fragment trade = main.getSupportFragmentManager().getFragments().get(tabs.getCurrentTab());
        ViewPager pages = trade.getView().findViewById(R.id.viewPager);
        // The trade tab's pager gets its adapter and pages later, so the test waits for both.
        waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        // getItem for the current position supplies the page whose class and title are checked.
        Fragment page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        assertEquals(BBTradeFragment.class, page.getClass());
        TextView title = page.getView().findViewById(R.id.topbar_title);
        // The page title must come to show the ETH/USDT pair.
        waitFor(() -> title.getText().toString().equals("ETH/USDT"));
        // the same cached pair asked for a second time shows the trade tab again
        tradeFromTheDetailOfEth(app);
    }

    /** Opens ETH's detail from the assets tab and taps its Trade: the main screen shows its trade tab. */
    private SegmentTabLayout tradeFromTheDetailOfEth(ActivityController<MainActivity> app) {
        MainActivity main = app.get();
        openTab(main, R.string.string_tab_asset);
        // The ETH row is found by the token name in its coin-name field.
        click(row(main.findViewById(R.id.wallet_recyclerView), R.id.item_asset_coin_name, "ETH"));
        GSAssetDetailActivity detail = follow(main, GSAssetDetailActivity.class);
        // the detail covers the main screen, which is stopped
        app.pause().saveInstanceState(new Bundle()).stop();
        click(detail.findViewById(R.id.goTrade));
        // Only checks that Trade starts MainActivity. The running main screen is then restarted
        // and resumed instead of a new one being built.
        waitForStarted(detail, MainActivity.class);
        app.restart().resume();
        // Runs the work the resume posted before the current tab is read.
        idle();
        SegmentTabLayout tabs = main.findViewById(R.id.main_tab);
        // The tab shown must be the trade tab.
        assertEquals(main.getString(R.string.string_tab_trade), tabs.getTitleView(tabs.getCurrentTab()).getText().toString());
        return tabs;
    }
}
