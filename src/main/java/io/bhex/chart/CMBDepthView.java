package io.bhex.chart;

import android.content.Context;
import android.util.AttributeSet;

import io.bhex.chart.entity.DepthData;

/**
 * The depth chart of the K-line screen: a DepthView that also takes single points.
 */
public class CMBDepthView extends DepthView {

    public CMBDepthView(Context context) {
        super(context);
    }

    public CMBDepthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLeftData(DepthData.DepthItem item) {
        leftData.add(item);
        invalidate();
    }

    public void addRightData(DepthData.DepthItem item) {
        rightData.add(item);
        invalidate();
    }
}
