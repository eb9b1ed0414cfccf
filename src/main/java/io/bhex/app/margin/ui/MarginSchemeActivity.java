/*
 * Lists the interest schemes of the currency passed in EXTRA_CURRENCY and hands the tapped one
 * back to the caller as a RESULT_OK intent under EXTRA_SCHEME. initView builds the list over the
 * schemes field, and onResume asks the presenter for the schemes. The presenter answers through
 * showMarginSchemeList, which refills that same list and notifies the adapter created in initView.
 */
package io.bhex.app.margin.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.margin.adapter.MarginInterestAdapter;
import io.bhex.app.margin.presenter.MarginSchemePresenter;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.margin.bean.MarginInterestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The term-loan interest schemes of one token; tapping one returns it (EXTRA_SCHEME) to the borrow
 * screen.
 */
public class MarginSchemeActivity extends BaseActivity<MarginSchemePresenter, MarginSchemePresenter.MarginSchemeUI> implements MarginSchemePresenter.MarginSchemeUI {
    public static final String EXTRA_CURRENCY = "currency";
    public static final String EXTRA_SCHEME = "scheme";

    /**
     * Owned by the activity and shared with the adapter; it is cleared and refilled, never
     * replaced, so the adapter keeps pointing at the rows on screen.
     */
    private final List<MarginInterestBean> schemes = new ArrayList<>();
    private MarginInterestAdapter adapter;

    @Override
    protected MarginSchemePresenter createPresenter() {
        return new MarginSchemePresenter();
    }

    @Override
    protected MarginSchemePresenter.MarginSchemeUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_margin_interest_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(getString(R.string.string_margin_select_instrst));
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MarginInterestAdapter(schemes);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The position indexes schemes, the same list the adapter shows, so the returned
                // scheme is the row that was tapped.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCHEME, schemes.get(position)));
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen fetches the schemes again; without
        // the extra, null is passed as the currency.
        getPresenter().queryMarginScheme(getIntent().getStringExtra(EXTRA_CURRENCY));
    }

    @Override
    public void showMarginSchemeList(List<MarginInterestBean> marginInterestBeans) {
        // A null answer leaves the list empty rather than keeping the previous schemes.
        schemes.clear();
        if (marginInterestBeans != null) {
            schemes.addAll(marginInterestBeans);
        }
        adapter.notifyDataSetChanged();
    }
}
