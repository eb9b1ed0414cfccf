// Stand-in of Umeng analytics (MobclickAgent) written for this project.
package com.umeng.analytics;

/** Analytics is not rebuilt: calls are accepted and nothing is sent. */
public class MobclickAgent {

    private MobclickAgent() {
    }

    /** Ends the signed-in user's profile. */
    public static void onProfileSignOff() {
    }
}
