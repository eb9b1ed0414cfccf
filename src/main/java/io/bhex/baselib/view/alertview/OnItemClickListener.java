package io.bhex.baselib.view.alertview;

/**
 * A row of an AlertView was tapped; position is AlertView.CANCELPOSITION for the cancel row.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
