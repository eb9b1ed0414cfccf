/*
 * Draws the pair's candles and lets the user pick the interval. A tap on an interval button
 * highlights it and asks the presenter for that interval. The presenter answers with showKline or
 * updateKlines for a full list, updateKline for the newest candle and clearKline to empty the
 * chart, all handed to the CandleView.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.kline.bean.chart.KLineEntity;
import io.bhex.app.kline.presenter.KlineFragmentPresenter;
import io.bhex.app.kline.view.CandleView;

import java.util.List;

/**
 * The candlestick chart of the pair in the "coinPair" argument, with its interval switch.
 */
public class KlineFragment extends BaseFragment<KlineFragmentPresenter, KlineFragmentPresenter.KlineFragmentUI>
        implements KlineFragmentPresenter.KlineFragmentUI, View.OnClickListener {
    /**
     * Interval buttons and the interval each asks for; 15m is the presenter's first.
     */
    private static final int[] INTERVAL_IDS = {R.id.kline_interval_1m, R.id.kline_interval_5m,
            R.id.kline_interval_15m, R.id.kline_interval_30m, R.id.kline_interval_1h, R.id.kline_interval_1d};
    /**
     * Same order as INTERVAL_IDS: the button at index i asks for INTERVALS[i].
     */
    private static final String[] INTERVALS = {"1m", "5m", "15m", "30m", "1h", "1d"};

    private CandleView candleView;

    @Override
    protected KlineFragmentPresenter createPresenter() {
        return new KlineFragmentPresenter();
    }

    @Override
    protected KlineFragmentPresenter.KlineFragmentUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kline_layout, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        candleView = viewFinder.find(R.id.kline_view);
        // Only highlights the 15m button; no request is made here.
        selectInterval(R.id.kline_interval_15m);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        for (int id : INTERVAL_IDS) {
            viewFinder.find(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < INTERVAL_IDS.length; i++) {
            if (v.getId() == INTERVAL_IDS[i]) {
                // Highlights first, then passes the interval string to the presenter, e.g. "1h"
                // for the fifth button.
                selectInterval(v.getId());
                getPresenter().switchKline(INTERVALS[i]);
            }
        }
    }

    private void selectInterval(int selectedId) {
        for (int id : INTERVAL_IDS) {
            // Every button is reset, so exactly one stays selected and blue.
            TextView tv = viewFinder.textView(id);
            tv.setSelected(id == selectedId);
            tv.setTextColor(ContextCompat.getColor(tv.getContext(), id == selectedId ? R.color.blue : R.color.dark50));
        }
    }

    @Override
    public void startRequestKline() {
    }

    @Override
    public void completeRequestKline() {
    }

    @Override
    public void showKline(List<KLineEntity> kLineEntities) {
        // The entries are copied into the view's own list, so later changes to this list are not
        // drawn.
        candleView.setData(kLineEntities);
    }

    @Override
    public void updateKlines(List<KLineEntity> entities) {
        // A full list replaces the drawn candles, as in showKline.
        candleView.setData(entities);
    }

    @Override
    public void updateKline(KLineEntity value) {
        // Replaces the last candle when its msec matches; otherwise appends the new one.
        candleView.updateLast(value);
    }

    @Override
    public void clearKline() {
        // A null list empties the chart and redraws it blank.
        candleView.setData(null);
    }
}
