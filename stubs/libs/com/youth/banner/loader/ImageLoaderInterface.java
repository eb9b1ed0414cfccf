// Stand-in of youth Banner 1.4.x written for this project.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes a banner page's view and shows an image (path, url or resource) in it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
