package io.bhex.app.base;

import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.listener.SimpleResponseListener;

/**
 * Listener of a call of a presenter that shows the progress dialog (with the message messageId,
 * none if 0) while the call runs.
 */
public class ProgressListener<T> extends SimpleResponseListener<T> {
    protected final BasePresenter<? extends AppUI> presenter;
    private final int messageId;

    public ProgressListener(BasePresenter<? extends AppUI> presenter) {
        this(presenter, 0);
    }

    public ProgressListener(BasePresenter<? extends AppUI> presenter, int messageId) {
        this.presenter = presenter;
        this.messageId = messageId;
    }

    @Override
    public void onBefore() {
        presenter.getUI().showProgressDialog("", messageId == 0 ? "" : presenter.getString(messageId));
    }

    @Override
    public void onFinish() {
        presenter.getUI().dismissProgressDialog();
    }
}
