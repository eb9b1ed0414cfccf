/*
 * Wraps findViewById for one container, either an activity or a view root, fixed at construction.
 * find casts the view to whatever type the caller assigns it to, and textView and imageView are
 * typed shortcuts.
 */
package io.bhex.app.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Looks views up by id in an activity or in a fragment's root view.
 */
public class ViewFinder {
    private final Activity activity;
    private final View root;

    public ViewFinder(Activity activity) {
        this.activity = activity;
        this.root = null;
    }

    public ViewFinder(View root) {
        this.activity = null;
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        // The cast is unchecked, so a wrong type fails at the caller's assignment.
        return (T) (root != null ? root.findViewById(id) : activity.findViewById(id));
    }

    public TextView textView(int id) {
        return find(id);
    }

    public ImageView imageView(int id) {
        return find(id);
    }
}
