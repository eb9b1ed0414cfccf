/*
 * Presenter with no behaviour of its own. MarginManageUI adds nothing to AppUI.
 */
package io.bhex.app.margin.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

public class MarginManagePresenter extends BasePresenter<MarginManagePresenter.MarginManageUI> {

    public interface MarginManageUI extends AppUI {

    }
}
