package io.bhex.app.account.presenter;

/**
 * Past orders of the combined exchange (CMB, exch_no 507).
 */
public class HistoryEntrustFragmentPresenter extends BaseHistoryOrdersPresenter<HistoryEntrustFragmentPresenter.HistoryEntrustOrderUI> {

    public interface HistoryEntrustOrderUI extends BaseHistoryOrdersPresenter.HistoryOrdersUI {
    }

    @Override
    protected String exchNo() {
        return "507";
    }
}
