/*
 * Loads, merges and shows candlestick lines for one trading pair inside a fragment. onUIReady
 * reads the pair from the fragment arguments, onResume subscribes to the current interval,
 * switchKline swaps intervals, and onPause unsubscribes. Each batch is turned into KLineEntity
 * objects and merged into currentKlineData, one entry per timestamp, and a message to mhandler
 * then makes the UI draw or refresh the list. Trade type 0 uses QuoteApi, type 4 uses QuoteApi
 * with the margin pair's ids, and other types use GSQuoteApi, which also fetches older history
 * once the first batch is drawn.
 */
package io.bhex.app.kline.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import io.bhex.app.base.AppUI;
import io.bhex.app.kline.bean.chart.KLineEntity;
import io.bhex.app.utils.DateUtils;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.datamanager.GSMarginSymbolDataManager;
import io.bhex.sdk.quote.GSQuoteApi;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.KLineSocketResponse;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.socket.NetWorkObserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class KlineFragmentPresenter extends BaseFragmentPresenter<KlineFragmentPresenter.KlineFragmentUI> {

    private static final String TAG = "KlineFragmentPresenter";

    /**
     * Message codes for mhandler: SHOW_KLINE draws the whole list, UPDATE_KLINES redraws it after
     * a merge, and UPDATE_KLINE pushes only the single latest line.
     */
    private static final int SHOW_KLINE = 0;
    private static final int UPDATE_KLINE = 1;
    private static final int UPDATE_KLINES= 2;

    private CoinPairBean coinPairBean;
    /**
     * Selects the quote source: 0 and 4 go through QuoteApi (4 via the margin pair), and every
     * other value goes through GSQuoteApi.
     */
    private int tradeType;
    private String symbolId;    //交易对id
    private String exchangeId = "";  //交易所id
    private String mergeDigitsStr;  //精度串

    /**
     * onPause and switchKline unsubscribe whatever interval this holds, so it has to name the
     * interval that is currently subscribed.
     */
    private String currentKlineType = "15m";
    private KLineEntity currentLastKlineData;   //当前k线的最后一根
    /**
     * Lines on the chart, oldest first; null until the first batch arrives. mhandler hands this
     * list object itself to the UI, so later merges change the same list.
     */
    private List<KLineEntity> currentKlineData;

    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_KLINE:
                    if (null != currentKlineData) {
                        getUI().showKline(currentKlineData);
                    }
                    break;
                case UPDATE_KLINES:
                    if (null != currentKlineData) {
                        getUI().updateKlines(currentKlineData);
                    }
                    break;
                case UPDATE_KLINE:
                    // Only the remembered latest line is sent, not the whole list.
                    if (null != currentLastKlineData) {
                        getUI().updateKline(currentLastKlineData);
                    }
                    break;
            }
        }
    };

    /**
     * Start time for k-line requests. -1 means unset; otherwise it holds either now minus
     * DateUtils.calKlineFromTime for the interval, or the time of the newest line last merged.
     */
    private long from = -1;  //K线请求的起始时间

    /**
     * Builds one line from a ticker's string fields. The latest line is always remembered, but it
     * is appended and UPDATE_KLINE sent only once a list exists.
     */
    private void handSocketKline(TickerBean tickerBean){
        KLineEntity lineEntity = new KLineEntity();
        lineEntity.msec = Long.valueOf(tickerBean.getT());
        lineEntity.Date = String.valueOf(DateUtils.str2Date(tickerBean.getT()));
        lineEntity.High = Float.valueOf(tickerBean.getH());
        lineEntity.Open = Float.valueOf(tickerBean.getO());
        lineEntity.Low = Float.valueOf(tickerBean.getL());
        lineEntity.Close = Float.valueOf(tickerBean.getC());
        lineEntity.Volume = Float.valueOf(tickerBean.getV());
        currentLastKlineData = lineEntity;
        if (currentKlineData != null) {
            currentKlineData.add(lineEntity);
            mhandler.sendEmptyMessage(UPDATE_KLINE);
        }
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, KlineFragmentUI ui) {
        super.onUIReady(activity, ui);
        // Without arguments every pair field keeps its default: trade type 0 and an empty exchange
        // id.
        Bundle bundle = getFragment().getArguments();
        if (bundle != null) {
            coinPairBean = (CoinPairBean) bundle.getSerializable("coinPair");
            tradeType = coinPairBean.getTradeType();
            symbolId = coinPairBean.getSymbolId();
            exchangeId = coinPairBean.getExchangeId();
            mergeDigitsStr = coinPairBean.getDigitMerge();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes again on each resume because onPause drops the subscription. 500 is passed as
        // the line count, which the GSQuoteApi path does not take.
        getKline(currentKlineType, "500");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Trade types 0 and 4 are unsubscribed through QuoteApi, every other type through
        // GSQuoteApi.
        if (tradeType == 0 || tradeType == 4) {
            QuoteApi.UnSubKline(currentKlineType);
        } else {
            GSQuoteApi.UnSubKline(currentKlineType);
        }
    }

    /**
     * Drops the old subscription first, because the unsubscribe call uses the old
     * currentKlineType. It then empties the chart and the list, so the next response takes the
     * first-load branch of the merge methods.
     */
    public void switchKline(String klineType){
        if (tradeType == 0 || tradeType == 4) {
            QuoteApi.UnSubKline(currentKlineType);
        } else {
            GSQuoteApi.UnSubKline(currentKlineType);
        }
        currentKlineType = klineType;
        getUI().clearKline();
        // The list is cleared in place rather than set to null; the merge methods treat an empty
        // list the same as null.
        if (currentKlineData != null){
            currentKlineData.clear();
        }
        currentLastKlineData = null;
        getKline(klineType, "500");
        // -1 marks the start time as unset again.
        from = -1;
    }

    /**
     * Shows progress and subscribes for the given interval. Each observer hides progress on both
     * success and error, and passes the lines to a merge method with isLInKlineData false, so they
     * are appended at the newer end.
     */
    private void getKline(String klineType,String size){
        getUI().showProgressDialog("","");
        getUI().startRequestKline();
        if (tradeType == 0) {
            QuoteApi.SubKline(klineType,exchangeId,symbolId,size, new NetWorkObserver<KLineSocketResponse>() {
                @Override
                public void onShowUI(KLineSocketResponse response) {
                    // Responses that arrive after the UI is gone, and null responses, are dropped
                    // before the UI is touched.
                    if (null == getUI() || !getUI().isAlive() || null == response)
                        return;
                    getUI().dismissProgressDialog();
                    getUI().completeRequestKline();
                    List<KLineSocketResponse.LineData> data = response.data;
                    if (null != data) {
                        handKlineData(data,false);
                    }
                }
                @Override
                public void onError(String message) {
                    getUI().dismissProgressDialog();
                    getUI().completeRequestKline();
                }
            });
        } else if (tradeType != 4) {
            // GSQuoteApi.SubKline takes no size, so the size parameter is not used on this path.
            GSQuoteApi.SubKline(klineType,exchangeId,symbolId, new NetWorkObserver<io.bhex.sdk.quote.gsbean.KLineSocketResponse>() {
                @Override
                public void onShowUI(io.bhex.sdk.quote.gsbean.KLineSocketResponse response) {
                    if (null == getUI() || !getUI().isAlive() || null == response)
                        return;
                    getUI().dismissProgressDialog();
                    getUI().completeRequestKline();
                    List<io.bhex.sdk.quote.gsbean.KLineSocketResponse.LineData> data = response.data;
                    if (null != data) {
                        handGSKlineData(data,false);
                    }
                }
                @Override
                public void onError(String message) {
                    getUI().dismissProgressDialog();
                    getUI().completeRequestKline();
                }
            });
            // Only this path sets the start time at subscription: now minus the interval's
            // look-back from DateUtils.calKlineFromTime.
            long currentTime = System.currentTimeMillis();
            if (from < 0) {
                from = currentTime - DateUtils.calKlineFromTime(klineType);
            }
        } else {
            // Margin pairs subscribe with the exchange and symbol ids of the margin pair found by
            // the spot symbol id, not with the ids held by this presenter.
            CoinPairBean marginCoinPair = GSMarginSymbolDataManager.getInstance().getBhopSymbolInfoById(symbolId);   //根据币币币对id获取杠杆交易币对信息
            QuoteApi.SubKline(klineType,marginCoinPair.getExchangeId(),marginCoinPair.getSymbolId(),size, new NetWorkObserver<KLineSocketResponse>() {
                @Override
                public void onShowUI(KLineSocketResponse response) {
                    if (null == getUI() || !getUI().isAlive() || null == response)
                        return;
                    getUI().dismissProgressDialog();
                    getUI().completeRequestKline();
                    List<KLineSocketResponse.LineData> data = response.data;
                    if (null != data) {
                        handKlineData(data,false);
                    }
                }
                @Override
                public void onError(String message) {
                    getUI().dismissProgressDialog();
                    getUI().completeRequestKline();
                }
            });
        }
    }

    /**
     * Requests up to 500 lines older than the chart's first line through GSQuoteApi, whatever the
     * trade type, and prepends them via handGSKlineData with isLInKlineData true. It does nothing
     * while the list is empty or its first entry is null, and request errors are ignored.
     */
    public void getKlineHistory(){
        long currentTime = System.currentTimeMillis();
        if (from < 0) {
            from = currentTime - DateUtils.calKlineFromTime(currentKlineType);
        }
        if (null == currentKlineData || currentKlineData.size()<=0) {
            return;
        }
        if (null == currentKlineData.get(0)) {
            return;
        }
        // The oldest line's time is the anchor. On the GSQuoteApi path this is the line id in
        // seconds, as the date text is formatted from id * 1000.
        long kLineId = currentKlineData.get(0).getMsec();
        GSQuoteApi.GetKlineHistory(currentKlineType,exchangeId,symbolId, kLineId, "500",new NetWorkObserver<io.bhex.sdk.quote.gsbean.KLineSocketResponse>() {
            @Override
            public void onShowUI(io.bhex.sdk.quote.gsbean.KLineSocketResponse response) {
                if (null == getUI() || !getUI().isAlive() || null == response)
                    return;
                String content = "";
                List<io.bhex.sdk.quote.gsbean.KLineSocketResponse.LineData> data = new LinkedList<>();
                // An api name ending in Gz means the content is Base64 text of gzip data. It is
                // decoded, then inflated in 4 KB chunks until read returns -1.
                if ((response.api).endsWith("Gz")) {
                    String string = response.getContent();
                    byte[] base64Decode = Base64.decode(string, Base64.DEFAULT);
                    GZIPInputStream gzipInputStream = null;
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(base64Decode));
                        byte[] buffer = new byte[4096]; // 4K buffer
                        int bytesRead;
                        while ((bytesRead = gzipInputStream.read(buffer)) >= 0) {
                            out.write(buffer, 0, bytesRead);
                        }
                        // Bytes are turned into text with the platform default charset.
                        content = new String(out.toByteArray());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed inflate becomes an empty array, so the parse below yields no
                        // lines and handGSKlineData returns at once.
                        content = "[]";
                    } finally {
                        if (gzipInputStream != null) {
                            try {
                                gzipInputStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }else{
                    content = response.getContent();
                }

                // Content is an array of rows, each ordered id, open, close, high, low, volume.
                // For example, the row [1600,1.0,1.2,1.3,0.9,50] gives a line with open 1.0, close
                // 1.2 and high 1.3.
                JSONArray jsonObject = JSON.parseArray(content);
                int len = jsonObject.size();
                for (int i = 0; i < len; i++) {
                    JSONArray jsonArr = jsonObject.getJSONArray(i);
                    io.bhex.sdk.quote.gsbean.KLineSocketResponse.LineData lineData = new io.bhex.sdk.quote.gsbean.KLineSocketResponse.LineData();
                    lineData.id = jsonArr.getLong(0);
                    lineData.open = jsonArr.getFloat(1);
                    lineData.close = jsonArr.getFloat(2);
                    lineData.high = jsonArr.getFloat(3);
                    lineData.low = jsonArr.getFloat(4);
                    lineData.vol = jsonArr.getFloat(5);
                    data.add(lineData);
                }
                handGSKlineData(data, true);
            }
            @Override
            public void onError(String message) {

            }
        });
    }


    /**
     *  币币和杠杆目前都是调用socket接口
     * @param list
     */
    private void handKlineData(List<KLineSocketResponse.LineData> list,boolean isLInKlineData){
        // With no lines this returns. With no existing lines the batch becomes the list and
        // SHOW_KLINE is sent; otherwise the batch is merged and UPDATE_KLINES is sent. Any
        // exception is printed and swallowed, which can leave the list partly merged.
        if(list == null || list.size() == 0){
            return;
        }
        try {
            List<KLineEntity> newKlineDatas = new ArrayList<>();
            KLineEntity lineEntity;
            String timeFormat = "yyyy/MM/dd HH:mm";
            for (int i = 0; i < list.size(); i++) {
                lineEntity = new KLineEntity();
                lineEntity.msec = list.get(i).t;
                lineEntity.Date = String.valueOf(DateUtils.getSimpleTimeFormat(list.get(i).t, timeFormat));
                lineEntity.High = list.get(i).h;
                lineEntity.Open = list.get(i).o;
                lineEntity.Low = list.get(i).l;
                lineEntity.Close = list.get(i).c;
                lineEntity.Volume = list.get(i).v;
                newKlineDatas.add(lineEntity);
            }

            if (null != currentKlineData && !currentKlineData.isEmpty()) {
                //如果为获取历史数据，将接口获取到的最新数据和本地数据进行校验
                if (isLInKlineData){
                    //获取本地第一条数据
                    KLineEntity oldFirstData = currentKlineData.get(0);
                    long oldFirstDataMsec = oldFirstData.getMsec();
                    List<KLineEntity> addDataList = new ArrayList<>();
                    // Takes the batch as oldest first and scans back from its newest line to the
                    // last line not newer than the chart's first. For example, if the chart starts
                    // at 100 and the batch is [80,90,100,110], then 110 is skipped and 100
                    // matches, so the old 100 is dropped and [80,90,100] is prepended. If every
                    // line is newer, nothing is added.
                    for (int i = newKlineDatas.size()-1; i>=0 ;i--){
                        long newDataMsec = newKlineDatas.get(i).getMsec();
                        if (newDataMsec < oldFirstDataMsec){
                            addDataList.addAll(newKlineDatas.subList(0, i + 1));
                            break;
                        } else if (newDataMsec == oldFirstDataMsec){
                            currentKlineData.remove(oldFirstData);
                            addDataList.addAll(newKlineDatas.subList(0, i + 1));
                            break;
                        }
                    }
                    currentKlineData.addAll(0,addDataList);
                } else {
                    //{K线数据累加：去重，遍历接口返回的数据，如果有在时间刻度大于本地最后一个数据的，存入插入集合，如果相等，则移除现有的，保留接口返回的}
                    List<KLineEntity> addDataList = new ArrayList<>();
                    KLineEntity oldLastData = currentKlineData.get(currentKlineData.size()-1);
                    long oldLastDataMsec = oldLastData.getMsec();
                    for (int i = 0;i < newKlineDatas.size(); i++){
                        long newDataMsec = newKlineDatas.get(i).getMsec();
                        if (newDataMsec > oldLastDataMsec) {
                            klineReplaceData(addDataList,newKlineDatas.get(i));
                        } else if (newDataMsec == oldLastDataMsec){
                            //相等则进行数据更新，用新数据换旧数据
                            currentKlineData.remove(oldLastData);
                            klineReplaceData(addDataList,newKlineDatas.get(i));
                        }
                    }
                    currentKlineData.addAll(addDataList);
                }
                mhandler.sendEmptyMessage(UPDATE_KLINES);
            } else {
                currentKlineData = newKlineDatas;
                mhandler.sendEmptyMessage(SHOW_KLINE);
            }
            // The newest line's time becomes the start time; on this path that is the t field.
            from = list.get(list.size()-1).t;   //记录最新K线的时间
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 除币币和杠杆外的交易类型走GSQuoteApi接口
     * @param list
     */
    private void handGSKlineData(List<io.bhex.sdk.quote.gsbean.KLineSocketResponse.LineData> list,boolean isLInKlineData){
        // Same merge as handKlineData, but for GSQuoteApi lines, whose time is the id in seconds.
        // msec keeps the raw id, while the date text is formatted from id * 1000.
        if(list == null || list.size() == 0){
            return;
        }
        try {
            List<KLineEntity> newKlineDatas = new ArrayList<>();
            KLineEntity lineEntity;
            String timeFormat = "yyyy/MM/dd HH:mm";
            for (int i = 0; i < list.size(); i++) {
                lineEntity = new KLineEntity();
                lineEntity.msec = list.get(i).id;
                lineEntity.Date = String.valueOf(DateUtils.getSimpleTimeFormat(list.get(i).id * 1000L, timeFormat));
                lineEntity.High = list.get(i).high;
                lineEntity.Open = list.get(i).open;
                lineEntity.Low = list.get(i).low;
                lineEntity.Close = list.get(i).close;
                lineEntity.Volume = list.get(i).vol;
                newKlineDatas.add(lineEntity);
            }
            if (null != currentKlineData && !currentKlineData.isEmpty()) {
                //如果为获取历史数据，将接口获取到的最新数据和本地数据进行校验
                if (isLInKlineData){
                    //获取本地第一条数据
                    KLineEntity oldFirstData = currentKlineData.get(0);
                    long oldFirstDataMsec = oldFirstData.getMsec();
                    List<KLineEntity> addDataList = new ArrayList<>();
                    for (int i = newKlineDatas.size()-1; i>=0 ;i--){
                        long newDataMsec = newKlineDatas.get(i).getMsec();
                        if (newDataMsec < oldFirstDataMsec){
                            addDataList.addAll(newKlineDatas.subList(0, i + 1));
                            break;
                        } else if (newDataMsec == oldFirstDataMsec){
                            currentKlineData.remove(oldFirstData);
                            addDataList.addAll(newKlineDatas.subList(0, i + 1));
                            break;
                        }
                    }
                    currentKlineData.addAll(0,addDataList);
                } else {
                    //{K线数据累加：去重，遍历接口返回的数据，如果有在时间刻度大于本地最后一个数据的，存入插入集合，如果相等，则移除现有的，保留接口返回的}
                    List<KLineEntity> addDataList = new ArrayList<>();
                    KLineEntity oldLastData = currentKlineData.get(currentKlineData.size()-1);
                    long oldLastDataMsec = oldLastData.getMsec();
                    for (int i = 0;i < newKlineDatas.size(); i++){
                        long newDataMsec = newKlineDatas.get(i).getMsec();
                        if (newDataMsec > oldLastDataMsec) {
                            klineReplaceData(addDataList,newKlineDatas.get(i));
                        } else if (newDataMsec == oldLastDataMsec){
                            //相等则进行数据更新，用新数据换旧数据
                            currentKlineData.remove(oldLastData);
                            klineReplaceData(addDataList,newKlineDatas.get(i));
                        }
                    }
                    currentKlineData.addAll(addDataList);
                }
                mhandler.sendEmptyMessage(UPDATE_KLINES);
            } else {
                currentKlineData = newKlineDatas;
                mhandler.sendEmptyMessage(SHOW_KLINE);
                // Older history is fetched right after the first draw. Its response returns here
                // with isLInKlineData true and takes the merge branch, so this call is not
                // repeated.
                getKlineHistory();
            }
            // On this path the start time becomes the newest line's id.
            from = list.get(list.size()-1).getId();   //记录最新K线的时间
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the pending entry with the same msec, so the later line wins, or appends item if
     * there is none; a null list or item is ignored. For example, [400] plus 400' gives [400'],
     * and plus 500 gives [400,500].
     */
    private void klineReplaceData(List<KLineEntity> newQuoteKlineDataList,KLineEntity item){
        if (newQuoteKlineDataList == null || item == null){
            return;
        }
        if (newQuoteKlineDataList.size() > 0){
            boolean hasReplace = false;
            for (int i=0;i<newQuoteKlineDataList.size();i++){
                if (newQuoteKlineDataList.get(i) != null && newQuoteKlineDataList.get(i).getMsec() == item.getMsec()){
                    newQuoteKlineDataList.set(i,item);
                    hasReplace = true;
                    break;
                }
            }
            if (!hasReplace){
                newQuoteKlineDataList.add(item);
            }
        } else {
            newQuoteKlineDataList.add(item);
        }
    }

    /**
     * Callbacks the presenter drives. startRequestKline and completeRequestKline bracket each
     * subscription, showKline draws a full list, updateKlines redraws after a merge, updateKline
     * takes one line, and clearKline empties the chart on an interval change.
     */
    public interface KlineFragmentUI extends AppUI {
        void startRequestKline();
        void completeRequestKline();
        void showKline(final List<KLineEntity> kLineEntities);
        void updateKlines(List<KLineEntity> entities);
        void updateKline(KLineEntity value);
        void clearKline();
    }
}
