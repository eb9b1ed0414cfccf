/*
 * Keeps one OkHttp WebSocket to a business endpoint and routes its JSON replies to registered
 * callbacks. sub serializes a GSWebSocketBaseBean with a fresh call id, sends it, and stores it in
 * requestMap. HandlerSocketMessage matches each incoming frame to an entry by id, or by topic and
 * api, and answers server pings with a pong. connectSocket builds the socket with network, user
 * and language headers, and its listener resubscribes every stored entry on open. On close,
 * failure or a missed heartbeat, onClose reports the reason to every handler and posts a reconnect
 * to mHandler three seconds later, while a single-thread executor pings every eleven seconds until
 * release.
 */
package io.bhex.sdk.socket;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.datamanager.RateAndLocalManager;

import java.nio.channels.NotYetConnectedException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class GSBusinessWebSocketController extends BaseSocketController {
    /**
     * Period in milliseconds of the heartbeat task, used both as its first delay and as the gap
     * between later runs.
     */
    private static final int HEART_BEAT_RATE = 11 * 1000;
    private volatile WebSocket webSocketClient;
    private volatile ScheduledThreadPoolExecutor heartBeatExecutor;
    /**
     * Wall-clock time of the heartbeat tick that last set sendPing; the next tick compares the
     * current time against it to detect a silent connection.
     */
    private volatile long pingTime;
    /**
     * Source of request ids. It starts at 0, so the first subscription gets id 0.
     * HandlerSocketMessage looks up only ids above zero, so replies carrying id 0 are matched by
     * topic and api instead.
     */
    private AtomicInteger mCallID = new AtomicInteger(0);
    /**
     * Message code under which reconnects are posted; onClose and release both remove pending
     * reconnects by this code.
     */
    private int RECONNECT_MESSAGE = 0x01;
    /**
     * When true, connectSocket does nothing while UserInfo reports no login, so such a controller
     * stays unconnected while the user is logged out.
     */
    private boolean mNeedLogin = false;

    private final String url;
    /**
     * Set by the listener's onOpen and cleared on close, on failure and in onClose; read through
     * isOpen to decide between sending and reconnecting.
     */
    private volatile boolean open = false;
    /**
     * Set once a socket object has been created, and cleared only by onOpen; SendMessageWebSocket
     * checks it so it does not start a second connection while one is pending.
     */
    private volatile boolean connecting = false;
    /**
     * Set by a heartbeat tick and cleared by any received frame or closing event; if it is still
     * true at the next tick, nothing arrived in between.
     */
    private volatile boolean sendPing = false;

    /**
     * The no-argument Handler is bound to the looper of the thread that built this controller, so
     * each reconnect message runs connectSocket on that thread with the stored url.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RECONNECT_MESSAGE) {
                connectSocket(url);
            }
        }
    };

    /**
     * Returns false whenever no socket object exists, even if the open flag is still set, as after
     * release clears the client.
     */
    public boolean isOpen() {
        if (webSocketClient == null) {
            return false;
        }
        return open;
    }

    public boolean isConnecting() {
        if (webSocketClient == null) {
            return false;
        }
        return connecting;
    }

    //hold all api to match the response
    private Map<Long, GSBusinessSocketResponse> requestMap = new ConcurrentHashMap<>();

    /**
     * The url and needLogin flag are stored before connecting because connectSocket reads
     * mNeedLogin and the reconnect handler reuses url.
     */
    public GSBusinessWebSocketController(String url, boolean needLogin) {
        //初始化socket
        this.url = url;
        mNeedLogin = needLogin;
        connectSocket(url);
    }


    /**
     * When a handler is given, the bean is registered under its new id so that replies and later
     * resubscribes can find it. A null bean sends nothing and returns the id that would be issued
     * next. If the socket is not open, the send only triggers a connect and the text is not
     * queued; a registered bean still reaches the server through resub once onOpen fires.
     */
    public <T> int sub(GSWebSocketBaseBean socketMessage, Class<T> responseClass, SocketResponseHandler<T> handlerResponse) {
        if (socketMessage == null) {
            return mCallID.get();
        }
        // The id is written into the caller's bean, so the JSON frame and the requestMap key carry
        // the same value.
        socketMessage.id = (long) mCallID.getAndIncrement();
        Gson gson = new Gson();
        String message = gson.toJson(socketMessage);
        SendMessageWebSocket(message);

        if (handlerResponse != null) {
            registerSocketApi(socketMessage, responseClass, handlerResponse);
        }
        // This is the id just assigned, the same key that unSub(int) takes.
        return (int) socketMessage.id;
    }

    /**
     * Unsubscribes with the caller's own bean. It sets type 1 on that object, sends it, and then
     * drops the registration with the same id if the stored topic matches.
     */
    public <T> void unSub(GSWebSocketBaseBean socketMessage) {
        if (socketMessage == null) {
            return;
        }
        socketMessage.type = 1;

        Gson gson = new Gson();
        String message = gson.toJson(socketMessage);
        SendMessageWebSocket(message);

        unRegisterSocketApi(socketMessage);
    }

    /**
     * Rebuilds an unsubscribe frame from the stored entry, setting type 1 and copying only topic
     * and api; an id that is not registered does nothing.
     */
    public <T> void unSub(int callId) {
        if (requestMap.containsKey((long) callId)) {
            GSBusinessSocketResponse localSocketBeanResponse = requestMap.get((long) callId);
            GSWebSocketBaseBean socketMessage = new GSWebSocketBaseBean();
            socketMessage.type = 1;
            socketMessage.topic = localSocketBeanResponse.socketBaseBean.topic;
            socketMessage.api = localSocketBeanResponse.socketBaseBean.api;

            Gson gson = new Gson();
            String message = gson.toJson(socketMessage);
            SendMessageWebSocket(message);
            unRegisterSocketApi(localSocketBeanResponse.socketBaseBean);
        }
    }

    // 注册接口要订阅的Topic
    public <T> void registerSocketApi(GSWebSocketBaseBean socketBaseBean, Class<T> responseClass, SocketResponseHandler<T> handler) {
        // A second registration under the same id replaces the first, so the earlier handler stops
        // receiving replies; the log line records this.
        if (requestMap.containsKey(socketBaseBean.id)) {
            Log.e("socket", "error registerSocketApi id " + socketBaseBean.id);
            requestMap.remove(socketBaseBean.id);
        }

        GSBusinessSocketResponse localBusinessResponse = new GSBusinessSocketResponse<T>();
        localBusinessResponse.socketBaseBean = socketBaseBean;
        localBusinessResponse.responseClass = responseClass;
        localBusinessResponse.handler = handler;
        requestMap.put(socketBaseBean.id, localBusinessResponse);
    }

    public <T> void unRegisterSocketApi(GSWebSocketBaseBean socketMessage) {
        if (socketMessage == null) {
            return;
        }
        if (requestMap.containsKey(socketMessage.id)) {
            GSBusinessSocketResponse localSocketBeanResponse = requestMap.get(socketMessage.id);
            // The entry is removed only when the stored topic equals the given one, ignoring case;
            // a bean whose id now belongs to another topic leaves that entry in place.
            if (localSocketBeanResponse != null
                    && localSocketBeanResponse.socketBaseBean != null
                    && localSocketBeanResponse.socketBaseBean.topic.equalsIgnoreCase(socketMessage.topic)) {
                requestMap.remove(socketMessage.id);
            }
        }

    }

    /**
     * Sends only when a socket exists and is open. Otherwise it starts a connection unless one is
     * already pending, and the message is dropped. Empty text is skipped after the log line.
     */
    public void SendMessageWebSocket(String msg) {

        if (webSocketClient == null || !isOpen()) {
            if (webSocketClient == null || !isConnecting()) {
                connectSocket(url);
            }
        } else {
            Log.d("socket", "SendMessageWebSocket " + msg);

            if (TextUtils.isEmpty(msg)) {
                return;
            }

            try {
                webSocketClient.send(msg);
            } catch (NotYetConnectedException e) {
                Log.e("socket", "SendMessageWebSocket Error", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks from a socket that a later connectSocket replaced, or that release cleared, fail
     * this check, so they cannot mark the current connection closed or schedule a reconnect.
     */
    private synchronized boolean isCurrent(WebSocket webSocket) {
        return webSocket == webSocketClient;
    }

    /**
     * Synchronized so the reconnect handler, the heartbeat thread and senders cannot create two
     * sockets at the same time.
     */
    private synchronized void connectSocket(String mSocketUrl) {
        if (mNeedLogin) {
            if (!UserInfo.isLogin()) {
                return;
            }

        }

        OkHttpClient httpClient = HttpUtils.getInstance().getHttpClient();
        // Without a client from HttpUtils, no socket is built and the connecting flag keeps its
        // previous value.
        if (httpClient == null) {
            return;
        }

        Request.Builder request = new Request.Builder().url(mSocketUrl);
        request.addHeader("nett", DevicesUtil.GetNetworkType(CApplication.getInstance()));

        // The userId header is sent on every connection attempt that reaches this point, with an
        // empty value when no user or user id is known.
        UserInfoBean userInfoBean = UserInfo.getUserInfo();
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getUserId())) {
            request.addHeader("userId", userInfoBean.getUserId());
        } else {
            request.addHeader("userId", "");
        }

        String curLocalLanguage = RateAndLocalManager.GetInstance(CApplication.getInstance()).getCurLocalLanguage();
        if (!TextUtils.isEmpty(curLocalLanguage)) {
            request.addHeader("Accept-Language", curLocalLanguage);
        }

        // Cancelling the previous socket first keeps only one live connection; its later onClosed
        // or onFailure is then ignored through isCurrent.
        if (webSocketClient != null) {
            webSocketClient.cancel();
        }
        webSocketClient = httpClient.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, final Response response) {
                open = true;
                connecting = false;
                sendPing = false;
                // Resends every stored subscription. This restores subscriptions after a reconnect
                // and delivers the ones made while the socket was down.
                if (requestMap != null && requestMap.size() > 0) {
                    resub(requestMap);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, final String message) {
                // Any frame counts as a sign of life for the heartbeat check.
                sendPing = false;
                HandlerSocketMessage(message);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sendPing = false;
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (!isCurrent(webSocket)) {
                    return;
                }
                sendPing = false;
                open = false;
                onClose(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (!isCurrent(webSocket)) {
                    return;
                }
                sendPing = false;
                open = false;
                // -2 marks a failure without an HTTP response; when a handshake response exists,
                // its status code and message are reported instead.
                int errorcode = -2;
                String reason = "";
                if (response != null) {
                    errorcode = response.code();
                    reason = response.message();
                }

                onClose(errorcode, reason);
            }
        });

        // Set after newWebSocket returns; the open flag changes only in listener callbacks and
        // onClose.
        connecting = true;

        // The heartbeat executor survives reconnects. Only the first connect after construction or
        // after release starts one.
        if (heartBeatExecutor == null) {
            startHeartBeatCheck();
        }
    }

    /**
     * Runs on OkHttp's listener thread. A frame carrying ping gets a pong and goes no further.
     * Otherwise a positive id selects the entry directly. A failed lookup or id 0 falls back to
     * scanning every entry for the same topic and api, ignoring case, or for the same api when the
     * frame has no topic. Parse and callback exceptions are caught and printed.
     */
    private <T> void HandlerSocketMessage(final String message) {
        Log.v("socket", "HandlerSocketMessage " + message);
        try {
            Gson gson = new Gson();
            GSWebSocketBaseBean baseBean = gson.fromJson(message, GSWebSocketBaseBean.class);
            if (baseBean != null) {
                if (baseBean.ping != null && !baseBean.ping.isEmpty()) {
                    GSWebSocketBaseBean socketMessage = new GSWebSocketBaseBean();
                    socketMessage.pong = baseBean.ping;
                    SendMessageWebSocket(gson.toJson(socketMessage));
                    return;
                }

                //hold api from response id
                GSBusinessSocketResponse localSocketBeanResponse = null;
                if (baseBean.id > 0) {
                    localSocketBeanResponse = requestMap.get(baseBean.id);
                }

                // A direct id match delivers a parsed object only for type 2 entries; for other
                // types, only a non-zero error_code is passed on in this branch.
                if (localSocketBeanResponse != null && localSocketBeanResponse.handler != null) {
                    if (localSocketBeanResponse.socketBaseBean != null
                            && localSocketBeanResponse.socketBaseBean.topic != null) {
                        localSocketBeanResponse.socketBaseBean.id = baseBean.id;
                        //the data return error exist
                        if (!TextUtils.isEmpty(baseBean.getError_code())
                                && !baseBean.getError_code().equalsIgnoreCase("0")) {
                            // The handler receives error_code and error_info joined without a
                            // separator; for example, code "30001" with info "x" gives "30001x".
                            localSocketBeanResponse.handler.sendErrorMessage(baseBean.getError_code()
                                    + baseBean.getError_info());
                        } else if (localSocketBeanResponse.socketBaseBean.type == 2) {//subonce
                            Object result = new Gson().fromJson(message, localSocketBeanResponse.responseClass);
                            localSocketBeanResponse.handler.sendSuccessMessage(result);
                        }

                        // A type 2 entry serves a single reply: after that reply, whether success
                        // or error, its registration is removed.
                        if (localSocketBeanResponse.socketBaseBean.type == 2) {
                            unRegisterSocketApi(localSocketBeanResponse.socketBaseBean);
                        }
                    }

                } else if (localSocketBeanResponse == null || baseBean.id == 0) {
                    // The ConcurrentHashMap key set tolerates removals by unRegisterSocketApi
                    // during this loop. Several entries can match one frame, and each entry gets
                    // its own parsed copy.
                    for (Long callid : requestMap.keySet()) {
                        localSocketBeanResponse = requestMap.get(callid);
                        if (localSocketBeanResponse != null
                                && localSocketBeanResponse.handler != null
                                && localSocketBeanResponse.socketBaseBean != null
                                && localSocketBeanResponse.socketBaseBean.topic != null
                                && (((localSocketBeanResponse.socketBaseBean.topic.equalsIgnoreCase(baseBean.topic)
                                && localSocketBeanResponse.socketBaseBean.api.equalsIgnoreCase(baseBean.api))
                                || (TextUtils.isEmpty(baseBean.topic) && localSocketBeanResponse.socketBaseBean.api.equalsIgnoreCase(baseBean.api))))
                        ) {
                            if (!TextUtils.isEmpty(baseBean.getError_code())
                                    && !baseBean.getError_code().equalsIgnoreCase("0")) {
                                localSocketBeanResponse.handler.sendErrorMessage(baseBean.getError_code()
                                        + baseBean.getError_info());
                            } else {
                                Object result;
                                result = new Gson().fromJson(message, localSocketBeanResponse.responseClass);
                                localSocketBeanResponse.handler.sendSuccessMessage(result);
                            }

                            if (localSocketBeanResponse.socketBaseBean.type == 2) {
                                unRegisterSocketApi(localSocketBeanResponse.socketBaseBean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends each stored bean unchanged, including its original id, so replies still match by id;
     * the entries are not re-registered.
     */
    public void resub(Map<Long, GSBusinessSocketResponse> requestMap) {
        if (requestMap != null && requestMap.size() > 0) {
            for (Long callid : requestMap.keySet()) {
                GSBusinessSocketResponse localSocketBeanResponse = requestMap.get(callid);
                if (localSocketBeanResponse != null && localSocketBeanResponse.socketBaseBean != null) {
                    Gson gson = new Gson();
                    String message = gson.toJson(localSocketBeanResponse.socketBaseBean);
                    SendMessageWebSocket(message);
                }
            }
        }
    }

    /**
     * Called from the listener and from the heartbeat. It passes the reason to every handler:
     * "local ping timeout" for a heartbeat timeout, or empty after a failure without a response.
     * Removing pending messages first means repeated closes within three seconds lead to one
     * connectSocket.
     */
    public void onClose(int errorCode, String reason) {
        DebugLog.d("WebSocketError", "onClose " + url + " " + errorCode + reason);
        open = false;

        if (requestMap != null) {
            for (Long callid : requestMap.keySet()) {
                GSBusinessSocketResponse localSocketBeanResponse = requestMap.get(callid);
                if (localSocketBeanResponse != null && localSocketBeanResponse.handler != null) {
                    localSocketBeanResponse.handler.sendErrorMessage(reason);
                }
            }
        }

        mHandler.removeMessages(RECONNECT_MESSAGE);
        mHandler.sendEmptyMessageDelayed(RECONNECT_MESSAGE, 3000);
    }

    /**
     * Synchronized with connectSocket. Clearing webSocketClient after cancel makes isCurrent false
     * for that socket's final callbacks, so no onClose or reconnect follows. Registrations in
     * requestMap are kept.
     */
    public synchronized void release() {
        stopHeartBeatCheck();
        mHandler.removeMessages(RECONNECT_MESSAGE);
        if (webSocketClient != null) {
            webSocketClient.cancel();
        }
        webSocketClient = null;
    }

    /**
     * Each tick passes a ping frame to SendMessageWebSocket and then checks for silence. Example:
     * a tick at 11 s sets sendPing and pingTime; if no frame arrives before the tick at 22 s, the
     * 11000 ms gap exceeds the 10000 ms limit and onClose(-3, ...) schedules a reconnect. A frame
     * in between clears sendPing, so the next tick only rearms the check.
     */
    private void startHeartBeatCheck() {
        heartBeatExecutor = new ScheduledThreadPoolExecutor(1);
        heartBeatExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() { // 心跳
                WebSocketBaseBean pingPong = new WebSocketBaseBean();
                pingPong.ping = String.valueOf(System.currentTimeMillis());
                final String message = new Gson().toJson(pingPong);
                SendMessageWebSocket(message);

                DebugLog.d("BHSocketController", "local ping " + url);
                if (sendPing && (System.currentTimeMillis() - pingTime) > 10 * 1000) {//没收到ping
                    sendPing = false;
                    onClose(-3, "local ping timeout");
                } else {
                    sendPing = true;
                    pingTime = System.currentTimeMillis();
                }
            }
        }, HEART_BEAT_RATE, HEART_BEAT_RATE, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdown stops further ticks. Nulling the field lets a later connectSocket start a new
     * executor.
     */
    private void stopHeartBeatCheck() {
        if (heartBeatExecutor != null) {
            heartBeatExecutor.shutdown();
        }
        heartBeatExecutor = null;
    }
}
