package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * The KYC result page shows what its extras carry, so it asks the server for nothing.
 */
public class AuthStatusPresenter extends BasePresenter<AuthStatusPresenter.AuthStatusUI> {

    public interface AuthStatusUI extends AppUI {
    }
}
