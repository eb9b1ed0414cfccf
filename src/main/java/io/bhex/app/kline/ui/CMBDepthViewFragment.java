/*
 * Draws a two-sided market depth chart in a CMBDepthView and offers buttons that add random points
 * and change the chart scale. initViews reads the coin pair argument to find the digit counts for
 * price and amount. The presenter then delivers depth either as a DepthDataBean, which becomes
 * cumulative bid and ask curves, or as two price-to-amount maps, which are plotted as given. The
 * text view with id domain shows the configured base URL.
 */
package io.bhex.app.kline.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.bhex.app.R;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.kline.presenter.DepthViewPresenter;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.chart.CMBDepthView;
import io.bhex.chart.entity.DepthData;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.datamanager.SymbolDataManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CMBDepthViewFragment extends BaseFragment<DepthViewPresenter, DepthViewPresenter.DepthViewUI>
        implements DepthViewPresenter.DepthViewUI, View.OnClickListener {
    
    private CMBDepthView depthView;
    private String symbolId;
    private String basePrecision;
    private String quotePrecision;
    private int digitBase;
    private int digitPrice;

    private CoinPairBean mCoinPairBean;

    @Override
    protected DepthViewPresenter createPresenter() {
        return new DepthViewPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cmb_depth_layout, null, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        
        depthView = (CMBDepthView) viewFinder.find(R.id.depth_view);
        viewFinder.textView(R.id.domain).setText(UrlsConfig.BASIC_URL);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCoinPairBean = (CoinPairBean) bundle.getSerializable("coinPair");
            if (mCoinPairBean != null) {
                symbolId = mCoinPairBean.getSymbolId();
                basePrecision = mCoinPairBean.getBasePrecision();
                quotePrecision = mCoinPairBean.getQuotePrecision();

                String baseToken = mCoinPairBean.getBaseTokenId();
                String quoteToken = mCoinPairBean.getQuoteTokenId();

                // Digit counts are looked up by the symbol id joined with the base or the quote
                // token id. showDepthView passes them to the chart, with the price digits first.
                digitBase = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(symbolId + baseToken);
                digitPrice = SymbolDataManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(symbolId + quoteToken);
            }
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_add).setOnClickListener(this);
        viewFinder.find(R.id.btn_add_right).setOnClickListener(this);
        viewFinder.find(R.id.btn_add_scale).setOnClickListener(this);
        viewFinder.find(R.id.btn_reduce_scale).setOnClickListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each add button appends one point with random whole-number coordinates. On the left, x is
     * below 300 and y below 500; on the right, x is below 400 and y below 300. The scale buttons
     * move the current chart scale up or down by 0.05.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Random random = new Random();
                DepthData.DepthItem depthItem = new DepthData.DepthItem();
                depthItem.setyData(random.nextInt(500));
                depthItem.setxData(random.nextInt(300));
                depthView.addLeftData(depthItem);
                break;
            case R.id.btn_add_right:
                Random random2 = new Random();
                DepthData.DepthItem depthItem2 = new DepthData.DepthItem();
                depthItem2.setyData(random2.nextInt(300));
                depthItem2.setxData(random2.nextInt(400));
                depthView.addRightData(depthItem2);
                break;

            case R.id.btn_add_scale:
                depthView.setScale(depthView.getScale() + 0.05f);
                break;

            case R.id.btn_reduce_scale:
                depthView.setScale(depthView.getScale() - 0.05f);
                break;

            default:
                break;
        }
    }

    @Override
    public void showDepthView(final DepthDataBean message) {

        // Every delivery resets the scale to 0.9, which discards any change made with the scale
        // buttons.
        depthView.setDecimalDigits(digitPrice, digitBase);
        depthView.setScale(0.9f);

        List<DepthData.DepthItem> listLeft = new ArrayList<>();
        List<DepthData.DepthItem> listRight = new ArrayList<>();

        // Bids are walked from last to first while their amounts are summed, and each point is
        // inserted at the front. The left list thus keeps the original bid order while its depth
        // builds up from the far end. With bids (10, 2) then (9, 3), the left data becomes (10,
        // 5), (9, 3).
        float yData = 0;
        List<List<String>> bids = message.getB();
        for (int i = bids.size() - 1; i >= 0; i--) {
            List<String> item = bids.get(i);
            // Entries with fewer than two fields are skipped, and an empty price or amount string
            // counts as 0.
            if (item.size() >= 2) {
                DepthData.DepthItem depthItem = new DepthData.DepthItem();
                String xData = item.get(0);
                depthItem.setxData(Float.valueOf(TextUtils.isEmpty(xData) ? "0" : xData));
                String yDataTemp = item.get(1);
                yData += Float.valueOf(TextUtils.isEmpty(yDataTemp) ? "0" : yDataTemp);
                depthItem.setyData(yData);
                listLeft.add(0, depthItem);
            }
        }
        depthView.setLeftData(listLeft);

        // Asks build up in their given order, so each point's depth is the total amount up to and
        // including that level. For example, asks (11, 1) then (12, 4) give (11, 1), (12, 5).
        yData = 0;
        List<List<String>> asks = message.getA();
        for (List<String> item : asks) {
            if (item.size() >= 2) {
                DepthData.DepthItem depthItem = new DepthData.DepthItem();
                String xData = item.get(0);
                depthItem.setxData(Float.valueOf(TextUtils.isEmpty(xData) ? "0" : xData));
                String yDataTemp = item.get(1);
                yData += Float.valueOf(TextUtils.isEmpty(yDataTemp) ? "0" : yDataTemp);
                depthItem.setyData(yData);
                listRight.add(depthItem);
            }
        }
        depthView.setRightData(listRight);
    }

    /**
     * Plots map entries directly, with no accumulation: each key is parsed as the x price and its
     * value as the y amount. Point order follows the key iteration order of each map, and each
     * pair is logged. A key or value that is not a number makes Float.valueOf throw
     * NumberFormatException.
     */
    @Override
    public void showDepthView(Map<String, String> leftMap, Map<String, String> rightMap) {
        ArrayList<DepthData.DepthItem> listLeft = new ArrayList<>();
        ArrayList<DepthData.DepthItem> listRight = new ArrayList<>();

        DepthData.DepthItem depthItem;
        for (String key : leftMap.keySet()) {
            depthItem = new DepthData.DepthItem();

            depthItem.setxData(Float.valueOf(key));
            depthItem.setyData(Float.valueOf(leftMap.get(key)));

            listLeft.add(depthItem);
            DebugLog.e("DEP", key + " " + leftMap.get(key));
        }
        depthView.setLeftData(listLeft);

        for (String key : rightMap.keySet()) {
            depthItem = new DepthData.DepthItem();

            depthItem.setxData(Float.valueOf(key));
            depthItem.setyData(Float.valueOf(rightMap.get(key)));

            listRight.add(depthItem);
            DebugLog.e("DEP", key + " " + rightMap.get(key));
        }
        depthView.setRightData(listRight);
    }

    @Override
    public void getDepthDataFailed(String msg) {

    }

    @Override
    protected DepthViewPresenter.DepthViewUI getUI() {
        return this;
    }
}
