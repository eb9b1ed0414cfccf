package io.bhex.sdk.trade;

import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;

/**
 * Counts the answers to the cancels of a cancel-all, one request per order, and tells the
 * cancel-all's listener (which may be null): onBefore at once, then onSuccess and onFinish once
 * every cancel has answered, with a result that succeeds only when each went through. A cancel-all
 * of no orders succeeds at once.
 */
public class CancelAllCounter {
    private final SimpleResponseListener<ResultResponse> listener;
    private final ResultResponse result = new ResultResponse();
    private int left;

    public CancelAllCounter(int orders, SimpleResponseListener<ResultResponse> listener) {
        this.listener = listener;
        left = orders;
        result.setSuccess(true);
        if (listener != null) listener.onBefore();
        if (left == 0) done();
    }

    private void done() {
        if (listener != null) {
            listener.onSuccess(result);
            listener.onFinish();
        }
    }

    /** The listener of one cancel; cancelled tells whether its answer shows the order cancelled. */
    public abstract static class Cancel<T> extends SimpleResponseListener<T> {
        private final CancelAllCounter counter;
        private boolean wentThrough;

        protected Cancel(CancelAllCounter counter) {
            this.counter = counter;
        }

        protected abstract boolean cancelled(T response);

        @Override
        public void onSuccess(T response) {
            super.onSuccess(response);
            wentThrough = cancelled(response);
        }

        // counted in onAfter: HttpUtils calls onFinish before onSuccess
        @Override
        public void onAfter() {
            if (!wentThrough) {
                counter.result.setSuccess(false);
            }
            if (--counter.left == 0) {
                counter.done();
            }
        }
    }
}
