/*
 * Keeps one OkHttp WebSocket open to a fixed URL and routes its JSON replies to per-request
 * handlers. Callers subscribe through SubSocketApi, which numbers the request, stores it in
 * requestMap and sends it. HandlerSocketMessage parses incoming text, answers server pings, and
 * matches other frames to a registration by id or by topic and api. requestMap outlives
 * connections: onOpen resends every entry, and onClose fails every handler and schedules a
 * reconnect three seconds later through the Android Handler. A Timer sends a local ping every
 * eleven seconds and forces onClose when no inbound event arrives between two ticks.
 */
package io.bhex.sdk.socket;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.params.UploadParam;
import io.bhex.baselib.utils.DebugLog;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.datamanager.RateAndLocalManager;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.channels.NotYetConnectedException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class GSSocketController {

    /**
     * One registration in requestMap, keyed by socketBaseBean.id. The stored bean is what onOpen
     * resends after a reconnect, and responseClass is the Gson target for the frames passed to
     * handler.
     */
    public class SocketResponseBack<T> {
        public SocketResponseHandler<T> handler;
        public GSWebSocketBaseBean socketBaseBean;
        public Class<T> responseClass;
    }

    /**
     * Last id handed out. It is incremented before use, so the first request gets id 1 and every
     * id is above zero, which the id lookup in HandlerSocketMessage requires.
     */
    private int mCallID = 0;
    private WebSocket hqSocketClient;
    private int RECONNECT_MESSAGE = 0x01;
    private String mUrl = "";
    /**
     * When true, connectSocket does nothing while no user is logged in. That covers the first
     * connect and every later reconnect attempt.
     */
    private boolean mNeedLogin = false;

    public GSSocketController(String url, boolean isNeedLogin) {
        this.mUrl = url;
        this.mNeedLogin = isNeedLogin;
        // The connection is started from the constructor. If login is required and missing, no
        // socket and no ping timer are created.
        this.connectSocket(url);
    }

    private boolean bOpen = false;

    /**
     * A missing client always reports closed, even if bOpen was left true. An example is after
     * release or disConnectSocket, which null the client without going through onClose.
     */
    public boolean isOpen() {
        if (hqSocketClient == null)
            return false;
        return bOpen;
    }

    private boolean bConnecting = false;

    public boolean isConnecting() {
        if (hqSocketClient == null)
            return false;
        return bConnecting;
    }

    /**
     * Returns the new call id, which a caller can later pass to UnSubSocketApi(int). A null bean
     * returns the current id unchanged and sends nothing. The bean itself is stored and its id
     * field is overwritten.
     */
    public <T> int SubSocketApi(GSWebSocketBaseBean socketBaseBean, Class<T> responseClass, final SocketResponseHandler<T> handler) {
        if (socketBaseBean == null)
            return mCallID;
        mCallID ++;
        socketBaseBean.id = (long) mCallID;
        Gson gson = new Gson();
        String json = gson.toJson(socketBaseBean);
        // Registered before the frame is sent, so a quick reply finds its handler. If the socket is
        // closed, the registration is kept and is resent on open.
        if (handler != null)
            this.registerSocketApi(socketBaseBean, responseClass, handler);
        SendMessageWebSocket(json);
        return mCallID;
    }

    public  <T> void UnSubSocketApi(GSWebSocketBaseBean socketBaseBean) {
        if (socketBaseBean == null)
            return;
        // Type 1 marks the frame as an unsubscribe. This changes the caller's bean, and that bean
        // is also what unRegisterSocketApi receives.
        socketBaseBean.type = 1;
        Gson gson = new Gson();
        String json = gson.toJson(socketBaseBean);
        SendMessageWebSocket(json);
        this.unRegisterSocketApi(socketBaseBean);
    }

    /**
     * Rebuilds a minimal unsubscribe frame from the stored topic and api, leaving the id at the
     * bean's default. The registration is then removed by passing its own stored bean, so the
     * topic check in unRegisterSocketApi compares the topic with itself.
     */
    public  <T> void UnSubSocketApi(int callId) {
        if (requestMap.containsKey((long)callId)) {
            SocketResponseBack responseBack = requestMap.get((long)callId);
            GSWebSocketBaseBean socketBaseBean = new GSWebSocketBaseBean();
            socketBaseBean.type = 1;
            socketBaseBean.topic = responseBack.socketBaseBean.topic;
            socketBaseBean.api = responseBack.socketBaseBean.api;
            Gson gson = new Gson();
            String json = gson.toJson(socketBaseBean);
            SendMessageWebSocket(json);
            this.unRegisterSocketApi(responseBack.socketBaseBean);
        }
    }

    private Map<Long, SocketResponseBack> requestMap = new ConcurrentHashMap<>();

    /**
     * A second registration with an id already present replaces the earlier one and logs an error.
     * Ids from SubSocketApi are unique per controller, so this only happens when callers supply
     * their own ids.
     */
    public <T> void registerSocketApi(GSWebSocketBaseBean socketBaseBean, Class<T> responseClass,
                                      final SocketResponseHandler<T> handler) {

        if (requestMap.containsKey(socketBaseBean.id)) {
            Log.e("socket","error registerSocketApi id " + socketBaseBean.id );
            requestMap.remove(socketBaseBean.id);
        }
        SocketResponseBack back = new SocketResponseBack();
        back.socketBaseBean = socketBaseBean;
        back.responseClass = responseClass;
        back.handler = handler;
        requestMap.put(socketBaseBean.id, back);
    }

    /**
     * Removes the entry only if the stored topic equals the given topic, ignoring case. A bean
     * that carries a matching id but a different topic leaves the registration in place.
     */
    public <T> void unRegisterSocketApi(GSWebSocketBaseBean socketBaseBean) {
        if (socketBaseBean == null) return;
        if (requestMap.containsKey(socketBaseBean.id)) {
            SocketResponseBack back = requestMap.get(socketBaseBean.id);
            if (back != null && back.socketBaseBean != null
                    && back.socketBaseBean.topic.equalsIgnoreCase(socketBaseBean.topic)) {
                requestMap.remove(socketBaseBean.id);
            }
        }
    }

    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * pingTime is the time of the last local ping that armed the timeout. bSendPing stays true
     * until any listener event of the current socket clears it.
     */
    private long pingTime = 0L;
    private boolean bSendPing = false;

    /**
     * When the socket is not open the message is not queued; it is dropped. When no connect is in
     * progress, a new connect is started instead. Subscriptions still reach the server because
     * onOpen resends everything in requestMap.
     */
    public void SendMessageWebSocket(String jsonMessage) {
        if (hqSocketClient != null && isOpen()) {
            Log.d("socket","SendMessageWebSocket " + jsonMessage );
            if (!TextUtils.isEmpty(jsonMessage)) {
                try {
                    hqSocketClient.send(jsonMessage);
                } catch (NotYetConnectedException e) {
                    Log.e("socket","SendMessageWebSocket Error", e );
                    e.printStackTrace();
                }
            }
        } else if (hqSocketClient == null || !isConnecting()){
            connectSocket(mUrl);
        }
    }

    /**
     * Synchronized like connectSocket, so a listener callback sees either the old or the new
     * client and never a half-swapped one. Close and failure callbacks from a replaced or
     * cancelled socket are ignored here, so they do not fail handlers or schedule another
     * reconnect.
     */
    private synchronized boolean isCurrent(WebSocket webSocket) {
        return webSocket == hqSocketClient;
    }

    private synchronized void connectSocket(String url) {
        if (mNeedLogin && !UserInfo.isLogin())
            return;
        if (HttpUtils.getInstance().getHttpClient() != null) {

            // Headers send the network type, the user id (empty when not logged in) and, only when
            // a language is set, Accept-Language.
            Request.Builder requestBuilder = new Request.Builder().url(url);
            requestBuilder.addHeader("nett", DevicesUtil.GetNetworkType(CApplication.getInstance()));
            requestBuilder.addHeader("userId", UserInfo.getUserInfo() != null &&  !TextUtils.isEmpty(UserInfo.getUserInfo().getUserId()) ? UserInfo.getUserInfo().getUserId() : "");
            String localLanguage = RateAndLocalManager.GetInstance(CApplication.getInstance()).getCurLocalLanguage();
            if (!localLanguage.isEmpty()) {
                requestBuilder.addHeader("Accept-Language", localLanguage);
            }

            Request request = requestBuilder.build();
            // The new socket is assigned before the old one is cancelled. By the time the old
            // socket reports failure from cancel, isCurrent already returns false for it.
            WebSocket oldSocket = hqSocketClient;
            hqSocketClient = HttpUtils.getInstance().getHttpClient().newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    // Listener events of the current socket clear the ping flag, so any inbound
                    // frame counts as proof of liveness, not only a pong.
                    bSendPing = false;
                    GSSocketController.this.onOpen();
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    bSendPing = false;
                    GSSocketController.this.onMessage(text);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    bSendPing = false;
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    if (!isCurrent(webSocket)) return;
                    bSendPing = false;
                    GSSocketController.this.onClose(code, reason, false);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    if (!isCurrent(webSocket)) return;
                    bSendPing = false;
                    if (response != null) {
                        GSSocketController.this.onClose(response.code(), response.message(), true);
                    } else {
                        GSSocketController.this.onClose(-2, "", true);
                    }

                }
            });
            if (oldSocket != null) {
                oldSocket.cancel();
            }
            // Cleared only in onOpen. While it stays set, SendMessageWebSocket will not start a
            // parallel connect.
            bConnecting = true;
        }

        // The ping timer is created once and reused across reconnects. Only stopTimer resets it to
        // null, so a later connectSocket starts a fresh one.
        if (timer == null)
            startTimer();
    }
    /**
     * The client is nulled before cancel, so the cancelled socket's callbacks fail the isCurrent
     * check. Registrations are kept; a later SendMessageWebSocket sees a null client and
     * reconnects.
     */
    public synchronized void disConnectSocket() {
        mHandler.removeMessages(RECONNECT_MESSAGE);
        if (hqSocketClient != null) {
            WebSocket socket = hqSocketClient;
            hqSocketClient = null;
            socket.cancel();
        }
        this.stopTimer();
    }
    public synchronized void release() {
        this.stopTimer();
        mHandler.removeMessages(RECONNECT_MESSAGE);
        if (hqSocketClient != null) {
            WebSocket socket = hqSocketClient;
            hqSocketClient = null;
            socket.cancel();
        }
        hqSocketClient = null;
    }
    public void onMessage(String s) {
        HandlerSocketMessage(s);
    }

    /**
     * Maps arbitrary JSON onto plain Java values: null, Boolean, String, Integer, Long or Double,
     * Object[] for arrays and HashMap for objects. Nested elements are deserialized recursively
     * through the context as Object.
     */
    public static class NaturalDeserializer implements JsonDeserializer<Object> {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if(json.isJsonNull()) return null;
            else if(json.isJsonPrimitive()) return handlePrimitive(json.getAsJsonPrimitive());
            else if(json.isJsonArray()) return handleArray(json.getAsJsonArray(), context);
            else return handleObject(json.getAsJsonObject(), context);
        }

        private Object handlePrimitive(JsonPrimitive json) {
            if(json.isBoolean())
                return json.getAsBoolean();
            else if(json.isString())
                return json.getAsString();
            else {
                // Numbers pick the narrowest type. 5 and 1.0 have no fractional part and fit an
                // int, so they return Integer 1 and 5. 3000000000 passes toBigIntegerExact but
                // intValueExact throws, so it returns Long. 1.5 fails toBigIntegerExact, so it
                // returns Double 1.5.
                BigDecimal bigDec = json.getAsBigDecimal();
                // Find out if it is an int type
                try {
                    bigDec.toBigIntegerExact();
                    try { return bigDec.intValueExact(); }
                    catch(ArithmeticException e) {}
                    return bigDec.longValue();
                } catch(ArithmeticException e) {}
                // Just return it as a double
                return bigDec.doubleValue();
            }
        }

        private Object handleArray(JsonArray json, JsonDeserializationContext context) {
            Object[] array = new Object[json.size()];
            for(int i = 0; i < array.length; i++)
                array[i] = context.deserialize(json.get(i), Object.class);
            return array;
        }

        private Object handleObject(JsonObject json, JsonDeserializationContext context) {
            Map<String, Object> map = new HashMap<String, Object>();
            for(Map.Entry<String, JsonElement> entry : json.entrySet())
                map.put(entry.getKey(), context.deserialize(entry.getValue(), Object.class));
            return map;
        }
    }


    /**
     * Exceptions anywhere in parsing or dispatch are caught below and only printed, so one bad
     * frame does not stop later frames.
     */
    private <T> void HandlerSocketMessage(String message) {
        Log.v("socket","HandlerSocketMessage " + message );
        try {
            Gson gson = new Gson();
            GSWebSocketBaseBean baseBean = gson.fromJson(message, GSWebSocketBaseBean.class);
            if (baseBean != null) {
                // A server ping is answered with a pong carrying the same value and is not passed
                // to any handler.
                if (baseBean.ping != null && !baseBean.ping.isEmpty()) {
                    GSWebSocketBaseBean socketBaseBean = new GSWebSocketBaseBean();
                    socketBaseBean.pong = baseBean.ping;
                    Gson sendGson = new Gson();
                    String json = sendGson.toJson(socketBaseBean);
                    SendMessageWebSocket(json);
                } else {
                    SocketResponseBack back = null;
                    // Only positive ids are looked up. Frames with id 0 always go to the topic and
                    // api scan.
                    if (baseBean.id > 0) {
                        back = requestMap.get(baseBean.id);
                    }
                    if (back == null || back.handler == null) {
                        // A frame whose id is registered but has no handler is silently dropped.
                        if (back != null && baseBean.id != 0) {
                        } else {
                            // No registered handler for this id: dispatch by topic/api match
                            for (Long key : requestMap.keySet()) {
                                // Removing entries from a ConcurrentHashMap while iterating its
                                // keySet is allowed, and the scan continues. Every matching
                                // registration is called, not just the first.
                                SocketResponseBack back1 = requestMap.get(key);
                                if (back1 != null && back1.handler != null
                                        && back1.socketBaseBean != null && back1.socketBaseBean.topic != null) {
                                    // With a non-empty frame topic, both topic and api must match,
                                    // ignoring case. With an empty topic, api alone decides.
                                    if ((!TextUtils.isEmpty(baseBean.topic) && back1.socketBaseBean.topic.equalsIgnoreCase(baseBean.topic) && back1.socketBaseBean.api.equalsIgnoreCase(baseBean.api))
                                    || (TextUtils.isEmpty(baseBean.topic) && back1.socketBaseBean.api.equalsIgnoreCase(baseBean.api))) {
                                       // On this path an error from the frame is sent instead of
                                       // the success callback.
                                       if (!TextUtils.isEmpty(baseBean.getError_code())
                                                && !baseBean.getError_code().equalsIgnoreCase("0")) {
                                            // The error text is code and info joined with no
                                            // separator. For example, code "7" with info "bad"
                                            // gives "7bad". A code of "0" counts as success.
                                            back1.handler.sendErrorMessage(baseBean.getError_code() + baseBean.getError_info());
                                        } else {
                                            Object objBean = new Gson().fromJson(message, back1.responseClass);
                                            back1.handler.sendSuccessMessage(objBean);
                                        }
                                        // Type 2 registrations are one-shot and are removed after
                                        // their first matched frame, whether it carried an error
                                        // or a success.
                                        if (back1.socketBaseBean.type == 2) {
                                            this.unRegisterSocketApi(back1.socketBaseBean);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (back.socketBaseBean != null && back.socketBaseBean.topic != null){
                        // The error code is checked first. A non-error reply reaches the handler
                        // on this id path only when the registration is type 2.
                        back.socketBaseBean.id = baseBean.id;
                        // The error code is read from the incoming frame.
                        if (!TextUtils.isEmpty(baseBean.getError_code())
                                && !baseBean.getError_code().equalsIgnoreCase("0")) {
                            back.handler.sendErrorMessage(baseBean.getError_code() + baseBean.getError_info());
                        } else if (back.socketBaseBean.type == 2) {
                            Object objBean = new Gson().fromJson(message, back.responseClass);
                            back.handler.sendSuccessMessage(objBean);
                        }
                        if (back.socketBaseBean.type == 2) {
                            this.unRegisterSocketApi(back.socketBaseBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the OkHttp listener thread. Every stored registration is resent with its original
     * id, topic and type.
     */
    public void onOpen() {
        bOpen = true;
        bConnecting = false;
        if (requestMap != null && requestMap.size() > 0) {
            reSubAllSocketApi(requestMap);
        }
    }
    public void reSubAllSocketApi(Map<Long, SocketResponseBack> cacheRequestMap) {
        if (cacheRequestMap != null && cacheRequestMap.size() > 0) {
            for (Long key : cacheRequestMap.keySet()) {
                SocketResponseBack back1 = cacheRequestMap.get(key);
                if (back1 != null && back1.socketBaseBean != null) {
                    SendMessageWebSocket(new Gson().toJson(back1.socketBaseBean));
                }
            }
        }
    }
    /**
     * Called from the listener on close or failure and from the ping timer on timeout. Every
     * handler receives the message as an error. On failure, the SDK error notice and the upload
     * record are sent once per registered handler, not once per close.
     */
    public void onClose(int code, String error_message, boolean isFailure) {
        DebugLog.d("GSSocketController","onClose " + mUrl + " " + code + error_message);
        bOpen = false;
        if (requestMap != null) {
            for (Long key : requestMap.keySet()) {
                SocketResponseBack back1 = requestMap.get(key);
                if (back1 != null && back1.handler != null) {
                    back1.handler.sendErrorMessage(error_message);
                    if (isFailure) {
                        BhexSdk.ResponseErrorNotity(mUrl, String.valueOf(code) + ":" + error_message);
                        UploadParam uploadParam = new UploadParam();
                        uploadParam.request_url = mUrl;
                        uploadParam.timestamp = String.valueOf(System.currentTimeMillis());
                        uploadParam.cost = "";
                        uploadParam.error_code = String.valueOf(code);
                        uploadParam.error_message = error_message;
                        uploadParam.net = BhexSdk.netType;
                        uploadParam.success = false;
                        BhexSdk.NetRequestNotity(uploadParam);
                    }
                }
            }
        }
        // Removing pending messages first keeps at most one reconnect queued, even when close and
        // timeout arrive close together.
        mHandler.removeMessages(RECONNECT_MESSAGE);
        mHandler.sendEmptyMessageDelayed(RECONNECT_MESSAGE, 3000);
    }

    public void onError(Exception ex) {
        DebugLog.d("GSSocketController","onError" + ex.getMessage());
        if (requestMap != null) {
            for (Long key : requestMap.keySet()) {
                SocketResponseBack back1 = requestMap.get(key);
                if (back1 != null && back1.handler != null) {
                    back1.handler.sendErrorMessage(ex.getMessage());
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the controller, so
     * that thread needs a Looper. Reconnects then run connectSocket on it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RECONNECT_MESSAGE) {
                connectSocket(mUrl);
            }
        }
    };


    private <T> void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                WebSocketBaseBean socketBaseBean = new WebSocketBaseBean();
                socketBaseBean.ping = String.valueOf(System.currentTimeMillis());
                Gson sendGson = new Gson();
                String json = sendGson.toJson(socketBaseBean);
                SendMessageWebSocket(json);
                DebugLog.d("BHSocketController","local ping " + mUrl);
                // With an 11000 ms period, a tick that finds bSendPing still set is about 11000 ms
                // after pingTime, which is past the 10000 ms limit. Example: the tick at 11 s arms
                // the check; if no frame, open or close event of the current socket clears the
                // flag by the tick at 22 s, onClose(-3) schedules a reconnect.
                if (bSendPing && (System.currentTimeMillis() - pingTime) > 10000) {
                    bSendPing = false;
                    onClose(-3, "local ping timeout", true);
                } else {
                    bSendPing = true;
                    pingTime = System.currentTimeMillis();
                }
            }
        };
        // The first ping goes out 11000 ms after the timer starts, then one every 11000 ms, on the
        // Timer thread.
        timer.schedule(timerTask, 11000, 11000);
    }

    /**
     * Both references are nulled after cancelling. connectSocket tests timer for null, so the next
     * connect starts a new timer.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
    }
}
