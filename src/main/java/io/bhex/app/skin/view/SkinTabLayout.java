/*
 * Plain TabLayout subclass with only the code and XML-inflation constructors, adding no behaviour
 * of its own.
 */
package io.bhex.app.skin.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The TabLayout of the skinnable screens.
 */
public class SkinTabLayout extends TabLayout {

    public SkinTabLayout(Context context) {
        super(context);
    }

    public SkinTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
