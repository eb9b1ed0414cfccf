// Stand-in of BaseRecyclerViewAdapterHelper (BRVAH 2.9.x) written for this project.
package com.chad.library.adapter.base.entity;

/** A row that tells BaseMultiItemQuickAdapter which layout it uses. */
public interface MultiItemEntity {
    int getItemType();
}
