package io.bhex.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import io.bhex.baselib.core.SPEx;
import io.bhex.baselib.utils.PixelUtils;

/**
 * Small app-wide helpers: theme mode, channel, clipboard, tab indicator width.
 */
public class CommonUtil {

    /**
     * The night (black) skin is on.
     */
    public static boolean isBlackMode() {
        return SPEx.get("SKINMODE", false);
    }

    /**
     * The distribution channel from the manifest's meta-data UMENG_CHANNEL; "" if none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                return channel == null ? "" : channel.toString();
            }
        } catch (Exception e) {
            // no channel
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Fixed tabs: each tab keeps leftDp / rightDp margins, so the indicator is narrower than the
     * tab.
     */
    public static void setUpIndicatorWidthByReflex(TabLayout tabs, int leftDp, int rightDp) {
        setTabMargins(tabs, leftDp, rightDp, false);
    }

    /**
     * Scrollable tabs: each tab is as wide as its content, with leftDp / rightDp margins.
     */
    public static void setUpIndicatorWidthByReflex2(TabLayout tabs, int leftDp, int rightDp) {
        setTabMargins(tabs, leftDp, rightDp, true);
    }

    private static void setTabMargins(final TabLayout tabs, final int leftDp, final int rightDp, final boolean wrap) {
        // Tabs are added by setupWithViewPager, possibly after this call: apply once laid out.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup strip = tabStrip(tabs);
                if (strip == null) {
                    return;
                }
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    if (!(tab.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                        continue;
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    if (wrap) {
                        tab.setPadding(0, tab.getPaddingTop(), 0, tab.getPaddingBottom());
                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        params.weight = 0;
                    } else {
                        params.width = 0;
                        params.weight = 1;
                    }
                    params.leftMargin = PixelUtils.dp2px(leftDp);
                    params.rightMargin = PixelUtils.dp2px(rightDp);
                    tab.setLayoutParams(params);
                }
                strip.requestLayout();
            }
        });
    }

    /**
     * The LinearLayout holding the tab views (support 28: slidingTabIndicator; older: mTabStrip).
     */
    private static ViewGroup tabStrip(TabLayout tabs) {
        for (String name : new String[]{"slidingTabIndicator", "mTabStrip"}) {
            try {
                Field field = TabLayout.class.getDeclaredField(name);
                field.setAccessible(true);
                return (ViewGroup) field.get(tabs);
            } catch (Exception e) {
                // try the next name
            }
        }
        return tabs.getChildCount() > 0 && tabs.getChildAt(0) instanceof ViewGroup ? (ViewGroup) tabs.getChildAt(0) : null;
    }
}
