package io.bhex.baselib.view.alertview;

/**
 * The AlertView o was closed, by a tap or by the back key.
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
