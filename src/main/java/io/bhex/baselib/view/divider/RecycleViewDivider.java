/*
 * Draws a list divider in two steps that RecyclerView calls on each layout and each frame:
 * getItemOffsets opens a DIVIDER_SIZE gap beside each child, and onDraw paints a rectangle in
 * paint's colour into that gap, beneath the children. Both steps read the same orientation, which
 * is fixed at construction.
 */
package io.bhex.baselib.view.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1 px line of the given colour between the rows of a list. HORIZONTAL draws horizontal lines
 * under the rows of a vertical list; VERTICAL draws vertical lines right of the items.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Size of both the gap and the drawn line in pixels, not dp, so it stays 1 px at any screen
     * density.
     */
    private static final int DIVIDER_SIZE = 1;
    private final int orientation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int colorRes) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than LinearLayoutManager.HORIZONTAL takes the else branch, so only
        // that value gives gaps below the rows.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, DIVIDER_SIZE);
        } else {
            outRect.set(0, 0, DIVIDER_SIZE, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Starting below the bottom margin puts the line exactly in the gap that
                // getItemOffsets added; every attached child gets one, the last child included.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + DIVIDER_SIZE, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + DIVIDER_SIZE,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
