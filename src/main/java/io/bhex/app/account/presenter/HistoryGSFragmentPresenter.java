/*
 * Picks GS spot history orders by giving the base presenter an empty exchange number from exchNo.
 */
package io.bhex.app.account.presenter;

/**
 * Past orders of GS spot (exch_no "").
 */
public class HistoryGSFragmentPresenter extends BaseHistoryOrdersPresenter<HistoryGSFragmentPresenter.HistoryGSOrderUI> {

    public interface HistoryGSOrderUI extends BaseHistoryOrdersPresenter.HistoryOrdersUI {
    }

    @Override
    protected String exchNo() {
        return "";
    }
}
