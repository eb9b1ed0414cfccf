/*
 * Lets callers subscribe to a socket topic with an HTTP fallback, grouping observers under an
 * "api-topic" key. The first subscription for a key creates one socket subscription through
 * GSSocketController, and its callbacks pass each result to every observer currently in that key's
 * list. Later subscriptions for the same key join the list and share the first one's id. A Timer
 * started by the first subscription runs every three seconds and, while the socket is missing or
 * not open, issues one HTTP request per key built from the first entry, passing the result to
 * every observer of that key. Type 2 keys are dropped after one delivery or one poll, and a key's
 * socket subscription is removed when its last observer goes.
 */
package io.bhex.sdk.socket;

import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.IParams;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GSNetWorkController {

    /**
     * One observer's subscription. id is the socket call id shared by its key, or -1 when there
     * was no socket client. handler receives socket results and HTTP results parsed as
     * responseClass; handlerHttp receives HTTP results when a separate responseHttpClass is given.
     */
    public class NetWorkRequestData<T, M>{
        public int id;
        public GSWebSocketBaseBean socketBaseBean;
        public Class<T> responseClass;
        public IParams httpParam;
        public Class<M> responseHttpClass;
        public NetWorkObserver<T> handler;
        public NetWorkObserver<M> handlerHttp;
    }
    private GSSocketController mSocketClient;
    /**
     * Keys are socketBean.api + "-" + socketBean.topic. Each list is a CopyOnWriteArrayList, so
     * the timer and socket callbacks can iterate over it while observers are added or removed.
     */
    private Map<String, List<NetWorkRequestData>> requestMap;
    private TimerTask timerTask;
    private Timer timer;
    private String mSocketUrl;

    /**
     * Stops the poll timer before releasing the socket client. Afterwards isOpen is false, and a
     * new subscription gets id -1; because that subscription restarts the timer, it is served by
     * HTTP polling alone.
     */
    public void release()
    {
        stopTimer();
        if(mSocketClient != null)
            mSocketClient.release();
        mSocketClient = null;
    }

    public Boolean isOpen(){
        if(mSocketClient == null)
            return false;
        return mSocketClient.isOpen();
    }

    /**
     * Delegates to the socket client and leaves the poll timer and requestMap untouched.
     */
    @Deprecated
    public void disConnectSocket()
    {
         mSocketClient.disConnectSocket();
    }
    public GSNetWorkController(String socketUrl, boolean needLogin)
    {
        mSocketUrl = socketUrl;
        mSocketClient = new GSSocketController(mSocketUrl, needLogin);
        requestMap = new ConcurrentHashMap<>();
    }

    /**
     * Schedules the poll with no initial delay and a 3000 ms period on the Timer's own thread.
     * Each tick acts only while the socket is absent or not open.
     */
    private <T, M> void startTimer()
    {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {

                if (mSocketClient == null || !mSocketClient.isOpen()) {
                    for(String apiAndTopic : requestMap.keySet())
                    {
                        List<NetWorkRequestData> networkRequestDataList = requestMap.get(apiAndTopic);
                        // type stays 0 unless the first entry has HTTP params and a socket bean,
                        // so only such keys can be removed below.
                        int type = 0;
                        if(networkRequestDataList != null && networkRequestDataList.size() > 0 && networkRequestDataList.get(0) != null)
                        {
                            NetWorkRequestData reqData = networkRequestDataList.get(0);
                            if(reqData != null && reqData.httpParam != null) {
                                // If the first entry has both handlerHttp and responseHttpClass,
                                // the response is parsed as M and sent to each entry's
                                // handlerHttp. Otherwise it is parsed as responseClass and sent to
                                // each entry's handler. The first entry alone chooses the path for
                                // the whole list.
                                if(reqData.handlerHttp != null && reqData.responseHttpClass != null) {
                                    HttpUtils.getInstance().request(reqData.httpParam, reqData.responseHttpClass, new SimpleResponseListener<M>() {
                                        @Override
                                        public void onSuccess(M m) {
                                            // The callbacks use the list captured when the request
                                            // was made, so its observers receive the response even
                                            // if the key has since been removed from requestMap.
                                            for(NetWorkRequestData reqData : networkRequestDataList)
                                            {
                                                if(reqData.handlerHttp != null) {
                                                    reqData.handlerHttp.onShowUI(m);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            for(NetWorkRequestData reqData : networkRequestDataList)
                                            {
                                                if(reqData.handlerHttp != null) {
                                                    reqData.handlerHttp.onError(e.getMessage());
                                                }
                                            }
                                        }
                                    });
                                }else {
                                    HttpUtils.getInstance().request(reqData.httpParam, reqData.responseClass, new SimpleResponseListener<T>() {
                                        @Override
                                        public void onSuccess(T t) {
                                            for (NetWorkRequestData reqData : networkRequestDataList) {
                                                if (reqData.handler != null) {
                                                    reqData.handler.onShowUI(t);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                            for (NetWorkRequestData reqData : networkRequestDataList) {
                                                if (reqData.handler != null) {
                                                    reqData.handler.onError(e.getMessage());
                                                }
                                            }
                                        }
                                    });
                                }

                                if(reqData.socketBaseBean != null)
                                {
                                    type = reqData.socketBaseBean.type;
                                }
                            }
                        }

                        // A type 2 key is removed right after its request is issued, so it is
                        // polled at most once; its observers still get the result through the
                        // captured list.
                        if(type  == 2){
                            requestMap.remove(apiAndTopic);
                        }
                    }
                }
            }
        };

        timer.schedule(timerTask, 0, 3000);
    }

    /**
     * Nulling both fields lets the next subscription start a new Timer, because a cancelled Timer
     * cannot be scheduled again.
     */
    private void stopTimer()
    {
        if ( timerTask != null)
            timerTask.cancel();

        if ( timer != null)
            timer.cancel();

        timer = null;
        timerTask = null;
    }

    /**
     * Adds one observer under the key formed from the bean's api and topic; for example, api "a"
     * and topic "b" give "a-b". A new key subscribes through the socket client and stores the
     * returned id. An existing key gets the observer appended with the first entry's id, and
     * nothing is sent. An observer whose handler reference is already in the list is ignored, even
     * if its handlerHttp differs. Either path starts the timer if none is running.
     */
    public<T, M> void SubRequestNetwork(GSWebSocketBaseBean socketBean,IParams httpParam , Class<T> responseClass, NetWorkObserver<T> handler,
        Class<M> responseHttpClass, NetWorkObserver<M> handlerHttp)
    {
        if(socketBean == null )
            return;

        String mSocketApiAndTopic = socketBean.api + "-" + socketBean.topic;
        //先扔到队列里面
        List<NetWorkRequestData> existingList = requestMap.get(mSocketApiAndTopic);
        if(existingList == null)
        {
            List<NetWorkRequestData> requestDataList = new CopyOnWriteArrayList<>();
            NetWorkRequestData reqData = new NetWorkRequestData();
            reqData.socketBaseBean = socketBean;
            reqData.responseClass = responseClass;
            reqData.handler = handler;
            reqData.httpParam = httpParam;
            reqData.responseHttpClass = responseHttpClass;
            reqData.handlerHttp = handlerHttp;

            if(mSocketClient != null) {
                // The callback looks the list up by key at delivery time, so observers added or
                // removed later are honored. A type 2 key is dropped after its first success or
                // failure.
                reqData.id = mSocketClient.SubSocketApi(socketBean, responseClass, new SocketResponseHandler<T>() {
                    @Override
                    public void onSuccess(T t) {
                        List<NetWorkRequestData>  networkRequestDataList = requestMap.get(socketBean.api + "-" + socketBean.topic);
                        if(networkRequestDataList != null) {
                            for (NetWorkRequestData data : networkRequestDataList) {
                                if (data != null && data.handler != null) {
                                    data.handler.onShowUI(t);
                                }
                            }

                            if (socketBean.type == 2) {
                                requestMap.remove(socketBean.api + "-" + socketBean.topic);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        List<NetWorkRequestData>  networkRequestDataList = requestMap.get(socketBean.api + "-" + socketBean.topic);
                        if(networkRequestDataList != null) {
                            for (NetWorkRequestData data : networkRequestDataList)
                            {
                                if (data != null && data.handler != null) {
                                    data.handler.onError(msg);
                                }
                            }


                            if (socketBean.type == 2) {
                                requestMap.remove(socketBean.api + "-" + socketBean.topic);
                            }
                        }
                    }
                });
            }else{
                // -1 marks a key with no socket subscription; such a key is served only by the
                // timer's HTTP polling.
                reqData.id = -1;
            }

            requestDataList.add(reqData);
            requestMap.put(mSocketApiAndTopic, requestDataList);
        }else{
            for(int i = 0; i< existingList.size();i++)
            {
                if(existingList.get(i) != null && existingList.get(i).handler == handler)
                {
                    return;
                }
            }

            NetWorkRequestData reqData = new NetWorkRequestData();
            reqData.socketBaseBean = socketBean;
            reqData.responseClass = responseClass;
            reqData.handler = handler;
            reqData.responseHttpClass = responseHttpClass;
            reqData.handlerHttp = handlerHttp;
            reqData.httpParam = httpParam;

            // Joining observers reuse the first entry's id, which is the one id passed to
            // UnSubSocketApi for the whole key.
            reqData.id = existingList.get(0).id;
            existingList.add(reqData);
        }

        if(timer == null)
        {
            startTimer();
        }
    }

    /**
     * Same as the six-argument form but without handlerHttp and responseHttpClass, so the timer
     * parses HTTP results as responseClass and delivers them to handler.
     */
    public <T> void SubRequestNetwork(GSWebSocketBaseBean socketBean,IParams httpParam, Class<T> responseClass, NetWorkObserver<T> handler)
    {
        if(socketBean == null )
            return;

        String mSocketApiAndTopic = socketBean.api + "-" + socketBean.topic;
        //先扔到队列里面
        List<NetWorkRequestData> existingList = requestMap.get(mSocketApiAndTopic);
        if(existingList == null)
        {
            List<NetWorkRequestData> requestDataList = new CopyOnWriteArrayList<>();
            NetWorkRequestData reqData = new NetWorkRequestData();
            reqData.socketBaseBean = socketBean;
            reqData.responseClass = responseClass;
            reqData.handler = handler;
            reqData.httpParam = httpParam;

            if(mSocketClient != null) {
                reqData.id = mSocketClient.SubSocketApi(socketBean, responseClass, new SocketResponseHandler<T>() {
                    @Override
                    public void onSuccess(T t) {
                        List<NetWorkRequestData>  networkRequestDataList = requestMap.get(socketBean.api + "-" + socketBean.topic);
                        if(networkRequestDataList != null) {
                            for (NetWorkRequestData data : networkRequestDataList) {
                                if (data != null && data.handler != null) {
                                    data.handler.onShowUI(t);
                                }
                            }

                            if (socketBean.type == 2) {
                                requestMap.remove(socketBean.api + "-" + socketBean.topic);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        List<NetWorkRequestData>  networkRequestDataList = requestMap.get(socketBean.api + "-" + socketBean.topic);
                        if(networkRequestDataList != null) {
                            for (NetWorkRequestData data : networkRequestDataList) {
                                if (data != null && data.handler != null) {
                                    data.handler.onError(msg);
                                }
                            }


                            if (socketBean.type == 2) {
                                requestMap.remove(socketBean.api + "-" + socketBean.topic);
                            }
                        }
                    }
                });
            }else{
                reqData.id = -1;
            }

            requestDataList.add(reqData);
            requestMap.put(mSocketApiAndTopic, requestDataList);
        }else{
            for(int i = 0; i< existingList.size();i++)
            {
                if(existingList.get(i) != null && existingList.get(i).handler == handler)
                {
                    return;
                }
            }

            NetWorkRequestData reqData = new NetWorkRequestData();
            reqData.socketBaseBean = socketBean;
            reqData.responseClass = responseClass;
            reqData.handler = handler;
            reqData.httpParam = httpParam;

            reqData.id = existingList.get(0).id;
            existingList.add(reqData);
        }

        if(timer == null)
        {
            startTimer();
        }
    }


    /**
     * Drops a whole key, such as "a-b", with all its observers, unsubscribing the socket by the
     * first entry's id when a socket client exists. A key that is not present does nothing.
     */
    public void UnSubRequestNetWork(String mEventBusTagName)
    {
        if(!mEventBusTagName.isEmpty() && requestMap.containsKey(mEventBusTagName))
        {
            List<NetWorkRequestData> networkRequestDataList = requestMap.get(mEventBusTagName);
            if(networkRequestDataList != null && mSocketClient != null && networkRequestDataList.size() > 0)
            {
                mSocketClient.UnSubSocketApi(networkRequestDataList.get(0).id);
            }

            requestMap.remove(mEventBusTagName);
        }
    }


    /**
     * Removes only the observers whose handler is this reference. The socket subscription and the
     * key are removed only once the list is empty.
     */
    public <T> void UnSubRequestNetWork(String mEventBusTagName, NetWorkObserver<T> handler)
    {
        if(!mEventBusTagName.isEmpty() && requestMap.containsKey(mEventBusTagName))
        {
            List<NetWorkRequestData> networkRequestDataList = requestMap.get(mEventBusTagName);
            if(networkRequestDataList != null && networkRequestDataList.size() > 0)
            {
                // The id is read before any removal because the list may be empty afterwards.
                int reqId = networkRequestDataList.get(0).id;
                for(int i=0;i<networkRequestDataList.size();i++)
                {
                    if(networkRequestDataList.get(i).handler == handler)
                    {
                        networkRequestDataList.remove(i);
                    }
                }

                if(networkRequestDataList.size() == 0)
                {
                    if(mSocketClient != null)
                        mSocketClient.UnSubSocketApi(reqId);
                    requestMap.remove(mEventBusTagName);
                }
            }
        }
    }
}
