package io.bhex.app.trade.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.app.base.ProgressListener;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.trade.bean.OrderBean;

/**
 * Listener of an order call (place, cancel) of a presenter: the progress dialog while it runs, a
 * toast of okText then onDone on a success code, a toast of failText when the call fails.
 */
abstract class OrderCallListener extends ProgressListener<OrderBean> {
    private final int okText;
    private final int failText;

    OrderCallListener(BasePresenter<? extends AppUI> presenter, int okText, int failText) {
        super(presenter);
        this.okText = okText;
        this.failText = failText;
    }

    protected abstract void onDone();

    @Override
    public void onSuccess(OrderBean order) {
        if (CodeUtils.isSuccess(order, true)) {
            ToastUtils.showShort(presenter.getActivity(), presenter.getString(okText));
            onDone();
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showShort(presenter.getActivity(), presenter.getString(failText));
    }
}
