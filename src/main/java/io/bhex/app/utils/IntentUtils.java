package io.bhex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.bhex.app.account.ui.LoginActivity;
import io.bhex.app.account.ui.TwoVerificaionActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * Starts the app's screens. A screen's extras are named by the constants of its class.
 */
public class IntentUtils {
    /**
     * Request code of the login screen when the caller gives none.
     */
    public static final int REQUEST_CODE_LOGIN = 0x100;

    /**
     * Opens the login screen; it ends with RESULT_OK once the user is signed in.
     */
    public static void goLogin(Activity activity, String caller) {
        goLogin(activity, caller, REQUEST_CODE_LOGIN);
    }

    public static void goLogin(Activity activity, String caller, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_CALLER, caller);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * From a context that may be no activity (e.g. the sdk's no-cookie listener): no result comes
     * back.
     */
    public static void goLogin(Context context, String caller) {
        if (context instanceof Activity) {
            goLogin((Activity) context, caller);
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_CALLER, caller);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens two-step verification for orderId (a pay order, or the login request with
     * TwoVerificaionActivity.FROM_LOGIN). It ends with RESULT_OK and the extra "twoVerify".
     */
    public static void goTwoVerify(Activity activity, int requestCode, String from, String orderId,
                                   String authType, UserInfoBean userInfo) {
        goTwoVerify(activity, requestCode, from, "", orderId, authType, userInfo);
    }

    public static void goTwoVerify(Activity activity, int requestCode, String from, String busiFlag,
                                   String orderId, String authType, UserInfoBean userInfo) {
        Intent intent = new Intent(activity, TwoVerificaionActivity.class);
        intent.putExtra(TwoVerificaionActivity.EXTRA_FROM, from);
        intent.putExtra(TwoVerificaionActivity.EXTRA_BUSI_FLAG, busiFlag);
        intent.putExtra(TwoVerificaionActivity.EXTRA_ORDER_ID, orderId);
        intent.putExtra(TwoVerificaionActivity.EXTRA_AUTH_TYPE, authType);
        intent.putExtra(TwoVerificaionActivity.EXTRA_USER_INFO, userInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Back to the main screen, closing the screens above it.
     */
    public static void goMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
