package io.bhex.app.account.adapter;

/**
 * Named by the asset detail screens' fields only; their record pages (AssetRecordFragment) bind
 * the rows themselves.
 */
public class AssetRecordAdapter {
}
