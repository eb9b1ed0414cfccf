/*
 * Binds each shortcut entry to a grid cell, setting its name text and loading its icon with Glide.
 */
package io.bhex.app.main.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import io.bhex.app.R;
import io.bhex.sdk.config.bean.IndexModuleItem;

/**
 * The home page's shortcut grid: an icon and a name per entry.
 */
public class AdsAdapter extends BaseQuickAdapter<IndexModuleItem, BaseViewHolder> {

    public AdsAdapter(ArrayList<IndexModuleItem> data) {
        super(R.layout.item_home_ads_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexModuleItem item) {
        helper.setText(R.id.item_ads_name, item.getModuleName());
        ImageView icon = helper.getView(R.id.item_ads_icon);
        // Glide loads the icon from getModuleIcon and sets it on the cell's ImageView once loaded.
        Glide.with(mContext).load(item.getModuleIcon()).into(icon);
    }
}
