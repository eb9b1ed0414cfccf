package io.bhex.app.account.ui;

/**
 * The "other" page of the token asset detail (RECORD_TAB_TYPE 2): the token's balance flows
 * besides deposits and withdrawals (transfers, trades), listed like the record pages.
 */
public class AssetFlowFragment extends AssetRecordFragment {
}
