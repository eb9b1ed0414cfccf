package io.bhex.app.asset;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.bhex.app.R;
import io.bhex.app.account.ui.AssetWithdrawDetailActivity;
import io.bhex.app.account.ui.GSAssetDetailActivity;
import io.bhex.app.account.ui.RechargeCoinActivity;
import io.bhex.app.account.ui.WithDrawCoinActivity;

/** Token asset detail: deposit address, withdraw and its record. */
@RunWith(RobolectricTestRunner.class)
public class AssetDetailTest extends AssetTestBase {

    /** Signs in and opens the detail of a wallet token from its row on the assets tab. */
    private GSAssetDetailActivity openDetail(String token) {
        signIn(DEMO, DEMO_PASSWORD);
        Activity main = openAssets();
        click(row(main.findViewById(R.id.wallet_recyclerView), R.id.item_asset_coin_name, token));
        return follow(main, GSAssetDetailActivity.class);
    }

    @Test
    public void depositShowsTheStandInsAddressOfTheToken() {
        GSAssetDetailActivity detail = openDetail("ETH");
        click(detail.findViewById(R.id.deposit));
        RechargeCoinActivity deposit = follow(detail, RechargeCoinActivity.class);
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
        assertEquals("0.9", server.balance(DEMO, "bh", "BTC"));

        // the withdraw page of the detail shows it after a pull to refresh; its row opens the record
        ((SmartRefreshLayout) detail.findViewById(R.id.swipeRefresh)).autoRefresh();
        click(row(records(detail, 1), R.id.item_asset_record_amount, "-0.1"));
        AssetWithdrawDetailActivity record = follow(detail, AssetWithdrawDetailActivity.class);
        assertEquals("bc1qstandintest", text(record, R.id.detail_address));
    }
}
