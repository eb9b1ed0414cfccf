/*
 * Builds a depth-chart view of the book from EventBus depth events. onMessageEvent takes the
 * DeepCopy result of each event and merges it into mapA and mapB, which persist between events.
 * The merged levels become numerically sorted lists, and mergeData trims them so both sides span
 * the same price range before showDepthView. Events are received only between onStart and onStop,
 * on the main thread.
 */
package io.bhex.app.kline.presenter;

import android.text.TextUtils;

import io.bhex.app.base.AppUI;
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
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DepthViewPresenter extends BaseFragmentPresenter<DepthViewPresenter.DepthViewUI> {
    private DepthDataBean data;

    @Override
    public void onUIReady(BaseCoreActivity activity, DepthViewUI depthViewUI) {
        super.onUIReady(activity, depthViewUI);
    }

    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Price key to level list for each side, carried across events; sortData replaces each map
     * with a numerically ordered TreeMap.
     */
    Map<String, Object> mapA = new TreeMap<>();
    Map<String, Object> mapB = new TreeMap<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DepthDataBean messageEvent) {
        if (messageEvent == null) {
            return;
        }

        DepthDataBean data = (DepthDataBean) DeepCopy.copy(messageEvent);
        List<List<String>> A;
        List<List<String>> B;
        // Null sides become empty lists so sortData can loop over them.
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
        // The event's f flag is passed as isFullDepth.
        DepthDataBean localData = sortData(data,messageEvent.f);
        data = mergeData(localData);

        getUI().showDepthView(data);
    }

    // Trims the wider side so both sides of the depth chart cover the same price span
    private DepthDataBean mergeData(DepthDataBean data) {
        // Lists arrive sorted ascending by price, so index 0 is the lowest and the last index the
        // highest. An empty side keeps "0" at both ends and a span of zero.
        List<List<String>> A = data.getA();
        List<List<String>> B = data.getB();
        String Amax = "0";
        String Amin = "0";
        float Af;
        float Asub;
        if (A != null && A.size() > 0){
            Amax = A.get(A.size()-1).get(0);
            Amin = A.get(0).get(0);
        }

        Af = new BigDecimal(Amin).floatValue();
        Asub = new BigDecimal(Amax).subtract(new BigDecimal(Amin)).floatValue();

        String Bmax = "0";
        String Bmin = "0";
        float BSub;
        float Bf;

        if (B != null && B.size() > 0){
            Bmax = B.get(B.size()-1).get(0);
            Bmin = B.get(0).get(0);
        }

        Bf = new BigDecimal(Bmax).floatValue();
        BSub = new BigDecimal(Bmax).subtract(new BigDecimal(Bmin)).floatValue();
        // Trimming needs the narrower side to have more than one level, and equal spans change
        // nothing. Example: A at 100, 101, 105 gives Af 100 and Asub 5; B at 97, 98, 99 gives Bf
        // 99 and BSub 2. A is wider, so levels above 102 go, leaving 100 and 101, and ["102.0",
        // "0"] is appended as the boundary.
        if (Asub > BSub && B.size() > 1){
            for (int i = A.size()-1;i>=0;i--){
                String Anode = A.get(i).get(0);
                if (new BigDecimal(Anode).floatValue() > Af+BSub){
                    A.remove(i);
                }
            }
            if (A.size() > 0){
                Amax = A.get(A.size()-1).get(0);
                float Amaxf = new BigDecimal(Amax).floatValue();
                if (Amaxf != Af+BSub) {
                    List<String> tt = new ArrayList<>();
                    tt.add(String.valueOf(Af+BSub));
                    tt.add("0");
                    A.add(tt);
                }
            }
        }else if(Asub < BSub && A.size() > 1){
            // Mirrors the branch above: B keeps levels from Bf - Asub upward, and a zero-quantity
            // boundary is inserted at index 0 so ascending order holds.
            for (int i = B.size()-1;i>=0;i--){
                String Bnode = B.get(i).get(0);
                if (new BigDecimal(Bnode).floatValue() < Bf-Asub){
                    B.remove(i);
                }
            }
            if (B.size() > 0){
                Bmin = B.get(0).get(0);
                float Bminf = new BigDecimal(Bmin).floatValue();
                if (Bminf != Bf-Asub) {
                    List<String> tt = new ArrayList<>();
                    tt.add(String.valueOf(Bf - Asub));
                    tt.add("0");
                    B.add(0, tt);
                }
            }
        }
        return data;
    }

    private DepthDataBean sortData(DepthDataBean dataOriginal,boolean isFullDepth){
        // A full snapshot clears both maps; otherwise the event's levels update what is already
        // stored.
        if (isFullDepth){
            mapA.clear();
            mapB.clear();
        }
        for (List<String> s : dataOriginal.getA()) {
            String qty = s.get(1);
            // A positive quantity stores or replaces the level under its price key; zero or empty
            // removes it.
            float fqty = TextUtils.isEmpty(qty)?0:Float.valueOf(qty);
            if(fqty > 0)
                mapA.put(s.get(0), s);
            else{
                mapA.remove(s.get(0));
            }
        }
        for (List<String> s : dataOriginal.getB()) {
            String qty = s.get(1);
            float fqty = TextUtils.isEmpty(qty)?0:Float.valueOf(qty);
            if(fqty > 0)
                mapB.put(s.get(0), s);
            else{
                mapB.remove(s.get(0));
            }
        }

        // Reassigning keeps the numeric comparator on the maps, so later puts and removes match
        // keys by numeric value. An empty map comes back as a plain TreeMap.
        mapA = sortMapByKey(mapA);
        mapB = sortMapByKey(mapB);

        Iterator it;

        List<List<String>> listA = new ArrayList<>();
        it = mapA.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            listA.add((List<String>) mapA.get(key));
        }
        dataOriginal.setA(listA);

        List<List<String>> listB = new ArrayList<>();
        it = mapB.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            listB.add((List<String>) mapB.get(key));
        }
        dataOriginal.setB(listB);

        return dataOriginal;
    }

    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            // Empty keys compare as 0.
            String qty1Str = TextUtils.isEmpty(o1)?"0":o1;
            String qty2Str = TextUtils.isEmpty(o2)?"0":o2;
            return  new BigDecimal(qty1Str).compareTo(new BigDecimal(qty2Str));
        }
    }

    /**
     * Keys equal in value, such as "2.0" and "2.00", collapse into one entry holding the later
     * value.
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return new TreeMap<>();
        }
        Map<String, Object> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    public interface DepthViewUI extends AppUI {
        void showDepthView(Map<String, String> a, Map<String, String> b);

        void showDepthView(DepthDataBean depthData);

        void getDepthDataFailed(String errorCode);
    }
}
