package io.bhex.baselib.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Presenter of a fragment: also gets the fragment's creation and its visibility to the user.
 */
public class BaseFragmentPresenter<V> extends BasePresenter<V> {
    private Fragment fragment;

    /**
     * Called by the fragment in its onCreate, before onCreate(Bundle).
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * The fragment became visible to the user (true) or stopped being so (false).
     */
    public void onVisibleChanged(boolean isVisible) {
    }
}
