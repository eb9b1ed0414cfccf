package io.bhex.app.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes clicks on to a listener but drops a click that follows the last one within 500 ms, so
 * a double tap does not e.g. place an order twice.
 */
public class ClickProxy implements View.OnClickListener {
    private static final long INTERVAL = 500;

    private final View.OnClickListener origin;
    private long lastClick = -1;

    public ClickProxy(View.OnClickListener origin) {
        this.origin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClick >= 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        origin.onClick(v);
    }
}
