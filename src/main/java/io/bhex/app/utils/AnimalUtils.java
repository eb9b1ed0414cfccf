package io.bhex.app.utils;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

/**
 * Short property animations of the trade and market screens.
 */
public class AnimalUtils {
    private static final long DURATION = 300;

    /**
     * Turns the view (e.g. a drop-down arrow) from one angle to another, in degrees.
     */
    public static void rotateyAnimRun(View view, float from, float to) {
        run(view, View.ROTATION, from, to);
    }

    /**
     * Slides the view horizontally between two offsets, in pixels.
     */
    public static void transAnimRun(View view, float from, float to) {
        run(view, View.TRANSLATION_X, from, to);
    }

    public static void alphaAnimRun(View view, float from, float to) {
        run(view, View.ALPHA, from, to);
    }

    private static void run(View view, Property<View, Float> property, float from, float to) {
        if (view == null) {
            return;
        }
        ObjectAnimator.ofFloat(view, property, from, to).setDuration(DURATION).start();
    }
}
