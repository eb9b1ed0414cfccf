package io.bhex.sdk.socket;

/**
 * Receives the data of one subscription, from the socket or from the HTTP fallback, on the UI
 * thread.
 */
public interface NetWorkObserver<T> {
    void onShowUI(T response);

    void onError(String error);
}
