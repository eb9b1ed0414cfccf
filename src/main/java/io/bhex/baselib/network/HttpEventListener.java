/*
 * OkHttp asks FACTORY for a new listener per call, so startMillis belongs to one call only.
 * callStart records the time, and callEnd or callFailed logs the request URL with the elapsed
 * milliseconds.
 */
package io.bhex.baselib.network;

import io.bhex.baselib.utils.DebugLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Logs how long each call took, and why it failed.
 */
public class HttpEventListener extends EventListener {

    public static final EventListener.Factory FACTORY = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            // A shared instance would let overlapping calls overwrite each other's start time.
            return new HttpEventListener();
        }
    };

    private static final String TAG = "HttpEvent";
    private long startMillis;

    @Override
    public void callStart(Call call) {
        startMillis = System.currentTimeMillis();
    }

    @Override
    public void callEnd(Call call) {
        DebugLog.d(TAG, call.request().url() + " " + (System.currentTimeMillis() - startMillis) + "ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        DebugLog.d(TAG, call.request().url() + " failed after "
                + (System.currentTimeMillis() - startMillis) + "ms: " + ioe);
    }
}
