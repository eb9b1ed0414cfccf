package io.bhex.sdk.socket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.RateAndLocalManager;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * OkHttp WebSocket client of a BH socket (quote or trade), the BH counterpart of
 * GSSocketController. Subscriptions are kept by key and sent again on every open; a push goes to
 * every subscription whose topic (and symbol, when both have one) matches. Heartbeat: a ping every
 * 11 s, and no frame at all since the previous tick closes the link; any close reconnects after
 * 3 s until release().
 */
public class BHSocketController extends BaseSocketController {

    private static final String TAG = "BHSocketController";
    private static final long HEART_BEAT_RATE = 11 * 1000;
    private static final long PING_TIMEOUT = 10 * 1000;
    private static final long RECONNECT_DELAY = 3000;

    /**
     * One registered subscription.
     */
    static class SubEntry<T> {
        WebSocketBaseBean request;
        Class<T> responseClass;
        SocketResponseHandler<T> handler;
    }

    private final String mUrl;
    private final boolean mNeedLogin;
    private final ConcurrentHashMap<String, SubEntry> subMap = new ConcurrentHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            connectSocket();
        }
    };

    private volatile WebSocket socketClient;
    private volatile boolean bOpen = false;
    private volatile boolean bConnecting = false;
    private volatile boolean bReleased = false;
    private volatile boolean bSendPing = false;
    private long pingTime = 0L;
    private Timer timer;

    public BHSocketController(String url, boolean needLogin) {
        mUrl = url;
        mNeedLogin = needLogin;
        connectSocket();
    }

    @Override
    public boolean isOpen() {
        return socketClient != null && bOpen;
    }

    @Override
    public boolean isConnecting() {
        return socketClient != null && bConnecting;
    }

    /**
     * Registers the request under key (replacing what was there) and sends it.
     */
    public <T> void sub(String key, WebSocketBaseBean request, Class<T> responseClass, SocketResponseHandler<T> handler) {
        if (TextUtils.isEmpty(key) || request == null) {
            return;
        }
        SubEntry<T> entry = new SubEntry<>();
        entry.request = request;
        entry.responseClass = responseClass;
        entry.handler = handler;
        subMap.put(key, entry);
        SendMessageWebSocket(new Gson().toJson(request));
    }

    /**
     * Drops the subscription under key and tells the server with event "cancel".
     */
    public void unSub(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SubEntry entry = subMap.remove(key);
        if (entry != null && entry.request != null && !"req".equals(entry.request.event)) {
            WebSocketBaseBean cancel = new WebSocketBaseBean();
            cancel.topic = entry.request.topic;
            cancel.symbol = entry.request.symbol;
            cancel.event = "cancel";
            SendMessageWebSocket(new Gson().toJson(cancel));
        }
    }

    /**
     * Sends when open; otherwise starts a connect (the frame is dropped, registered
     * subscriptions are sent again on open).
     */
    @Override
    public void SendMessageWebSocket(String message) {
        if (isOpen()) {
            if (!TextUtils.isEmpty(message)) {
                Log.d(TAG, "SendMessageWebSocket " + message);
                socketClient.send(message);
            }
        } else if (!isConnecting()) {
            connectSocket();
        }
    }

    private synchronized void connectSocket() {
        if (bReleased) {
            return;
        }
        if (timer == null) {
            startTimer();
        }
        if (mNeedLogin && !UserInfo.isLogin()) {
            return;
        }
        if (isOpen() || isConnecting()) {
            return;
        }
        OkHttpClient client = HttpUtils.getInstance().getHttpClient();
        if (client == null) {
            return;
        }
        Request.Builder builder = new Request.Builder().url(mUrl);
        builder.addHeader("nett", DevicesUtil.GetNetworkType(CApplication.getInstance()));
        builder.addHeader("userId", UserInfo.getUserInfo() != null && !TextUtils.isEmpty(UserInfo.getUserInfo().getUserId())
                ? UserInfo.getUserInfo().getUserId() : "");
        String language = RateAndLocalManager.GetInstance(CApplication.getInstance()).getCurLocalLanguage();
        if (!TextUtils.isEmpty(language)) {
            builder.addHeader("Accept-Language", language);
        }
        bOpen = false;
        bConnecting = true;
        socketClient = client.newWebSocket(builder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // The lock waits for connectSocket to store socketClient.
                synchronized (BHSocketController.this) {
                    if (webSocket != socketClient) {
                        return;
                    }
                    bSendPing = false;
                    bOpen = true;
                    bConnecting = false;
                    // Subscriptions survive reconnects: send them all again.
                    for (SubEntry entry : subMap.values()) {
                        SendMessageWebSocket(new Gson().toJson(entry.request));
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (webSocket != socketClient) {
                    return;
                }
                bSendPing = false;
                handleFrame(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                bSendPing = false;
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (isCurrent(webSocket)) {
                    onClose(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (isCurrent(webSocket)) {
                    onClose(response != null ? response.code() : -2,
                            response != null ? response.message() : String.valueOf(t != null ? t.getMessage() : ""));
                }
            }
        });
    }

    /**
     * False for callbacks of a socket that was replaced or released.
     */
    private synchronized boolean isCurrent(WebSocket webSocket) {
        return webSocket == socketClient;
    }

    private void handleFrame(String message) {
        try {
            Gson gson = new Gson();
            WebSocketBaseBean frame = gson.fromJson(message, WebSocketBaseBean.class);
            if (frame == null) {
                return;
            }
            // A server ping gets the same value back as pong; our pings' pongs need nothing.
            if (!TextUtils.isEmpty(frame.ping)) {
                WebSocketBaseBean pong = new WebSocketBaseBean();
                pong.pong = frame.ping;
                SendMessageWebSocket(gson.toJson(pong));
                return;
            }
            if (!TextUtils.isEmpty(frame.pong) || TextUtils.isEmpty(frame.topic)) {
                return;
            }
            for (Map.Entry<String, SubEntry> item : subMap.entrySet()) {
                SubEntry entry = item.getValue();
                if (entry == null || entry.handler == null || !matches(entry.request, frame)) {
                    continue;
                }
                entry.handler.sendSuccessMessage(gson.fromJson(message, entry.responseClass));
                // A "req" is answered once.
                if ("req".equals(entry.request.event)) {
                    subMap.remove(item.getKey(), entry);
                }
            }
        } catch (Exception e) {
            // One bad frame must not stop the following ones.
            DebugLog.e(TAG, "bad frame " + e.getMessage());
        }
    }

    /**
     * Same topic; same symbol when both name one (a comma list in the request matches any of its
     * symbols); a "req" only takes a reply with event "req", a stream never does.
     */
    private static boolean matches(WebSocketBaseBean request, WebSocketBaseBean frame) {
        if (request == null || request.topic == null || !request.topic.equalsIgnoreCase(frame.topic)) {
            return false;
        }
        boolean isReq = "req".equals(request.event);
        if (isReq != "req".equals(frame.event)) {
            return false;
        }
        if (TextUtils.isEmpty(request.symbol) || TextUtils.isEmpty(frame.symbol)) {
            return true;
        }
        if (request.symbol.equalsIgnoreCase(frame.symbol)) {
            return true;
        }
        for (String symbol : request.symbol.split(",")) {
            if (symbol.trim().equalsIgnoreCase(frame.symbol)) {
                return true;
            }
        }
        return false;
    }

    private void onClose(int code, String reason) {
        DebugLog.d(TAG, "onClose " + mUrl + " " + code + " " + reason);
        bOpen = false;
        bConnecting = false;
        bSendPing = false;
        for (SubEntry entry : subMap.values()) {
            if (entry != null && entry.handler != null) {
                entry.handler.sendErrorMessage(reason);
            }
        }
        if (!bReleased) {
            // Several closes in a row still give one reconnect.
            mHandler.removeCallbacks(reconnectTask);
            mHandler.postDelayed(reconnectTask, RECONNECT_DELAY);
        }
    }

    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isOpen()) {
                    // Closed and not connecting (e.g. login came later): try again.
                    if (!isConnecting()) {
                        mHandler.post(reconnectTask);
                    }
                    return;
                }
                WebSocketBaseBean ping = new WebSocketBaseBean();
                ping.ping = String.valueOf(System.currentTimeMillis());
                SendMessageWebSocket(new Gson().toJson(ping));
                if (bSendPing && System.currentTimeMillis() - pingTime > PING_TIMEOUT) {
                    // Nothing came in for a whole tick: drop the link, onClose reconnects.
                    bSendPing = false;
                    WebSocket dead;
                    synchronized (BHSocketController.this) {
                        dead = socketClient;
                        socketClient = null;
                    }
                    onClose(-3, "local ping timeout");
                    if (dead != null) {
                        dead.cancel();
                    }
                } else {
                    bSendPing = true;
                    pingTime = System.currentTimeMillis();
                }
            }
        }, HEART_BEAT_RATE, HEART_BEAT_RATE);
    }

    @Override
    public synchronized void release() {
        bReleased = true;
        mHandler.removeCallbacks(reconnectTask);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        WebSocket client = socketClient;
        socketClient = null;
        bOpen = false;
        bConnecting = false;
        if (client != null) {
            client.cancel();
        }
        subMap.clear();
    }
}
