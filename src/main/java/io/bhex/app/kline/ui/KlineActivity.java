/*
 * Builds the pair's K-line screen from the intent's pair: the title, the chart fragment, and four
 * pages stacked in one container, of which only the selected one is visible. Tab buttons and pages
 * share an index, so TAB_IDS[i] shows pages[i], and selectTab keeps the tab texts in step with the
 * visible page. The presenter reads the pair through getCoinPair and pushes ticker data to
 * showTicker, which fills the header with prices at the pair's digit counts.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.kline.bean.PriceDigits;
import io.bhex.app.kline.presenter.KlinePresenter;
import io.bhex.app.utils.KlineUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.TickerBean;

/**
 * The K-line screen of one pair: ticker header, candlestick chart, and below it the pages order
 * book, depth chart, latest trades and token introduction. The presenter posts the depth it gets
 * to the book and depth pages (EventBus).
 */
public class KlineActivity extends BaseActivity<KlinePresenter, KlinePresenter.KlineUI>
        implements KlinePresenter.KlineUI, View.OnClickListener {
    /**
     * The pair (CoinPairBean); every page reads it as its "coinPair" argument.
     */
    public static final String EXTRA_COIN_PAIR = "coinPair";
    /**
     * True to open on the depth chart page.
     */
    public static final String EXTRA_SEE_DEPTH = "seeDepth";

    /**
     * The order matches pages (book, depth, trades, introduction); onClick and selectTab rely on
     * the same index.
     */
    private static final int[] TAB_IDS = {R.id.kline_tab_book, R.id.kline_tab_depth, R.id.kline_tab_trades,
            R.id.kline_tab_intro};

    private CoinPairBean coinPairBean;
    private int digitPrice;
    private int digitBase;
    /**
     * One fragment per tab, created in initView; the entries are null before that.
     */
    private final Fragment[] pages = new Fragment[TAB_IDS.length];

    @Override
    protected KlinePresenter createPresenter() {
        return new KlinePresenter();
    }

    @Override
    protected KlinePresenter.KlineUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_kline_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        // The intent must carry the pair; without it every line below fails on null.
        coinPairBean = (CoinPairBean) getIntent().getSerializableExtra(EXTRA_COIN_PAIR);
        digitPrice = NumberUtils.calNumerCount(this, coinPairBean.getMinPricePrecision());
        digitBase = NumberUtils.calNumerCount(this, coinPairBean.getBasePrecision());
        TopBar topBar = viewFinder.find(R.id.topBar);
        topBar.setTitle(coinPairBean.getBaseTokenName() + "/" + coinPairBean.getQuoteTokenName());

        // The chart and all four pages get this same Bundle instance.
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_COIN_PAIR, coinPairBean);
        Fragment chart = new KlineFragment();
        chart.setArguments(args);
        pages[0] = new BookListFragment();
        pages[1] = new CMBDepthViewFragment();
        pages[2] = new DealPriceFragment();
        pages[3] = new TokenBriefIntroductionFragment();
        // Index of the first visible page: 1 (depth) when EXTRA_SEE_DEPTH is true, else 0 (book).
        int current = getIntent().getBooleanExtra(EXTRA_SEE_DEPTH, false) ? 1 : 0;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.kline_chart, chart);
        // All pages are added at once and all but the current one hidden, so switching later only
        // shows and hides, and each page keeps its view.
        for (int i = 0; i < pages.length; i++) {
            pages[i].setArguments(args);
            ft.add(R.id.kline_pages, pages[i]);
            if (i != current) {
                ft.hide(pages[i]);
            }
        }
        ft.commit();
        // Colours the tab of the page just left visible.
        selectTab(current);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        for (int id : TAB_IDS) {
            viewFinder.find(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the tab whose id matches acts; its page is shown and every other page is hidden in
        // one transaction.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (int j = 0; j < pages.length; j++) {
                    if (j == i) {
                        ft.show(pages[j]);
                    } else {
                        ft.hide(pages[j]);
                    }
                }
                ft.commit();
                selectTab(i);
            }
        }
    }

    /**
     * Marks the tab at index as selected and blue, and all others as unselected in dark50.
     */
    private void selectTab(int index) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = viewFinder.textView(TAB_IDS[i]);
            tab.setSelected(i == index);
            tab.setTextColor(ContextCompat.getColor(this, i == index ? R.color.blue : R.color.dark50));
        }
    }

    @Override
    public CoinPairBean getCoinPair() {
        return coinPairBean;
    }

    @Override
    public void getTickerFailed(String message) {
    }

    @Override
    public void showTicker(TickerBean bean) {
        // A ticker without a close price leaves the header unchanged.
        if (TextUtils.isEmpty(bean.getC())) {
            return;
        }
        // Price and change share one colour, worked out from close against open.
        int color = KlineUtils.getMarketViewColor(this, bean.getC(), bean.getO());
        TextView price = viewFinder.textView(R.id.kline_price);
        price.setText(NumberUtils.roundFormatDown(bean.getC(), digitPrice));
        price.setTextColor(color);
        TextView change = viewFinder.textView(R.id.kline_change);
        // The change text is derived from close and open.
        change.setText(KlineUtils.calRiseFallRatio(bean.getC(), bean.getO()));
        change.setTextColor(color);
        // High and low use the price digits; volume uses the base token digits.
        viewFinder.textView(R.id.kline_high).setText(getString(R.string.string_kline_high_format,
                NumberUtils.roundFormatDown(bean.getH(), digitPrice)));
        viewFinder.textView(R.id.kline_low).setText(getString(R.string.string_kline_low_format,
                NumberUtils.roundFormatDown(bean.getL(), digitPrice)));
        viewFinder.textView(R.id.kline_vol).setText(getString(R.string.string_kline_vol_format,
                NumberUtils.roundFormatDown(bean.getV(), digitBase)));
    }

    @Override
    public void setCurrentPriceDigits(PriceDigits priceDigits) {
        // The presenter sends no merge steps; prices keep the pair's own digits.
    }
}
