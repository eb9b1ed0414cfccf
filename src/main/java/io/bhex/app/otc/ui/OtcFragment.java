/*
 * Shows a web page inside the trade tab: the layout is inflated, its WebView is given JavaScript
 * and DOM storage, and the OTC address from UrlsConfig is loaded once when the views are set up.
 */
package io.bhex.app.otc.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.trade.ui.HomeTradeControl;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.UrlsConfig;

/**
 * The OTC page of the trade tab: the exchange's OTC site (UrlsConfig.API_OTC_URL) in a WebView.
 */
public class OtcFragment extends BaseFragment<BaseFragmentPresenter<AppUI>, AppUI> {
    /** The trade tab hosting this page. */
    private HomeTradeControl homeControl;
    private WebView webView;

    public void setHomeControl(HomeTradeControl homeControl) {
        this.homeControl = homeControl;
    }

    @Override
    protected BaseFragmentPresenter<AppUI> createPresenter() {
        return new BaseFragmentPresenter<>();
    }

    @Override
    protected AppUI getUI() {
        // The fragment itself is the view the presenter talks to.
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_otc_layout, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView = viewFinder.find(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps navigation to links inside this WebView instead of handing
        // them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(UrlsConfig.API_OTC_URL);
    }
}
