package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * The account screen shows what the app holds locally (the saved user, the chosen currency), so
 * it asks the server for nothing.
 */
public class AccountPresenter extends BasePresenter<AccountPresenter.AccountUI> {

    public interface AccountUI extends AppUI {
    }
}
