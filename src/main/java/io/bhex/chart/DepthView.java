/*
 * Draws a depth chart from two point lists on shared scales: onDraw finds the price range and the
 * largest sum over both sides, drawSide maps each side into the view as a translucent area with a
 * solid outline, and format writes the labels. Each setter stores its value and calls invalidate,
 * so a redraw follows; CMBDepthView appends to leftData and rightData directly.
 */
package io.bhex.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import io.bhex.chart.entity.DepthData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Depth chart: the bids' summed amounts as a green area on the left, the asks' as a red one on the
 * right, both over one price axis. The highest sum reaches scale x the height.
 */
public class DepthView extends View {
    private static final int BID_COLOR = Color.parseColor("#0FB37D");
    private static final int ASK_COLOR = Color.parseColor("#E5484D");

    /**
     * Protected so subclasses can append to it; the setters put in fresh copies, while the getters
     * return these live lists.
     */
    protected List<DepthData.DepthItem> leftData = new ArrayList<>();
    protected List<DepthData.DepthItem> rightData = new ArrayList<>();
    /**
     * Share of the plot height that the largest sum reaches; 0.9 leaves a tenth free above the
     * peak.
     */
    private float scale = 0.9f;
    private int priceDigits = 8;
    private int amountDigits = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A tap on the chart.
     */
    public interface OnClickListener {
        void onClick(View view);
    }

    public DepthView(Context context) {
        super(context);
    }

    public DepthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickLintener(final OnClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Decimals of the price labels and of the amount label.
     */
    public void setDecimalDigits(int priceDigits, int amountDigits) {
        this.priceDigits = priceDigits;
        this.amountDigits = amountDigits;
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    /**
     * Bid points, lowest price first.
     */
    public void setLeftData(List<DepthData.DepthItem> data) {
        leftData = new ArrayList<>(data);
        invalidate();
    }

    /**
     * Ask points, lowest price first.
     */
    public void setRightData(List<DepthData.DepthItem> data) {
        rightData = new ArrayList<>(data);
        invalidate();
    }

    public List<DepthData.DepthItem> getLeftData() {
        return leftData;
    }

    public List<DepthData.DepthItem> getRightData() {
        return rightData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both sides go into one list so that the price axis and the amount scale are shared and
        // the two areas can be compared.
        List<DepthData.DepthItem> all = new ArrayList<>(leftData);
        all.addAll(rightData);
        if (all.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (DepthData.DepthItem item : all) {
            minX = Math.min(minX, item.getxData());
            maxX = Math.max(maxX, item.getxData());
            maxY = Math.max(maxY, item.getyData());
        }
        float textSize = 10 * getResources().getDisplayMetrics().density;
        // One and a half text heights are kept free at the bottom for the price labels.
        float w = getWidth(), h = getHeight() - textSize * 1.5f;
        // One price, or several equal prices, would make the span zero, so 1 is used instead and
        // every point lands at x 0.
        float spanX = maxX > minX ? maxX - minX : 1;
        // Dividing the peak by scale puts it at scale x h: maxY 500 and scale 0.9 give spanY
        // 555.6, so the peak sits at y = 0.1h. Scale is floored at 0.01 to avoid dividing by zero,
        // and all-zero amounts use 1 so the lines lie on the baseline.
        float spanY = maxY > 0 ? maxY / Math.max(scale, 0.01f) : 1;
        drawSide(canvas, leftData, minX, spanX, spanY, w, h, BID_COLOR);
        drawSide(canvas, rightData, minX, spanX, spanY, w, h, ASK_COLOR);

        // drawSide leaves the paint in stroke style, so it is set back to fill before the labels
        // are drawn.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextSize(textSize);
        canvas.drawText(format(minX, priceDigits), 0, getHeight() - textSize * 0.3f, paint);
        String right = format(maxX, priceDigits);
        canvas.drawText(right, w - paint.measureText(right), getHeight() - textSize * 0.3f, paint);
        canvas.drawText(format(maxY, amountDigits), 0, textSize, paint);
    }

    /**
     * One side as a step line with its area filled below.
     */
    private void drawSide(Canvas canvas, List<DepthData.DepthItem> data, float minX, float spanX, float spanY,
                          float w, float h, int color) {
        if (data.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < data.size(); i++) {
            float x = (data.get(i).getxData() - minX) / spanX * w;
            // Canvas y grows downwards, so larger sums get smaller y values.
            float y = h - data.get(i).getyData() / spanY * h;
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        Path area = new Path(line);
        // The area drops from the last point to the baseline, runs back under the first point and
        // closes, so the fill covers the region below the line.
        area.lineTo((data.get(data.size() - 1).getxData() - minX) / spanX * w, h);
        area.lineTo((data.get(0).getxData() - minX) / spanX * w, h);
        area.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(40);
        canvas.drawPath(area, paint);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawPath(line, paint);
    }

    private static String format(float value, int digits) {
        // Float.toString keeps the short decimal form instead of the float's exact binary value;
        // DOWN truncates, so 1.23456 with 2 digits gives 1.23, and negative digits count as 0.
        return new BigDecimal(Float.toString(value)).setScale(Math.max(0, digits), RoundingMode.DOWN).toPlainString();
    }
}
