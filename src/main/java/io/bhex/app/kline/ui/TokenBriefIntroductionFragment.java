/*
 * Fills the introduction page from the token bean the presenter hands to showTokenInfo: name with
 * full name, publish date, supply figures, links and description text.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.kline.presenter.TokenBriefIntroductionFragmentPresenter;
import io.bhex.app.utils.DateUtils;
import io.bhex.sdk.config.bean.TokenBriefIntroductionBean;

/**
 * Introduction of the base token of the pair in the "coinPair" argument.
 */
public class TokenBriefIntroductionFragment extends BaseFragment<TokenBriefIntroductionFragmentPresenter,
        TokenBriefIntroductionFragmentPresenter.TokenBriefIntroductionUI>
        implements TokenBriefIntroductionFragmentPresenter.TokenBriefIntroductionUI {

    @Override
    protected TokenBriefIntroductionFragmentPresenter createPresenter() {
        return new TokenBriefIntroductionFragmentPresenter();
    }

    @Override
    protected TokenBriefIntroductionFragmentPresenter.TokenBriefIntroductionUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_token_brief_introduction_layout, container, false);
    }

    /**
     * Each call overwrites every field, so a later bean fully replaces the page.
     */
    @Override
    public void showTokenInfo(TokenBriefIntroductionBean bean) {
        // Shown as the name followed by the full name in brackets, e.g. "ABC (Full Name)".
        viewFinder.textView(R.id.token_name).setText(bean.getTokenName() + " (" + bean.getTokenFullName() + ")");
        // An empty publish time shows the placeholder string; otherwise DateUtils.str2Date turns
        // it into the text shown.
        String time = TextUtils.isEmpty(bean.getPublishTime()) ? getString(R.string.string_placeholder)
                : DateUtils.str2Date(bean.getPublishTime());
        viewFinder.textView(R.id.token_publish_time).setText(getString(R.string.string_token_publish_time_format, time));
        // Both quantities are placed into their format strings as given, without rounding.
        viewFinder.textView(R.id.token_max_quantity).setText(getString(R.string.string_token_max_quantity_format, bean.getMaxQuantity()));
        viewFinder.textView(R.id.token_circulation_quantity).setText(
                getString(R.string.string_token_circulation_quantity_format, bean.getCirculationQuantity()));
        // Links are set as plain text; nothing here makes them clickable.
        viewFinder.textView(R.id.token_white_paper).setText(bean.getWhitePaperUrl());
        viewFinder.textView(R.id.token_website).setText(bean.getOfficialWebsiteUrl());
        viewFinder.textView(R.id.token_introduction).setText(bean.getIntroduction());
    }
}
