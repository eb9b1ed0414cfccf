package io.bhex.app.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A text field of a form; presenters read it with getInputString() and mark it with setError().
 */
public class InputView extends AppCompatEditText {

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text typed, without leading and trailing blanks.
     */
    public String getInputString() {
        return getText() == null ? "" : getText().toString().trim();
    }

    /**
     * Shows the error next to the field; an empty one clears it.
     */
    public void setError(String error) {
        super.setError(TextUtils.isEmpty(error) ? null : error);
    }
}
