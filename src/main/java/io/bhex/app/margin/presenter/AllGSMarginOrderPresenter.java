/*
 * Presenter for an all-orders margin screen that only forwards onUIReady to the base presenter;
 * its nested UI interface adds nothing to AppUI.
 */
package io.bhex.app.margin.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;

public class AllGSMarginOrderPresenter extends BasePresenter<AllGSMarginOrderPresenter.AllGSOrderUI> {

    @Override
    public void onUIReady(BaseCoreActivity activity, AllGSOrderUI ui) {
        super.onUIReady(activity, ui);

    }

    public interface AllGSOrderUI extends AppUI {

    }
}
