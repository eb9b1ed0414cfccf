/*
 * Supplies the shared pair picker with spot pairs from GSSymbolDataManager, and the trade type its
 * picks carry; the base class does all loading, display, search and posting.
 */
package io.bhex.app.market.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import io.bhex.baselib.network.response.ResponseListener;
import io.bhex.sdk.datamanager.GSSymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.NewCoinPairListBean;

/**
 * Picks the pair of the GS spot trade page (tradeType 3).
 */
@SuppressLint("ValidFragment")
public class GSBBCoinDialogFragment extends BaseCoinDialogFragment {

    public GSBBCoinDialogFragment(Bitmap blurBg, CoinPairBean coinPairBean, DialogInterface.OnDismissListener onDismissListener) {
        super(blurBg, coinPairBean, onDismissListener);
    }

    @Override
    protected void loadPairs(ResponseListener<NewCoinPairListBean> listener) {
        // The manager answers the base class's listener, which fills the tabs.
        GSSymbolDataManager.getInstance().getNewCoinPairList(listener);
    }

    @Override
    protected int tradeType() {
        // Set on each picked pair before it is posted.
        return 3;
    }
}
