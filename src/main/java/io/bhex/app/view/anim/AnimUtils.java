package io.bhex.app.view.anim;

import android.view.View;
import android.view.animation.ScaleAnimation;

/**
 * View animations.
 */
public class AnimUtils {

    /**
     * A short swell and back, to show that the view's value changed.
     */
    public static void onScaleAnimation(View view) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        view.startAnimation(animation);
    }
}
