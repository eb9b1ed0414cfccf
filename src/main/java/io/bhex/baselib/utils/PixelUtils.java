package io.bhex.baselib.utils;

import android.content.res.Resources;

import io.bhex.baselib.core.CApplication;

/**
 * Unit conversion with the screen density of the application (system one before it starts).
 */
public class PixelUtils {

    public static int dp2px(int dp) {
        Resources resources = CApplication.getInstance() != null
                ? CApplication.getInstance().getResources() : Resources.getSystem();
        float density = resources.getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
