/*
 * Drives the transfer screen that the assets tab's title-bar button opens. openTransfer signs in
 * and waits for both the BB and CMB token lists. It then builds the started activity and checks
 * that it opens on wallet to CMB with an available amount shown for the chosen token. One test
 * moves 0.5 through two-step verification and checks the server balances and the refreshed lists.
 * The other enters an oversized amount and checks that it is refused. The main field keeps the
 * assets screen so that it can be refreshed after the transfer screen finishes.
 */
package io.bhex.app.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.bhex.app.R;
import io.bhex.app.account.ui.AssetTransferActivity;
import io.bhex.sdk.datamanager.CmbSymbolDataManager;
import io.bhex.sdk.datamanager.SymbolDataManager;

/** Transfer between accounts: wallet -> CMB through two-step verification; amounts past the balance refused. */
@RunWith(RobolectricTestRunner.class)
public class AssetTransferTest extends AssetTestBase {
    /**
     * Set by openTransfer; later used for strings and for refreshing the assets lists.
     */
    private Activity main;

    /** Opens the transfer screen from the assets tab; it starts on wallet -> CMB with a token chosen. */
    private AssetTransferActivity openTransfer() {
        signIn(DEMO, DEMO_PASSWORD);
        main = openAssets();
        // The title-bar button is tapped only after both token lists hold data, so the transfer
        // screen has tokens to offer.
        waitFor(() -> !SymbolDataManager.GetInstance().getBBTokensList().isEmpty()
                && !CmbSymbolDataManager.getInstance().getCmbTokensList().isEmpty());
        click(main.findViewById(R.id.title_bar_right_layout));
        Intent started = waitForStarted(main, AssetTransferActivity.class);
        AssetTransferActivity transfer = Robolectric.buildActivity(AssetTransferActivity.class, started).setup().get();
        assertEquals(main.getString(R.string.string_asset_bb), text(transfer, R.id.asset_transfer_from));
        assertEquals(main.getString(R.string.string_account_cmb), text(transfer, R.id.asset_transfer_to));
        // The available line must end in a space, a number, then the token name directly, as in
        // "Available 1.25BTC".
        waitFor(() -> text(transfer, R.id.asset_available).matches(".* [0-9.]+" + token(transfer)));
        return transfer;
    }

    /**
     * The chosen token's symbol is read from its coin-name view on the transfer screen.
     */
    private static String token(Activity transfer) {
        return text(transfer, R.id.item_asset_coin_name);
    }

    @Test
    public void transferMovesTheAmountAndTheListsShowIt() {
        AssetTransferActivity transfer = openTransfer();
        String token = token(transfer);
        // Both balances are captured before the transfer so that the change can be checked
        // exactly.
        BigDecimal wallet = new BigDecimal(server.balance(DEMO, "bh", token));
        BigDecimal cmb = new BigDecimal(server.balance(DEMO, "cmb", token));
        type(transfer, R.id.token_withdraw_amount_et, "0.5");
        click(transfer.findViewById(R.id.btn_sure));

        passTwoStepVerification(transfer);
        // A finishing activity marks the end of the verified transfer.
        waitFor(transfer::isFinishing);
        // compareTo makes scale irrelevant: 3 - 0.5 = 2.5 equals a server string of "2.50".
        assertEquals(0, wallet.subtract(new BigDecimal("0.5")).compareTo(new BigDecimal(server.balance(DEMO, "bh", token))));
        assertEquals(0, cmb.add(new BigDecimal("0.5")).compareTo(new BigDecimal(server.balance(DEMO, "cmb", token))));

        // pulling the assets tab down shows the new balances
        ((SmartRefreshLayout) main.findViewById(R.id.swipeRefresh)).autoRefresh();
        RecyclerView walletList = main.findViewById(R.id.wallet_recyclerView);
        // The expected row text is the balance with trailing zeros dropped, for example "2.5000"
        // becomes "2.5".
        String walletNow = new BigDecimal(server.balance(DEMO, "bh", token)).stripTrailingZeros().toPlainString();
        waitFor(() -> rows(walletList, R.id.item_asset_total).contains(walletNow));
        // The CMB list only shows after its card is selected.
        selectCard(main, "CMB");
        RecyclerView cmbList = main.findViewById(R.id.cmb_recyclerView);
        String cmbNow = new BigDecimal(server.balance(DEMO, "cmb", token)).stripTrailingZeros().toPlainString();
        waitFor(() -> rows(cmbList, R.id.item_asset_total).contains(cmbNow));
    }

    @Test
    public void anAmountPastTheAvailableBalanceIsRefused() {
        AssetTransferActivity transfer = openTransfer();
        String token = token(transfer);
        String wallet = server.balance(DEMO, "bh", token);
        // 100000000 is far above any balance set here, so the screen must refuse it before any
        // verification.
        type(transfer, R.id.token_withdraw_amount_et, "100000000");
        click(transfer.findViewById(R.id.btn_sure));
        assertEquals(main.getString(R.string.string_greater_than_asset1), ShadowToast.getTextOfLatestToast());
        // No activity was started, so the verification screen was never reached.
        assertNull(shadowOf(transfer).getNextStartedActivity());
        // The wallet balance string is unchanged on the server.
        assertEquals(wallet, server.balance(DEMO, "bh", token));
    }
}
