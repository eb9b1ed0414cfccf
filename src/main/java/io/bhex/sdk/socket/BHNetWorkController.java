package io.bhex.sdk.socket;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.IParams;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * BH counterpart of GSNetWorkController. Observers are grouped by the request's subKey() (the
 * topic, e.g. "realtimes", or the kline history key); a group shares one socket subscription.
 * While the socket is not open, a timer polls each group's HTTP params every 3 s (first at once)
 * and hands the result to every observer of the group. A request under an existing key with other
 * content (e.g. another symbol) replaces the group.
 */
public class BHNetWorkController {

    private static final long POLL_PERIOD = 3000;

    /**
     * One observer's request. All entries of a group carry the same request.
     */
    static class NetWorkRequestData<T> {
        WebSocketBaseBean request;
        String requestJson;
        IParams httpParam;
        Class<T> responseClass;
        NetWorkObserver<T> observer;
    }

    private BHSocketController mSocketClient;
    private final ConcurrentHashMap<String, List<NetWorkRequestData>> requestMap = new ConcurrentHashMap<>();
    private Timer timer;

    public BHNetWorkController(String socketUrl, boolean needLogin) {
        mSocketClient = new BHSocketController(socketUrl, needLogin);
    }

    public synchronized void release() {
        stopTimer();
        if (mSocketClient != null) {
            mSocketClient.release();
        }
        mSocketClient = null;
        requestMap.clear();
    }

    public synchronized <T> void SubRequestNetwork(WebSocketBaseBean request, IParams httpParam, Class<T> responseClass,
                                                   NetWorkObserver<T> observer) {
        if (request == null) {
            return;
        }
        final String key = request.subKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String requestJson = new Gson().toJson(request);
        List<NetWorkRequestData> group = requestMap.get(key);
        if (group != null && !group.isEmpty() && !requestJson.equals(group.get(0).requestJson)) {
            // Another stream under the same name: the new one replaces it.
            UnSubRequestNetWork(key);
            group = null;
        }

        NetWorkRequestData<T> reqData = new NetWorkRequestData<>();
        reqData.request = request;
        reqData.requestJson = requestJson;
        reqData.httpParam = httpParam;
        reqData.responseClass = responseClass;
        reqData.observer = observer;

        if (group == null) {
            final List<NetWorkRequestData> newGroup = new CopyOnWriteArrayList<>();
            newGroup.add(reqData);
            requestMap.put(key, newGroup);
            final boolean once = "req".equals(request.event);
            if (mSocketClient != null) {
                mSocketClient.sub(key, request, responseClass, new SocketResponseHandler<T>() {
                    @Override
                    public void onSuccess(T response) {
                        // Late frames of a replaced or dropped group are ignored.
                        if (requestMap.get(key) != newGroup) {
                            return;
                        }
                        if (once) {
                            requestMap.remove(key, newGroup);
                        }
                        showUI(newGroup, response);
                    }

                    @Override
                    public void onFailed(String error) {
                        if (requestMap.get(key) == newGroup) {
                            showError(newGroup, error);
                        }
                    }
                });
            }
        } else {
            for (NetWorkRequestData item : group) {
                if (item.observer == observer) {
                    return;
                }
            }
            group.add(reqData);
        }

        if (timer == null) {
            startTimer();
        }
    }

    /**
     * Drops every observer under key and ends its socket subscription.
     */
    public synchronized void UnSubRequestNetWork(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        requestMap.remove(key);
        if (mSocketClient != null) {
            mSocketClient.unSub(key);
        }
    }

    @SuppressWarnings("unchecked")
    private static void showUI(List<NetWorkRequestData> group, Object response) {
        for (NetWorkRequestData item : group) {
            if (item.observer != null) {
                item.observer.onShowUI(response);
            }
        }
    }

    private static void showError(List<NetWorkRequestData> group, String error) {
        for (NetWorkRequestData item : group) {
            if (item.observer != null) {
                item.observer.onError(error);
            }
        }
    }

    private synchronized void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                BHSocketController client = mSocketClient;
                if (client != null && client.isOpen()) {
                    return;
                }
                for (String key : requestMap.keySet()) {
                    List<NetWorkRequestData> group = requestMap.get(key);
                    if (group == null || group.isEmpty()) {
                        continue;
                    }
                    NetWorkRequestData first = group.get(0);
                    boolean once = "req".equals(first.request.event);
                    if (first.httpParam != null) {
                        poll(key, first, group, once);
                    }
                    if (once && first.httpParam != null) {
                        // A one-shot request is asked once; the reply still reaches the group.
                        requestMap.remove(key, group);
                        if (client != null) {
                            client.unSub(key);
                        }
                    }
                }
            }
        }, 0, POLL_PERIOD);
    }

    /**
     * Asks the HTTP fallback; the answer goes to the group if it is still subscribed (a one-shot
     * group always gets it).
     */
    @SuppressWarnings("unchecked")
    private void poll(final String key, NetWorkRequestData first, final List<NetWorkRequestData> group, final boolean once) {
        HttpUtils.getInstance().request(first.httpParam, first.responseClass, new SimpleResponseListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                if (once || requestMap.get(key) == group) {
                    showUI(group, response);
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (once || requestMap.get(key) == group) {
                    showError(group, error != null ? error.getMessage() : "");
                }
            }
        });
    }

    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }
}
