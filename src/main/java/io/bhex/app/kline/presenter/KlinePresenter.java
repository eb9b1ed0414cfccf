/*
 * Keeps the ticker and order-book depth feeds for one trading pair subscribed while the screen is
 * resumed. The pair is read through getUI().getCoinPair() on each call, so the UI must supply it
 * by onResume. Tickers matching the pair's symbol id go to showTicker and ticker errors go to
 * getTickerFailed; depth updates are posted on the default EventBus rather than sent to the UI.
 * Trade type 0 uses QuoteApi, type 4 uses QuoteApi with the margin pair's ids, and other types use
 * GSQuoteApi; onPause unsubscribes from the same API.
 */
package io.bhex.app.kline.presenter;

import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.app.kline.bean.PriceDigits;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.sdk.datamanager.GSMarginSymbolDataManager;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.DepthDataBean;
import io.bhex.sdk.quote.bean.DepthSocketResponse;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.quote.gsbean.GSTickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KlinePresenter extends BasePresenter<KlinePresenter.KlineUI>{
    @Override
    public void onUIReady(BaseCoreActivity activity, KlineUI ui) {
        super.onUIReady(activity, ui);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both subscriptions are made on every resume because onPause removes them.
        getTicker();
        //订阅深度
        requestDepthData();
    }

    @Override
    public void onPause() {
        super.onPause();
        //取消订阅行情
        CoinPairBean coinPairBean = getUI().getCoinPair();
        // Picks the same API that getTicker and requestDepthData chose for this trade type, so the
        // unsubscribe reaches the feeds that were opened.
        if(coinPairBean.getTradeType() == 0
                || coinPairBean.getTradeType() == 4){
            QuoteApi.UnSubTickers();
            QuoteApi.UnSubDepthData();
        }else {
            GSQuoteApi.UnSubTicker();
            GSQuoteApi.UnSubDepthData();
        }
    }

    /**
     * Each push may carry several tickers. Entries without a symbol id are skipped, and only those
     * matching the pair are shown.
     */
    public void getTicker(){
        CoinPairBean coinPairBean = getUI().getCoinPair();
        if(coinPairBean.getTradeType() == 0){
            QuoteApi.SubTicker(coinPairBean.getExchangeId(), coinPairBean.getSymbolId(), new NetWorkObserver<TickerListBean>() {
                @Override
                public void onShowUI(TickerListBean bean) {
                    if(null == getUI() || !getUI().isAlive() || null == bean)
                        return;
                    List<TickerBean> datas = bean.getData();
                    if(datas != null){
                        for(TickerBean tickerBean : datas){
                            String symbolid = tickerBean.getS();
                            if(TextUtils.isEmpty(symbolid)){
                                continue;
                            }
                            // Exact match here; the GSQuoteApi branch ignores case.
                            if(symbolid.equals(coinPairBean.getSymbolId())){
                                getUI().showTicker(tickerBean);
                            }
                        }
                    }
                }
                @Override
                public void onError(String message) {
                    if(null != getUI() && getUI().isAlive())
                        getUI().getTickerFailed(message);
                    
                }
            });
        }else if(coinPairBean.getTradeType() == 4) {
                // Subscribes with the margin pair's ids, while the filter below compares tickers
                // with the symbol id of coinPairBean.
                CoinPairBean marginCoinPair = GSMarginSymbolDataManager.getInstance().getBhopSymbolInfoById(coinPairBean.getSymbolId());   //根据币币币对id获取杠杆交易币对信息
                QuoteApi.SubTicker(marginCoinPair.getExchangeId(), marginCoinPair.getSymbolId(), new NetWorkObserver<TickerListBean>() {
                    @Override
                    public void onShowUI(TickerListBean bean) {
                        if (null == getUI() || !getUI().isAlive() || null == bean)
                            return;
                        List<TickerBean> datas = bean.getData();
                        if (datas != null) {
                            for (TickerBean tickerBean : datas) {
                                String symbolid = tickerBean.getS();
                                if (TextUtils.isEmpty(symbolid)) {
                                    continue;
                                }
                                if (symbolid.equals(coinPairBean.getSymbolId())) {
                                    getUI().showTicker(tickerBean);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if(null != getUI() && getUI().isAlive())
                            getUI().getTickerFailed(message);
                    }
                });
        }else{
            // GSTickerListBean exposes its tickers through getTickBeans instead of getData.
            GSQuoteApi.SubTicker(coinPairBean.getExchangeId(), coinPairBean.getSymbolId(), new NetWorkObserver<GSTickerListBean>() {
                @Override
                public void onShowUI(GSTickerListBean bean) {
                    if(null == getUI() || !getUI().isAlive() || null == bean)
                        return;
                    List<TickerBean> datas = bean.getTickBeans();
                    if(datas != null){
                        for(TickerBean tickerBean : datas){
                            String symbolid = tickerBean.getS();
                            if(TextUtils.isEmpty(symbolid)){
                                continue;
                            }
                            if(symbolid.equalsIgnoreCase(coinPairBean.getSymbolId())){
                                getUI().showTicker(tickerBean);
                            }
                        }
                    }
                }
                @Override
                public void onError(String message) {
                    if(null != getUI() && getUI().isAlive())
                        getUI().getTickerFailed(message);
                }
            });
        }
    }

    /**
     * 深度图socket行情推送
     */
    public void requestDepthData(){
        // Depth pushes are posted on the default EventBus for other subscribers instead of going
        // to the UI. Errors are ignored on every branch.
        CoinPairBean coinPairBean = getUI().getCoinPair();
        if(coinPairBean.getTradeType() == 0){
            QuoteApi.SubDepthData(coinPairBean.getExchangeId(), coinPairBean.getSymbolId(), new NetWorkObserver<DepthSocketResponse>() {
                @Override
                public void onShowUI(DepthSocketResponse bean) {
                    if(null == getUI() || !getUI().isAlive() || null == bean)
                        return;
                    // Only the first depth entry is posted, and it carries the response-level flag
                    // f.
                    if(bean.data != null && bean.data.size() > 0){
                        if (bean.data.get(0)!= null){
                            boolean f = bean.f==null ? true:bean.f;  //未返回f时默认为true
                            bean.data.get(0).f = f;
                            EventBus.getDefault().post(bean.data.get(0));
                        }
                    }
                }
                @Override
                public void onError(String message) {}
            });
        }else if(coinPairBean.getTradeType() == 4){
            // Margin pairs subscribe with the margin pair's exchange and symbol ids.
            CoinPairBean marginCoinPair = GSMarginSymbolDataManager.getInstance().getBhopSymbolInfoById(coinPairBean.getSymbolId());   //根据币币币对id获取杠杆交易币对信息
            QuoteApi.SubDepthData(marginCoinPair.getExchangeId(), marginCoinPair.getSymbolId(), new NetWorkObserver<DepthSocketResponse>() {
                @Override
                public void onShowUI(DepthSocketResponse bean) {
                    if(null == getUI() || !getUI().isAlive() || null == bean)
                        return;
                    if(bean.data != null && bean.data.size() > 0){
                        if (bean.data.get(0)!= null){
                            boolean f = bean.f==null ? true:bean.f;  //未返回f时默认为true
                            bean.data.get(0).f = f;
                            EventBus.getDefault().post(bean.data.get(0));
                        }
                    }
                }
                @Override
                public void onError(String message) {}
            });
        }else{
            GSQuoteApi.SubDepthData(coinPairBean.getExchangeId(), coinPairBean.getSymbolId(), new NetWorkObserver<DepthDataBean>() {
                @Override
                public void onShowUI(DepthDataBean bean) {
                    if(null == getUI() || !getUI().isAlive() || null == bean)
                        return;
                    // GSQuoteApi delivers a DepthDataBean directly, so the whole bean is posted.
                    EventBus.getDefault().post(bean);
                }
                @Override
                public void onError(String message) {

                }
            });
        }
    }

    /**
     * Supplies the pair that every subscription reads and receives ticker results.
     * setCurrentPriceDigits is part of this interface but is not called by this presenter.
     */
    public interface KlineUI extends AppUI{
        CoinPairBean getCoinPair();
        void getTickerFailed(String message);
        void showTicker(TickerBean bean);
        void setCurrentPriceDigits(PriceDigits priceDigits);
    }
}
