/*
 * Turns depth events from the EventBus into a grouped, numerically sorted order book for the UI,
 * at most once per timer tick. onMessageEvent only stores the newest bean; a Timer posts
 * DEPTH_DEAL to a Handler every nPeriod ms, and handleDepthReceive merges that bean into
 * sourceMapA and sourceMapB, groups levels with zipData and sorts them with sortMapByKey before
 * calling showDepthView. The source maps persist between ticks, so partial updates build on
 * earlier ones. The handler must exist before startTimer runs; onPause cancels the timer and
 * onResume restarts it.
 */
package io.bhex.app.kline.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.utils.copy.DeepCopy;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.quote.bean.DepthDataBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookListFragmentPresenter extends BaseFragmentPresenter<BookListFragmentPresenter.EntrustOrderUI> {

    private static final String TAG = BookListFragmentPresenter.class.getSimpleName();
    private DepthDataBean currentDepthData;
    private DepthDataBean lastDepthData;
    private final int DEPTH_DEAL = 0x01;
    private TimerTask task;
    private Timer timer ;   //定时器
    private Handler mHandler;
    /**
     * Tick period in ms; startTimer delays the first tick by 50 ms.
     */
    private static final  int nPeriod=1000;

    /**
     * Price string to level list per side, kept between ticks in plain String order; numeric order
     * comes later from sortMapByKey.
     */
    Map<String, List<String>> sourceMapA = new TreeMap<>();
    Map<String, List<String>> sourceMapB = new TreeMap<>();

    @Override
    public void onResume() {
        // Restarts only after onUIReady has built the handler and onPause has cleared the timer.
        if (mHandler != null && timer == null) {
            startTimer();
        }
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, EntrustOrderUI EntrustOrderUI) {
        super.onUIReady(activity, EntrustOrderUI);

        // A no-argument Handler uses the looper of the thread running onUIReady, so
        // handleDepthReceive runs there, not on the Timer thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case DEPTH_DEAL:
                        handleDepthReceive();
                        break;
                    default:
                        break;
                }
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        startTimer();
    }

    private void startTimer() {
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(DEPTH_DEAL);
            }
        };
        timer.schedule(task, 50, nPeriod);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            // Nulling the field lets onResume see that a new timer is needed, since a cancelled
            // Timer cannot be scheduled again.
            timer.cancel();
            timer = null;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DepthDataBean message) {
        if (message == null) {
            return;
        }
        // Events arriving between two ticks overwrite each other; only the last one reaches
        // handleDepthReceive.
        lastDepthData = message;
    }

    private void handleDepthReceive() {
        if (lastDepthData == null) {
            return;
        }
        DepthDataBean data = (DepthDataBean) DeepCopy.copy(lastDepthData);
        // With the pending bean cleared, a tick without a new event returns at once.
        lastDepthData = null;

        List<List<String>> listA = data.getA();
        List<List<String>> listB = data.getB();
        List<List<String>> A;
        List<List<String>> B;

        // Null sides become empty lists so the loops in sortData have something to iterate.
        if (data.getA() != null) {
            A = data.getA();
        } else {
            A = new ArrayList<>();
        }
        if (data.getB() != null) {
            B = data.getB();
        } else {
            B = new ArrayList<>();
        }

        data.setA(A);
        data.setB(B);

        // Saved before sortData replaces data's lists, so mergerData rebuilds from the ungrouped
        // levels.
        currentDepthData = (DepthDataBean) DeepCopy.copy(data);

        DepthDataBean zipedData = sortData(data, data.f);
        getUI().showDepthView(zipedData);
    }

    /**
     * Reapplies the saved levels with isFullDepth false, which leaves the source maps holding the
     * same levels, then regroups them with the UI's current getDigitNum.
     */
    public void mergerData() {
        if (currentDepthData != null) {
            DepthDataBean zipedData = sortData((DepthDataBean) DeepCopy.copy(currentDepthData), false);
            getUI().showDepthView(zipedData);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private DepthDataBean sortData(DepthDataBean dataOriginal, boolean isFullDepth) {
        try {
            // A full snapshot replaces each side; otherwise the levels merge into whatever earlier
            // ticks left.
            if (isFullDepth){
                sourceMapA.clear();
                sourceMapB.clear();
            }
            for (List<String> s : dataOriginal.getA()) {
                String qty = s.get(1);
                // A positive quantity stores or replaces the level; zero or empty removes it by
                // exact price string, so ["100.5", "0"] deletes "100.5" but not "100.50".
                float fqty = TextUtils.isEmpty(qty)?0:Float.valueOf(qty);
                if(fqty > 0)
                    sourceMapA.put(s.get(0), s);
                else{
                    sourceMapA.remove(s.get(0));
                }
            }
            for (List<String> s : dataOriginal.getB()) {
                String qty = s.get(1);
                float fqty = TextUtils.isEmpty(qty)?0:Float.valueOf(qty);
                if(fqty > 0)
                    sourceMapB.put(s.get(0), s);
                else{
                    sourceMapB.remove(s.get(0));
                }
            }
            Map<String, List<String>> prizeA = zipData(sourceMapA, true);
            Map<String, List<String>> prizeB = zipData(sourceMapB, false);
            Map<String, List<String>> sortedMapA = sortMapByKey(prizeA);
            Map<String, List<String>> sortedMapB = sortMapByKey(prizeB);

            Iterator it;

            List<List<String>> listA = new ArrayList<>();
            it = sortedMapA.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                listA.add(sortedMapA.get(key));
            }
            dataOriginal.setA(listA);

            List<List<String>> listB = new ArrayList<>();
            it = sortedMapB.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                listB.add(sortedMapB.get(key));
            }
            dataOriginal.setB(listB);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataOriginal;
    }

    // Groups price levels to the display precision and sums their quantities
    private Map<String, List<String>> zipData(Map<String, List<String>> datas, boolean roundUp) {
        // scale is the digit count passed to NumberUtils when rounding each price key; the A side
        // rounds up and the B side rounds down.
        int scale = getUI().getDigitNum();
        float pricePrecision = getUI().getDigitNum2();
        String digitNum = getUI().getDigitStr();

        Map<String, List<String>> result = new TreeMap<>();
        Iterator it;
        it = datas.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object keyTemp;
            if(roundUp) {
                keyTemp = NumberUtils.roundUpString((String) key, scale);
            }else{
                keyTemp = NumberUtils.roundDownString((String) key, scale);
            }

            float q = Float.valueOf(datas.get(key).get(1));
            List<String> data;
            // The first level to reach a grouped key adds a fresh copy of its list, so the source
            // map is not altered; later levels only add their quantity at index 1. If "100.12"
            // (qty 2) and "100.18" (qty 3) both round to "100.1", the entry keeps the first list's
            // price string and its quantity becomes "5.0".
            if (result.get(keyTemp) == null) {
                data = new ArrayList<>();
                for (String val : datas.get(key)) {
                    data.add(val);
                }
            } else {
                String tempKeyVal = result.get(keyTemp).get(1);

                if (TextUtils.isEmpty(tempKeyVal)){
                    tempKeyVal = "0";
                }
                float fVal = Float.valueOf(tempKeyVal);
                data = result.get(keyTemp);
                data.set(1,(fVal+q)+"");
            }
            result.put((String) keyTemp, data);
        }
        return result;
    }
    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String qty1Str, String qty2Str) {
            return new BigDecimal(qty1Str).compareTo(new BigDecimal(qty2Str));
        }
    }
    public static Map<String, List<String>> sortMapByKey(Map<String, List<String>> map) {
        if (map == null || map.isEmpty()) {
            return new TreeMap<>();
        }
        // Uses DepthViewPresenter's comparator, which compares keys as BigDecimal and treats empty
        // keys as 0, so "9.5" sorts before "10". Keys of equal value, such as "1.0" and "1.00",
        // collapse into one entry holding the later value.
        Map<String, List<String>> sortMap = new TreeMap<>(new DepthViewPresenter.MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Callbacks the presenter relies on: showDepthView receives the grouped book, and getDigitNum
     * gives the grouping scale.
     */
    public interface EntrustOrderUI extends AppUI {
        void showDepthView(DepthDataBean depthData);

        void getDepthDataFailed(String errorCode);

        int getDigitNum();
        float getDigitNum2();
        String getDigitStr();
    }
}
