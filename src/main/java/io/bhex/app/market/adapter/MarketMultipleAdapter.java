/*
 * Shows market rows of mixed kinds in one list: each pair's item show type is its view type, and
 * the provider registered for that type lays out and binds the row and handles its taps.
 */
package io.bhex.app.market.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.List;

import io.bhex.app.market.adapter.provider.MaketBBProvider;
import io.bhex.app.market.adapter.provider.MaketFuturesProvider;
import io.bhex.app.market.adapter.provider.MaketFuturesSwitchProvider;
import io.bhex.app.market.adapter.provider.MaketOptionProvider;
import io.bhex.app.market.adapter.provider.MaketOptionSwitchProvider;
import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * Market rows, each bound by the provider of its pair's item show type: 0 spot, 1 option,
 * 3 option (switch list), 4 perpetual futures, 5 futures (switch list).
 */
public class MarketMultipleAdapter extends MultipleItemRvAdapter<CoinPairBean, BaseViewHolder> {

    public MarketMultipleAdapter(List<CoinPairBean> data) {
        super(data);
        // With false, the item animation plays each time a row appears, not only the first time.
        isFirstOnly(false);
        // Creates the provider delegate and calls registerItemProvider, so it must come after the
        // constructor's own setup.
        finishInitialize();
    }

    @Override
    protected int getViewType(CoinPairBean pair) {
        // The presenters set this before the list is shown: 0 for spot pairs and 1 for options.
        return pair.getItemShowType();
    }

    @Override
    public void registerItemProvider() {
        // Each provider's viewType() decides which rows it serves; the spot provider's is 0.
        mProviderDelegate.registerProvider(new MaketBBProvider());
        mProviderDelegate.registerProvider(new MaketOptionProvider(false));
        mProviderDelegate.registerProvider(new MaketOptionSwitchProvider(false, null));
        mProviderDelegate.registerProvider(new MaketFuturesProvider());
        mProviderDelegate.registerProvider(new MaketFuturesSwitchProvider());
    }
}
