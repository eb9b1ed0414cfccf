package io.bhex.app.base;

import android.os.Bundle;

import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;

/**
 * A screen with its presenter. onCreate sets the layout of getContentView(), runs initView() and
 * addEvent(), then hands the UI to the presenter (onUIReady), which forwards the lifecycle after.
 */
public abstract class BaseActivity<P extends BasePresenter<V>, V extends AppUI> extends BaseCoreActivity implements AppUI {
    protected ViewFinder viewFinder;
    private P presenter;

    protected abstract P createPresenter();

    protected abstract V getUI();

    protected abstract int getContentView();

    /**
     * Looks up and sets up the views.
     */
    protected void initView() {
    }

    /**
     * Adds the listeners of the views.
     */
    protected void addEvent() {
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        viewFinder = new ViewFinder(this);
        presenter = createPresenter();
        initView();
        addEvent();
        presenter.onUIReady(this, getUI());
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
