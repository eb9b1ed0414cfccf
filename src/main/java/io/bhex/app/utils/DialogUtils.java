/*
 * Shows a message dialog with one button and reports how it closed through a caller's listener: a
 * tap on the button calls onConfirm, and a cancel calls onCancel. The title is set only when one
 * is given.
 */
package io.bhex.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Simple message dialogs.
 */
public class DialogUtils {

    /**
     * A caller may pass null instead, and then both callbacks are skipped.
     */
    public interface OnButtonEventListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * A message with one button; cancelable lets back / outside taps close it (onCancel).
     */
    public static void showDialogOneBtn(Context context, String title, String message, String button,
                                        boolean cancelable, final OnButtonEventListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        // With a null or empty title the dialog gets no title bar, so only the message shows.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Building and showing happen in one step, and nothing is returned, so callers cannot
        // dismiss the dialog themselves.
        builder.show();
    }
}
