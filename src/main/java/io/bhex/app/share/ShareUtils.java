package io.bhex.app.share;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares through Umeng share.
 */
public class ShareUtils {

    /**
     * Shares a web link with its title, text and thumbnail (imgUrl, may be empty).
     */
    public static void shareWeb(Activity activity, String url, String title, String content, String imgUrl,
                                ShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        if (!TextUtils.isEmpty(imgUrl)) {
            web.setThumb(new UMImage(activity, imgUrl));
        }
        new ShareAction(activity).withMedia(web).setCallback(listener).open();
    }
}
