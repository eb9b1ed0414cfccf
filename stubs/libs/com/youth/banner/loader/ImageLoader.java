// Stand-in of youth Banner 1.4.x written for this project.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** ImageLoaderInterface on plain ImageViews; subclasses implement displayImage. */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
