package io.bhex.app.data_manager;

import android.content.Context;

/**
 * Push notifications of the logged-in user.
 */
public class PushManager {

    /**
     * Tells the server the device's push token after login. The build has no push service, so
     * there is no token yet and nothing is sent.
     */
    public static void SendPushToken(Context context) {
    }
}
