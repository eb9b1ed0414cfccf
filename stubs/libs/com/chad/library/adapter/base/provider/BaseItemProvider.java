// Stand-in of BaseRecyclerViewAdapterHelper (BRVAH 2.9.x) written for this project.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/** Binds the rows of one view type of a MultipleItemRvAdapter. */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    /** Set by the adapter before each convert. */
    public Context mContext;
    /** The adapter's data list, set by the adapter before each convert. */
    public List<T> mData;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);

    /** Row click when the adapter has no OnItemClickListener. */
    public void onClick(V helper, T data, int position) {
    }
}
