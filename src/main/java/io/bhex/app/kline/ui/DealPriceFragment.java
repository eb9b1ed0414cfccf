/*
 * Shows the pair's latest trades as rows of time, price and amount. initViews reads the pair from
 * the arguments, works out the price and amount digit counts and installs an empty adapter. The
 * presenter then pushes each trade list through showLatestDeal, which replaces all rows. The
 * presenter also reads the pair's trade type, exchange id and symbol id back through this UI.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.kline.presenter.DealPriceFragmentPresenter;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DealPriceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Latest trades of the pair in the "coinPair" argument, newest first; buys green, sells red.
 */
public class DealPriceFragment extends BaseFragment<DealPriceFragmentPresenter, DealPriceFragmentPresenter.DealPriceUI>
        implements DealPriceFragmentPresenter.DealPriceUI {
    private CoinPairBean coinPairBean;
    private DealAdapter adapter;
    private int priceDigits;
    private int amountDigits;

    @Override
    protected DealPriceFragmentPresenter createPresenter() {
        return new DealPriceFragmentPresenter();
    }

    @Override
    protected DealPriceFragmentPresenter.DealPriceUI getUI() {
        return this;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deal_price_layout, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The fragment must be created with a "coinPair" argument; without it the lines below fail
        // on null.
        coinPairBean = (CoinPairBean) getArguments().getSerializable("coinPair");
        priceDigits = NumberUtils.calNumerCount(getActivity(), coinPairBean.getMinPricePrecision());
        amountDigits = NumberUtils.calNumerCount(getActivity(), coinPairBean.getBasePrecision());
        RecyclerView recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the list does not dispatch its scroll deltas to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Starts empty; rows come only from showLatestDeal.
        adapter = new DealAdapter(new ArrayList<DealPriceBean.DealItem>());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only the list form of the trades is drawn; this overload leaves the rows as they are.
     */
    @Override
    public void showLatestDeal(DealPriceBean orderBeanList) {
    }

    @Override
    public void showLatestDeal(List<DealPriceBean.DealItem> dealItemList) {
        // The presenter keeps changing its list, so the adapter gets a copy.
        adapter.setNewData(new ArrayList<>(dealItemList));
    }

    /**
     * These three give the presenter the pair's identity, taken from the argument pair.
     */
    @Override
    public int getTradeType() {
        return coinPairBean.getTradeType();
    }

    @Override
    public String getExchangeId() {
        return coinPairBean.getExchangeId();
    }

    @Override
    public String getSymbols() {
        return coinPairBean.getSymbolId();
    }

    private class DealAdapter extends BaseQuickAdapter<DealPriceBean.DealItem, BaseViewHolder> {
        DealAdapter(List<DealPriceBean.DealItem> data) {
            super(R.layout.item_deal_price_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DealPriceBean.DealItem item) {
            // A timestamp that is not a number falls back to 0 instead of failing the row.
            long time = 0;
            try {
                time = Long.parseLong(item.getT());
            } catch (NumberFormatException ignored) {
            }
            helper.setText(R.id.item_time, DateUtils.getSimpleTimeFormat(time, "HH:mm:ss"));
            // Price and amount are rounded down to the digit counts worked out in initViews.
            helper.setText(R.id.item_price, NumberUtils.roundFormatDown(item.getP(), priceDigits));
            // isM() true colours the price green, and false colours it red.
            helper.setTextColor(R.id.item_price, ContextCompat.getColor(mContext, item.isM() ? R.color.green : R.color.red));
            helper.setText(R.id.item_amount, NumberUtils.roundFormatDown(item.getQ(), amountDigits));
        }
    }
}
