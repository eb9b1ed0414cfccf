package io.bhex.app.market.ui;

/**
 * A market of several parts, kept as a field of the markets tab, which never creates it: the
 * spot market.
 */
public class MultipartMarketFragment extends BBMarketFragment {
}
