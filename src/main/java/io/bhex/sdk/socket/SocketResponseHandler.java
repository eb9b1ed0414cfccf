/*
 * Any thread posts a result as a Message, and the main looper later hands it to handleMessage,
 * which picks the callback by its what code; both callbacks do nothing unless a subclass overrides
 * them.
 */
package io.bhex.sdk.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves socket results from the socket thread to the main thread: sendSuccessMessage ends in
 * onSuccess, sendErrorMessage in onFailed.
 */
public abstract class SocketResponseHandler<T> extends Handler {
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;

    public SocketResponseHandler() {
        // Binding to the main looper makes delivery land on the UI thread even when the handler is
        // built on another thread.
        super(Looper.getMainLooper());
    }

    public void sendSuccessMessage(Object response) {
        sendMessage(obtainMessage(MSG_SUCCESS, response));
    }

    public void sendErrorMessage(String error) {
        sendMessage(obtainMessage(MSG_FAILED, error));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SUCCESS) {
            // The cast is erased and checks nothing here, so senders must pass an object of type
            // T.
            onSuccess((T) msg.obj);
        } else if (msg.what == MSG_FAILED) {
            onFailed((String) msg.obj);
        }
    }

    public void onSuccess(T response) {
    }

    public void onFailed(String error) {
    }
}
