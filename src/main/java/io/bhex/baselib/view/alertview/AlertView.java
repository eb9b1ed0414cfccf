/*
 * Builds a choice dialog in code, anchored to the bottom of the screen. The constructor fills a
 * Dialog with a vertical column of text rows, and show and dismiss drive that dialog. A tap on a
 * row dismisses the dialog and then reports the row's position to the item listener. Any
 * dismissal, including back or an outside touch, also reaches the optional dismiss listener.
 */
package io.bhex.baselib.view.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A sheet of choices shown from the bottom of the screen: optional title and message, the
 * destructive rows (red), the other rows, then the cancel row. Rows are numbered from 0 in that
 * order; the cancel row reports CANCELPOSITION.
 */
public class AlertView {
    public static final int CANCELPOSITION = -1;

    public enum Style {
        ActionSheet
    }

    private final Context context;
    private final Dialog dialog;
    private final OnItemClickListener onItemClickListener;
    /**
     * Not final because it is set after construction; the dismiss callback reads it at dismiss
     * time, so a listener set any time before dismissal is used.
     */
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        // Null arrays stay null so the private constructor skips that group; non-null arrays are
        // wrapped as lists.
        this(title, msg, cancel, destructive == null ? null : Arrays.asList(destructive),
                others == null ? null : Arrays.asList(others), context, onItemClickListener);
    }

    public AlertView(String title, String msg, String cancel, String[] destructive, List<String> others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this(title, msg, cancel, destructive == null ? null : Arrays.asList(destructive), others, context,
                onItemClickListener);
    }

    private AlertView(String title, String msg, String cancel, List<String> destructive, List<String> others,
                      Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        dialog = new Dialog(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // Title and message rows get a null position, so they are plain labels with no click
        // handler.
        if (!TextUtils.isEmpty(title)) {
            sheet.addView(row(title, Color.DKGRAY, null));
        }
        if (!TextUtils.isEmpty(msg)) {
            sheet.addView(row(msg, Color.GRAY, null));
        }
        List<String> items = new ArrayList<>();
        if (destructive != null) {
            items.addAll(destructive);
        }
        // Counted right after the destructive items are added, so indices below it are drawn red;
        // for example, 2 destructive and 3 other items give positions 0–1 in red and 2–4 in black.
        int destructiveCount = items.size();
        if (others != null) {
            items.addAll(others);
        }
        for (int i = 0; i < items.size(); i++) {
            sheet.addView(row(items.get(i), i < destructiveCount ? Color.RED : Color.BLACK, i));
        }
        // With an empty cancel text there is no cancel row, and only back or an outside tap closes
        // the sheet.
        if (!TextUtils.isEmpty(cancel)) {
            sheet.addView(row(cancel, Color.GRAY, CANCELPOSITION));
        }
        dialog.setContentView(sheet);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
        // Bottom gravity and a transparent window background let the white sheet sit at the bottom
        // edge without the default dialog frame.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * One line of the sheet; position null makes a label that cannot be tapped.
     */
    private TextView row(String text, int color, final Integer position) {
        TextView row = new TextView(context);
        // The 14dp padding is converted to pixels with this context's density; the text size is in
        // sp, so it follows the user's font scale.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(text);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (position != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet starts closing before the item listener runs, and a tap on the
                    // cancel row reports CANCELPOSITION.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AlertView.this, position);
                    }
                }
            });
        }
        return row;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
        // The layout is set after show because the window sizes itself when shown; setting it
        // afterwards keeps the sheet full width.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        // Calling this on a sheet that was never shown or is already closed does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
