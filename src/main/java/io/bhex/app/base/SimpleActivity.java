package io.bhex.app.base;

import io.bhex.baselib.mvp.BasePresenter;

/**
 * A screen with no calls of its own: a bare presenter, the activity itself as UI. Subclasses give
 * the layout and fill it in initView/addEvent.
 */
public abstract class SimpleActivity extends BaseActivity<BasePresenter<AppUI>, AppUI> {

    @Override
    protected BasePresenter<AppUI> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected AppUI getUI() {
        return this;
    }
}
