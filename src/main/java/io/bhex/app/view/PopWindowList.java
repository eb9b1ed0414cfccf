package io.bhex.app.view;

import android.widget.PopupWindow;

/**
 * A popup that lists choices (the trade screen keeps fields of this type).
 */
public class PopWindowList extends PopupWindow {
}
