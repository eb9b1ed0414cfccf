/*
 * Keeps its own list of candles, replaced by setData or extended by updateLast, and draws only the
 * newest ones that fit the width at 6dp per candle. Each draw finds the shown range's lowest low
 * and highest high and maps them to the bottom and top edges. Each candle is drawn as a wick line
 * and a body rectangle.
 */
package io.bhex.app.kline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.bhex.app.kline.bean.chart.KLineEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain candlestick chart: the newest candles that fit the width, a green candle for a rise and
 * a red one for a fall, scaled between the lowest low and the highest high shown.
 */
public class CandleView extends View {
    private static final int RISE_COLOR = Color.parseColor("#0FB37D");
    private static final int FALL_COLOR = Color.parseColor("#E5484D");

    /**
     * The view's own list; getData returns this list itself, not a copy.
     */
    private final List<KLineEntity> candles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CandleView(Context context) {
        super(context);
    }

    public CandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the candles (oldest first) and redraws.
     */
    public void setData(List<KLineEntity> data) {
        candles.clear();
        if (data != null) {
            candles.addAll(data);
        }
        invalidate();
    }

    /**
     * The newest candle: replaces the last one of the same time, else is appended.
     */
    public void updateLast(KLineEntity entity) {
        int last = candles.size() - 1;
        // A candle with the same msec as the last one replaces it; a new msec adds a candle.
        if (last >= 0 && candles.get(last).getMsec() == entity.getMsec()) {
            candles.set(last, entity);
        } else {
            candles.add(entity);
        }
        invalidate();
    }

    public List<KLineEntity> getData() {
        return candles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before layout or without candles.
        if (candles.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float step = 6 * getResources().getDisplayMetrics().density;
        // E.g. 1080px wide at density 3 gives a step of 18px, so 60 candles fit; at least one is
        // always drawn.
        int count = Math.min(candles.size(), Math.max(1, (int) (getWidth() / step)));
        List<KLineEntity> shown = candles.subList(candles.size() - count, candles.size());
        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
        for (KLineEntity k : shown) {
            max = Math.max(max, k.High);
            min = Math.min(min, k.Low);
        }
        // When all shown prices are equal the span is 1, avoiding a division by zero.
        float span = max > min ? max - min : 1;
        float h = getHeight();
        paint.setStrokeWidth(1);
        for (int i = 0; i < shown.size(); i++) {
            KLineEntity k = shown.get(i);
            paint.setColor(k.Close >= k.Open ? RISE_COLOR : FALL_COLOR);
            float left = i * step, center = left + step / 2;
            canvas.drawLine(center, y(k.High, max, span, h), center, y(k.Low, max, span, h), paint);
            float top = y(Math.max(k.Open, k.Close), max, span, h);
            // The body is at least 1px tall, so a candle whose open equals its close still shows.
            float bottom = Math.max(top + 1, y(Math.min(k.Open, k.Close), max, span, h));
            canvas.drawRect(left + 1, top, left + step - 1, bottom, paint);
        }
    }

    /**
     * Maps a price to a y position: max goes to 0 and max minus span goes to h.
     */
    private static float y(float price, float max, float span, float h) {
        return (max - price) / span * h;
    }
}
