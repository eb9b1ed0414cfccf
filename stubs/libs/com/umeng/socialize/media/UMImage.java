// Stand-in of Umeng share (UMImage) written for this project.
package com.umeng.socialize.media;

import android.content.Context;

/** An image of a share, by its URL. */
public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
