/*
 * Share callback that stays silent on start, result and cancel and only reports a failure, as a
 * short toast, using the activity given at construction both for the string and for the toast.
 */
package io.bhex.app.share;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.bhex.app.R;
import io.bhex.baselib.utils.ToastUtils;

/**
 * Callbacks of a share; tells the user how it ended.
 */
public class ShareListener implements UMShareListener {
    private final Activity activity;

    public ShareListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // The throwable is not shown, only the fixed failure text.
        ToastUtils.showShort(activity, activity.getString(R.string.string_share_failed));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }
}
