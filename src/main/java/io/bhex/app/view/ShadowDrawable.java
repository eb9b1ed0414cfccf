/*
 * Paints one shape twice in the background colour: first with a paint carrying a blurred, offset
 * shadow layer, then plainly on top, so only the shadow shows past the shape's edge.
 * onBoundsChange shrinks the shape by the shadow radius and shifts it against the offset so the
 * shadow stays inside the bounds; until bounds are set, draw paints nothing. The set helpers build
 * an instance, switch the view to a software layer and set the drawable as its background.
 * getBlurBg stands apart and snapshots the window at an eighth of its size.
 */
package io.bhex.app.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import io.bhex.app.R;
import io.bhex.baselib.utils.PixelUtils;

/**
 * A background of a rounded rectangle or a circle with a drop shadow around it. The static
 * helpers set it on a view.
 */
public class ShadowDrawable extends android.graphics.drawable.Drawable {
    /**
     * Shape kinds; draw treats anything other than SHAPE_CIRCLE as a rounded rectangle.
     */
    private static final int SHAPE_ROUND = 1;
    private static final int SHAPE_CIRCLE = 2;

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shape;
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    private RectF rect;

    private ShadowDrawable(int shape, int bgColor, int shapeRadius, int shadowColor, int shadowRadius,
                           int offsetX, int offsetY) {
        this.shape = shape;
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // The shadow paint is filled with the background colour too, so the shape it draws matches
        // the plain fill that bgPaint draws over it.
        shadowPaint.setColor(bgColor);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        bgPaint.setColor(bgColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds 0 to 100 tall, shadowRadius 4 and offsetY 2 give top 2 and bottom 94;
        // the shadow, moved 2 down and blurred by 4, then spans 0 to 100.
        rect = new RectF(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        if (rect == null) {
            return;
        }
        if (shape == SHAPE_CIRCLE) {
            // The circle fits the shorter side and is centred: a 100 by 60 rect gives radius 30.
            float r = Math.min(rect.width(), rect.height()) / 2;
            canvas.drawCircle(rect.centerX(), rect.centerY(), r, shadowPaint);
            canvas.drawCircle(rect.centerX(), rect.centerY(), r, bgPaint);
        } else {
            canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
            canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static void apply(View view, ShadowDrawable drawable) {
        if (view == null) {
            return;
        }
        // setShadowLayer draws only in software
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * White rounded rectangle (radius shapeRadius) with a shadow of shadowColor, blurred by
     * shadowRadius and moved by offsetX / offsetY (all px).
     */
    public static void setShadowDrawable(View view, int shapeRadius, int shadowColor, int shadowRadius,
                                         int offsetX, int offsetY) {
        apply(view, new ShadowDrawable(SHAPE_ROUND, Color.WHITE, shapeRadius, shadowColor,
                shadowRadius, offsetX, offsetY));
    }

    /**
     * The usual card look: 2dp corners, a light 2dp shadow, 1dp below.
     */
    public static void setShadow(View view) {
        if (view == null) {
            return;
        }
        // All sizes are converted from dp to px here, as setShadowDrawable takes pixels; the
        // shadow is shifted only downwards.
        setShadowDrawable(view, PixelUtils.dp2px(2), ContextCompat.getColor(view.getContext(), R.color.dark10),
                PixelUtils.dp2px(2), 0, PixelUtils.dp2px(1));
    }

    public static void setShadowCircle(View view) {
        if (view == null) {
            return;
        }
        setShadowCircle(view, Color.WHITE, ContextCompat.getColor(view.getContext(), R.color.dark10));
    }

    public static void setShadowCircle(View view, int bgColor, int shadowColor) {
        // A circle ignores the corner radius, hence 0; its shadow is blurred by 4dp and shifted
        // 1dp down.
        apply(view, new ShadowDrawable(SHAPE_CIRCLE, bgColor, 0, shadowColor, PixelUtils.dp2px(4),
                0, PixelUtils.dp2px(1)));
    }

    /**
     * A small snapshot of the activity's window, to be stretched as a blurred background;
     * null before the window is laid out.
     */
    public static Bitmap getBlurBg(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        // A window not yet laid out reports size 0, and a bitmap of that size cannot be created.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        // Each side is cut to an eighth, at least 1 px: a 1080 by 1920 window gives 135 by 240,
        // and filtering smooths the result.
        Bitmap small = Bitmap.createScaledBitmap(full, Math.max(1, width / 8), Math.max(1, height / 8), true);
        full.recycle();
        return small;
    }
}
