package io.bhex.app.main.bean;

import android.app.Activity;
import android.text.TextUtils;

import java.util.List;

import io.bhex.app.web.ui.WebActivity;
import io.bhex.sdk.config.bean.IndexModuleItem;

/**
 * Where a home page shortcut leads: its page, opened in the web screen under the entry's name.
 */
public class ShortcutEntry {

    public static void handleGoWhere(Activity activity, List data, int position) {
        if (activity == null || data == null || position < 0 || position >= data.size()) {
            return;
        }
        IndexModuleItem item = (IndexModuleItem) data.get(position);
        if (!TextUtils.isEmpty(item.getJumpUrl())) {
            WebActivity.runActivity(activity, item.getModuleName(), item.getJumpUrl());
        }
    }
}
