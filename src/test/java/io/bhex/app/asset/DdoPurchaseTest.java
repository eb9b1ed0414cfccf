/*
 * Buys BTC on the DDO detail screen through two-step verification, then starts a second purchase,
 * leaves its verification unfinished, and cancels it from its record. Purchase states are read
 * from the server's user state, where the "purchases" array holds one object per purchase in the
 * order they were made. The statuses observed are "1" after payment, "3" while waiting, and "2"
 * after cancelling.
 */
package io.bhex.app.asset;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.bhex.app.R;
import io.bhex.app.account.ui.AssetPurchaseDetailActivity;
import io.bhex.app.account.ui.DdoAssetDetailActivity;
import io.bhex.app.account.ui.PurchaseActivity;
import io.bhex.app.account.ui.TwoVerificaionActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.trade.bean.AssetListResponse;

/** DDO purchase through two-step verification, and cancelling an unpaid one from its record. */
@RunWith(RobolectricTestRunner.class)
public class DdoPurchaseTest extends AssetTestBase {

    /**
     * This returns null while purchase i does not exist yet, so waitFor can poll before the server
     * records it.
     */
    private String purchaseStatus(int i) {
        JsonArray buys = server.userState(DEMO).getAsJsonArray("purchases");
        return buys.size() > i ? buys.get(i).getAsJsonObject().get("purchase_status").getAsString() : null;
    }

    @Test
    public void aVerifiedPurchaseIsPaidAndAnUnpaidOneCanBeCancelled() {
        signIn(DEMO, DEMO_PASSWORD);
        Activity main = launchMain();
        // The balance bean only names BTC; its zero amounts are not checked.
        IntentUtils.goDdoAssetDetail(main, new AssetListResponse.BalanceBean("BTC", "0", "0", "0"));
        DdoAssetDetailActivity ddo = follow(main, DdoAssetDetailActivity.class);
        // The purchase icon is tapped once the countdown shows, which marks the detail screen as
        // loaded.
        waitFor(() -> ddo.findViewById(R.id.purchase_count_down_tv).getVisibility() == View.VISIBLE);
        click(ddo.findViewById(R.id.icon_purchase));
        PurchaseActivity buy = follow(ddo, PurchaseActivity.class);
        waitFor(() -> buy.findViewById(R.id.btn_sure_rl).isEnabled());
        type(buy, R.id.token_purchase_amount_et, "0.1");
        click(buy.findViewById(R.id.btn_sure_rl));
        passTwoStepVerification(buy);
        // The first purchase (index 0) reaches status "1" once verification passes, and its 0.1
        // then appears as the exact DDO balance string.
        waitFor(() -> "1".equals(purchaseStatus(0)));
        assertEquals("0.1", server.balance(DEMO, "ddo", "BTC"));

        // a second purchase whose verification is left waits for payment; its record cancels it
        click(buy.findViewById(R.id.btn_sure_rl));
        // Verification is started but never passed, which leaves the second purchase unpaid.
        waitForStarted(buy, TwoVerificaionActivity.class);
        assertEquals("3", purchaseStatus(1));
        ((SmartRefreshLayout) ddo.findViewById(R.id.swipeRefresh)).autoRefresh();
        // The record is taken from the page whose RECORD_TAB_TYPE is 3, in the row labelled with
        // the string_purchase_status_3 text.
        click(row(records(ddo, 3), R.id.item_asset_record_type, main.getString(R.string.string_purchase_status_3)));
        AssetPurchaseDetailActivity record = follow(ddo, AssetPurchaseDetailActivity.class);
        // Filled tips show the record has loaded before cancel is tapped.
        waitFor(() -> !text(record, R.id.purchase_tips_tv).isEmpty());
        click(record.findViewById(R.id.cancel_btn));
        // The repay area disappears once the cancel has gone through.
        waitFor(() -> record.findViewById(R.id.ll_repay).getVisibility() == View.GONE);
        assertEquals("2", purchaseStatus(1));
    }
}
