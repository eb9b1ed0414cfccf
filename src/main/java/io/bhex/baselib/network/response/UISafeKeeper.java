package io.bhex.baselib.network.response;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Wraps a listener so its UI callbacks are dropped once the screen is gone: the UI was collected,
 * is a finishing Activity, or has an isAlive() (the app's AppUI) that returns false.
 */
public class UISafeKeeper {

    /**
     * The result may be used as a listener of any type: parsing is left to the wrapped listener.
     */
    @SuppressWarnings("unchecked")
    public static <T> ResponseListener<T> guard(Object ui, final ResponseListener listener) {
        final WeakReference<Object> uiRef = new WeakReference<>(ui);
        return new ResponseListener<T>() {
            @Override
            public void onBefore() {
                if (isAlive(uiRef.get())) {
                    listener.onBefore();
                }
            }

            @Override
            public void onFinish() {
                if (isAlive(uiRef.get())) {
                    listener.onFinish();
                }
            }

            @Override
            public void onAfter() {
                if (isAlive(uiRef.get())) {
                    listener.onAfter();
                }
            }

            @Override
            public void onSuccess(T response) {
                if (isAlive(uiRef.get())) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (isAlive(uiRef.get())) {
                    listener.onError(error);
                }
            }

            @Override
            public T parserResponse(Handler uiHandler, String response, Class<T> clazz) {
                return (T) listener.parserResponse(uiHandler, response, clazz);
            }
        };
    }

    private static boolean isAlive(Object ui) {
        if (ui == null) {
            return false;
        }
        if (ui instanceof Activity && ((Activity) ui).isFinishing()) {
            return false;
        }
        try {
            Method method = ui.getClass().getMethod("isAlive");
            method.setAccessible(true);
            if (method.getReturnType() == boolean.class) {
                return (Boolean) method.invoke(ui);
            }
        } catch (Exception e) {
            // No isAlive(): alive while referenced.
        }
        return true;
    }
}
