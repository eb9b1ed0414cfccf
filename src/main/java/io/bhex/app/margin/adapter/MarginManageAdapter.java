/*
 * Shows margin loan records in one of four row layouts, and the layout is fixed for the whole list
 * when the adapter is built. Each layout is drawn by its own item provider, and each provider
 * declares the view-type constant it serves.
 */
package io.bhex.app.margin.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import io.bhex.app.margin.adapter.provider.MarginHistoryProvider;
import io.bhex.app.margin.adapter.provider.MarginNowProvider;
import io.bhex.app.margin.adapter.provider.MarginRecordSelectProvider;
import io.bhex.app.margin.adapter.provider.MarginRepayHistoryProvider;
import io.bhex.sdk.margin.bean.MarginRecordBean;

import java.util.List;

public class MarginManageAdapter extends MultipleItemRvAdapter<MarginRecordBean, BaseViewHolder> {

    /**
     * Each constant equals the viewType() of exactly one registered provider, so these values must
     * stay in step with the providers.
     */
    public static final int ITEM_TYPE_NOW = 0;
    public static final int ITEM_TYPE_HISTORY = 1;
    public static final int ITEM_TYPE_NOW_SELECT = 2;
    public static final int ITEM_TYPE_REPAY_HISTORY = 3;

    /**
     * Set once in the constructor and returned for every record, so a list never mixes layouts.
     */
    private int mItemType;

    public MarginManageAdapter(@Nullable List<MarginRecordBean> data, int itemType) {
        super(data);
        mItemType = itemType;
        // This call runs registerItemProvider to set up the providers, so it must come after
        // mItemType is assigned and before the adapter is used.
        finishInitialize();
    }

    @Override
    protected int getViewType(MarginRecordBean marginRecordBean) {
        return mItemType;
    }

    @Override
    public void registerItemProvider() {
        // Registration order does not matter, because each provider is matched by the view type it
        // returns.
        mProviderDelegate.registerProvider(new MarginNowProvider());
        mProviderDelegate.registerProvider(new MarginRecordSelectProvider());
        mProviderDelegate.registerProvider(new MarginHistoryProvider());
        mProviderDelegate.registerProvider(new MarginRepayHistoryProvider());
    }


}
