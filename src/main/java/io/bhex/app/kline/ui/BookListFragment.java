/*
 * Renders an order book as a fixed-length list of rows, each pairing one bid with one ask, with a
 * bar sizing each level against an average notional. The presenter delivers depth through
 * showDepthView, which builds the combined rows and the average. loadData trims or pads the rows
 * to the display count and creates or refreshes the adapter. EntrustOrderAdapter formats each row
 * and sizes its bars. initViews fills in the coin pair fields and the price digit count that the
 * adapter reads while formatting.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.kline.bean.BuySellBean;
import io.bhex.app.kline.presenter.BookListFragmentPresenter;
import io.bhex.app.utils.NumberUtils;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthDataBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BookListFragment extends BaseFragment<BookListFragmentPresenter, BookListFragmentPresenter.EntrustOrderUI>
        implements BookListFragmentPresenter.EntrustOrderUI, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = "BookListFragment";

    private RecyclerView recyclerView;
    private EntrustOrderAdapter adapter;

    private String exchangeId;
    private String symbol;
    private String baseToken;
    private String quoteToken;

    private String basePrecision;

    private String mergeDigitsStr;
    /**
     * These three precision values are returned to the presenter by getDigitNum2, getDigitNum and
     * getDigitStr. Only digitNum is replaced, in initViews, while the float and the string keep
     * their four-decimal defaults.
     */
    private float currentDigitNum = 0.0001f;
    private int digitNum = 4;
    private String digitStr = "0.0001";

    private CoinPairBean coinPairBean;
    /**
     * Limit on the entries taken from each side of the book and on the rows shown.
     */
    private static final int DEFAULT_BOOKLIST_NUM = 20;

    //默认显示的档次
    int defaultListNum = DEFAULT_BOOKLIST_NUM;

    @Override
    protected BookListFragmentPresenter createPresenter() {
        return new BookListFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_list_layout, null, false);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = (RecyclerView) viewFinder.find(R.id.recyclerView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            coinPairBean = (CoinPairBean) bundle.getSerializable("coinPair");
            if (coinPairBean != null) {
                symbol = coinPairBean.getSymbolId();
                baseToken = coinPairBean.getBaseTokenId();
                quoteToken = coinPairBean.getQuoteTokenId();
                exchangeId = coinPairBean.getExchangeId();
                mergeDigitsStr = coinPairBean.getDigitMerge();
                basePrecision = coinPairBean.getBasePrecision();

                // The price digit count is looked up by the symbol id joined with the quote token
                // id. The adapter rounds both bid and ask prices down to this many decimals.
                digitNum = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(symbol + quoteToken);
            } else {
                DebugLog.w(TAG, "币对参数异常");
            }

        }
    }

    /**
     * Brings the row list to defaultListNum entries and hands it to the adapter. Longer lists are
     * cut to the first DEFAULT_BOOKLIST_NUM rows. Shorter lists are padded in place with beans
     * built from empty strings and zeros, so 13 rows get 7 added to reach 20. Padding changes the
     * list passed in, which here is the new ArrayList built by showDepthView.
     */
    private void loadData(List<BuySellBean> valueList, float average) {

        if (valueList.size() > defaultListNum) {
            valueList = valueList.subList(0, DEFAULT_BOOKLIST_NUM);
        } else if (valueList.size() < defaultListNum) {
            int gap = defaultListNum - valueList.size();
            for (int i = 0; i < gap; i++) {
                valueList.add(new BuySellBean("", 0f, "", 0f, 0f, 0f));
            }
        }

        // The adapter and layout manager are created on the first call only. Later calls reuse the
        // adapter and set the average before replacing the data, so the rebound rows size their
        // bars against the new value.
        if (adapter == null) {
            adapter = new EntrustOrderAdapter(valueList, average);
            adapter.isFirstOnly(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setAverage(average);
            adapter.setNewData(valueList);
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void showDepthView(DepthDataBean depthData) {

        // Row n holds the ask at position n and the bid at position n counted from the end of the
        // bid list. The list therefore ends up as long as the larger of the two sides.
        List<BuySellBean> list = new ArrayList<>();
        float average1 = 0;
        float totalDigits = 0.0f;
        //sell
        List<List<String>> asks = depthData.getA();
        // Only the first 20 asks are kept. Each entry is price, amount and an optional exchange
        // name. An empty price or amount counts as zero, and a non-numeric one makes Float.valueOf
        // throw NumberFormatException. dealSell is price times amount, the notional of the level.
        if (asks.size() > DEFAULT_BOOKLIST_NUM) {
            asks = asks.subList(0, DEFAULT_BOOKLIST_NUM);
        }

        for (List<String> item : asks) {
            String price = item.get(0);
            String num = item.get(1);
            String exchSell = "";
            if (item.size() > 2) {
                exchSell = item.get(2);
            }
            Float decPrice = Float.valueOf(TextUtils.isEmpty(price) ? "0" : price);
            Float decNum = Float.valueOf(TextUtils.isEmpty(num) ? "0" : num);
            totalDigits += decPrice * decNum;
            BuySellBean bean = new BuySellBean();
            bean.sellPrice = price;
            bean.sellAmount = decNum;
            bean.exchSell = exchSell;
            bean.dealSell = decPrice * decNum;
            list.add(bean);
        }
        // average1 is the mean ask notional over the levels kept, and it stays 0 when there are no
        // asks. For example, notionals 10, 20 and 30 give 20.
        if (asks.size() > 0) {
            average1 = totalDigits / asks.size();
        }

        //buy
        totalDigits = 0.0f;
        float average2 = 0;
        List<List<String>> bids = depthData.getB();
        // Bids keep their last 20 entries rather than their first, the opposite end from the asks.
        if (bids.size() > DEFAULT_BOOKLIST_NUM) {
            bids = bids.subList(bids.size() - DEFAULT_BOOKLIST_NUM, bids.size());
        }
        //list.size()记住，这个value
        int length = list.size();
        for (int i = bids.size() - 1; i >= 0; i--) {
            List<String> item = bids.get(i);
            String price = item.get(0);
            String num = item.get(1);
            String exchBuy = "";
            if (item.size() > 2) {
                exchBuy = item.get(2);
            }

            Float decPrice = Float.valueOf(TextUtils.isEmpty(price) ? "0" : price);
            Float decNum = Float.valueOf(TextUtils.isEmpty(num) ? "0" : num);
            totalDigits += decPrice * decNum;
            // The row index counts from the end of the bid list: with 5 bids, i = 4 fills row 0
            // and i = 0 fills row 4. If there were 3 asks, rows 0 to 2 get the bid fields added,
            // and two bid-only beans are appended for rows 3 and 4.
            if ((bids.size() - 1 - i) < length) {
                BuySellBean box = list.get(bids.size() - 1 - i);
                box.buyPrice = price;
                box.buyAmount = decNum;
                box.dealBuy = decPrice * decNum;
                box.exchBuy = exchBuy;
            } else {
                BuySellBean bean = new BuySellBean();
                bean.buyPrice = price;
                bean.buyAmount = decNum;
                bean.dealBuy = decPrice * decNum;
                bean.exchBuy = exchBuy;
                list.add(bean);
            }

        }
        if (bids.size() > 0) {
            average2 = totalDigits / bids.size();
        }

        //买平卖均·
        float average = (average1 + average2) / ((average1 == 0 || average2 == 0) ? 1 : 2);
        loadData(list, average);
    }

    @Override
    public float getDigitNum2() {
        return currentDigitNum;
    }

    @Override
    public int getDigitNum() {
        return digitNum;
    }

    @Override
    public String getDigitStr() {
        return digitStr;
    }

    @Override
    public void getDepthDataFailed(String msg) {

    }

    @Override
    protected BookListFragmentPresenter.EntrustOrderUI getUI() {
        return this;
    }

    /**
     * Binds one row per BuySellBean and sizes the depth bars against the average from the most
     * recent load.
     */
    private class EntrustOrderAdapter extends BaseQuickAdapter<BuySellBean, BaseViewHolder> {
        private float average;

        EntrustOrderAdapter(List<BuySellBean> data, float average) {
            super(R.layout.item_book_list_layout, data);
            this.average = average;
        }

        @Override
        protected void convert(BaseViewHolder helper, final BuySellBean data) {

            // Amounts are shown with the decimal count that NumberUtils derives from
            // basePrecision, rounded down. A side whose price string is empty or null shows the
            // placeholder text instead, which covers the missing side of rows that hold only a bid
            // or only an ask.
            helper.setText(R.id.item_amount_buy, TextUtils.isEmpty(data.buyPrice) ? getString(R.string.string_placeholder) :
                    (new BigDecimal(String.valueOf(data.buyAmount)).setScale(NumberUtils.calNumerCount(getActivity(), basePrecision), BigDecimal.ROUND_DOWN).toPlainString()));
            helper.setText(R.id.item_amount_sell, TextUtils.isEmpty(data.sellPrice) ? getString(R.string.string_placeholder)
                    : new BigDecimal(String.valueOf(data.sellAmount)).setScale(NumberUtils.calNumerCount(getActivity(), basePrecision), BigDecimal.ROUND_DOWN).toPlainString());

            // Both prices are rounded down to digitNum decimals before the empty check. Formatting
            // therefore runs even for sides that end up showing the placeholder.
            String buyPrice = NumberUtils.roundFormatDown(data.buyPrice, digitNum).toString();
            String sellPrice = NumberUtils.roundFormatDown(data.sellPrice, digitNum).toString();
            helper.setText(R.id.item_price_buy, TextUtils.isEmpty(data.buyPrice) ? getString(R.string.string_placeholder) : buyPrice);
            helper.setText(R.id.item_price_sell, TextUtils.isEmpty(data.sellPrice) ? getString(R.string.string_placeholder) : sellPrice);

            int res;
            if (!TextUtils.isEmpty(data.exchBuy)) {

                // Maps the exchange name reported for the level to its logo. An unknown name, like
                // an empty one, sets resource 0, which replaces any logo left on a recycled row
                // view.
                switch (data.exchBuy) {
                    case "Huobi":
                        res = R.mipmap.icon_huobi;
                        break;
                    case "Binance":
                        res = R.mipmap.icon_binance;
                        break;
                    case "OKEx":
                        res = R.mipmap.icon_okex;
                        break;
                    case "LBank":
                        res = R.mipmap.icon_lbank;
                        break;
                    default:
                        res = 0;
                        break;
                }
                helper.setImageResource(R.id.item_exch_icon_buy, res);
            } else {
                helper.setImageResource(R.id.item_exch_icon_buy, 0);
            }
            if (!TextUtils.isEmpty(data.exchSell)) {

                switch (data.exchSell) {
                    case "Huobi":
                        res = R.mipmap.icon_huobi;
                        break;
                    case "Binance":
                        res = R.mipmap.icon_binance;
                        break;
                    case "OKEx":
                        res = R.mipmap.icon_okex;
                        break;
                    case "LBank":
                        res = R.mipmap.icon_lbank;
                        break;
                    default:
                        res = 0;
                        break;
                }
                helper.setImageResource(R.id.item_exch_icon_sell, res);
            } else {
                helper.setImageResource(R.id.item_exch_icon_sell, 0);
            }


            // Bar length is the level's notional as a percentage of the average: dealBuy 20 with
            // an average of 40 gives 50. A zero average produces infinity or NaN, which is reset
            // to 0 so the bar stays empty.
            float percent = (data.dealBuy / average) * 100;
            float percentSell = (data.dealSell / average) * 100;

            if (Double.isInfinite(percent) || Double.isNaN(percent)) {
                percent = 0;
            }
            if (Double.isInfinite(percentSell) || Double.isNaN(percentSell)) {
                percentSell = 0;
            }

            float tempMoneyBuy = percent;
            float tempMoneySell = percentSell;
            // Percentages are capped at 100 to stay within the 0 to 100 range used below. For
            // example, dealSell 80 against an average of 40 gives 200, which is shown as 100.
            if (tempMoneyBuy > 100) {
                tempMoneyBuy = 100f;
            }

            if (tempMoneySell > 100) {
                tempMoneySell = 100f;
            }
            // BigDecimal.intValue truncates, so 49.9 becomes 49. The buy bar receives 100 minus
            // the percent, while the sell bar receives the percent itself, so a 30 percent bid
            // sets its bar to 70.
            helper.setProgress(R.id.progress_buy, (100 - new BigDecimal(tempMoneyBuy).intValue()));
            helper.setProgress(R.id.progress_sell, new BigDecimal(tempMoneySell).intValue());

            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }


        /**
         * loadData calls this before setNewData, so the rebound rows use the new average.
         */
        public void setAverage(float average) {
            this.average = average;
        }
    }
}
