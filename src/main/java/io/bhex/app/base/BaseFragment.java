package io.bhex.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;

/**
 * A fragment with its presenter, hosted by a BaseCoreActivity. The presenter is made in onCreate;
 * onCreateView takes createView(), runs initViews() and addEvent(); once the host is created the
 * presenter gets the UI (onUIReady, once). onVisibleChanged tells when the fragment starts or
 * stops being seen: resumed, not hidden and, inside a pager, the current page.
 */
public abstract class BaseFragment<P extends BaseFragmentPresenter<V>, V extends AppUI> extends Fragment implements AppUI {
    protected ViewFinder viewFinder;
    private P presenter;
    private boolean uiReady;
    private boolean visibleToUser;
    private NotifyActivity notifyActivity;

    /**
     * Lets a fragment hear that its activity asks it to reload (ActivityNotifyFragment).
     */
    public interface NotifyActivity {
        void onNotifyActivity();
    }

    protected abstract P createPresenter();

    protected abstract V getUI();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initViews() {
    }

    protected void addEvent() {
    }

    public P getPresenter() {
        return presenter;
    }

    public void setOnNotifyActivity(NotifyActivity notifyActivity) {
        this.notifyActivity = notifyActivity;
    }

    /**
     * Called by the host activity to make this fragment reload.
     */
    public void ActivityNotifyFragment() {
        if (notifyActivity != null) {
            notifyActivity.onNotifyActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.setFragment(this);
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createView(inflater, container, savedInstanceState);
        viewFinder = new ViewFinder(root);
        initViews();
        addEvent();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!uiReady) {
            uiReady = true;
            presenter.onUIReady((BaseCoreActivity) getActivity(), getUI());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible();
        presenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    private void updateVisible() {
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint();
        if (visible != visibleToUser && presenter != null && uiReady) {
            visibleToUser = visible;
            onVisibleChanged(visible);
        }
    }

    /**
     * The fragment became visible to the user, or stopped being so; passed on to the presenter.
     */
    protected void onVisibleChanged(boolean visible) {
        presenter.onVisibleChanged(visible);
    }

    @Override
    public boolean isAlive() {
        Activity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing();
    }

    @Override
    public void showProgressDialog(String title, String message) {
        if (getActivity() instanceof BaseCoreActivity) {
            ((BaseCoreActivity) getActivity()).showProgressDialog(title, message);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseCoreActivity) {
            ((BaseCoreActivity) getActivity()).dismissProgressDialog();
        }
    }
}
