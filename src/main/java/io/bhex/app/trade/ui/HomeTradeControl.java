package io.bhex.app.trade.ui;

/**
 * What a trade page asks of the trade tab that hosts it.
 */
public interface HomeTradeControl {
    /** Shows (true) or hides the tab bar of the trade tab. */
    void onShowTab(boolean show);

    /** True while the host is shown and this page is its current one. */
    boolean isSelected();
}
