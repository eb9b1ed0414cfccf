package io.bhex.baselib.mvp;

import android.content.res.Resources;

/**
 * Presenter of a screen. The screen hands over itself and its UI in onUIReady, once its views are
 * set up, and forwards its lifecycle.
 */
public class BasePresenter<V> {
    private BaseCoreActivity activity;
    private V ui;

    public void onUIReady(BaseCoreActivity activity, V ui) {
        this.activity = activity;
        this.ui = ui;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public V getUI() {
        return ui;
    }

    public BaseCoreActivity getActivity() {
        return activity;
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public String getString(int resId) {
        return activity.getString(resId);
    }
}
