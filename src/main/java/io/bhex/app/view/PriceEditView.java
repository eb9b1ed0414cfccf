/*
 * Inflates the field and both buttons, then routes every event to one PriceViewListener that may
 * be set, replaced or left null at any time; each callback checks for null when it fires. Text
 * changes of the field are passed on unchanged. Each button gets three listeners that share a
 * private pressing flag. The long-click listener raises the flag and reports the press start, and
 * the touch listener reports the end only while the flag is raised, so an end is only reported
 * after a long press.
 */
package io.bhex.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.bhex.app.R;

/**
 * Price field with a minus and a plus button (R.id.edit_price, R.id.price_minus,
 * R.id.price_plus). A tap on a button reports a click, a long press reports its start and, when
 * the finger lifts, its end, so the owner can repeat the step meanwhile.
 */
public class PriceEditView extends LinearLayout {

    public interface PriceViewListener {
        void onClickPlus();

        void onClickMinusSign();

        void onPressPlusStart();

        void onPressPlusEnd();

        void onPressMinusSignStart();

        void onPressMinusSignEnd();

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private final EditText editPrice;
    private PriceViewListener listener;

    public PriceEditView(Context context) {
        this(context, null);
    }

    public PriceEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_price_edit, this, true);
        editPrice = findViewById(R.id.edit_price);
        // Before setPriceViewListener is called these forwards do nothing, so edits made earlier
        // are not reported.
        editPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
        // The flag picks which set of callbacks the button uses: true for the plus ones, false for
        // the minus ones.
        setUpButton(findViewById(R.id.price_plus), true);
        setUpButton(findViewById(R.id.price_minus), false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setUpButton(View button, final boolean plus) {
        // A one-element array lets the anonymous listeners below share and change one flag; each
        // call, and so each button, has its own.
        final boolean[] pressing = {false};
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (plus) {
                    listener.onClickPlus();
                } else {
                    listener.onClickMinusSign();
                }
            }
        });
        button.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pressing[0] = true;
                if (listener != null) {
                    if (plus) {
                        listener.onPressPlusStart();
                    } else {
                        listener.onPressMinusSignStart();
                    }
                }
                // Returning true consumes the long press, so lifting the finger afterwards does
                // not also fire onClick and step the price once more.
                return true;
            }
        });
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // A plain tap never raises the flag, so its ACTION_UP reports no end;
                // ACTION_CANCEL also ends a press, e.g. when a parent takes the gesture over.
                if (pressing[0] && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                    pressing[0] = false;
                    if (listener != null) {
                        if (plus) {
                            listener.onPressPlusEnd();
                        } else {
                            listener.onPressMinusSignEnd();
                        }
                    }
                }
                // Returning false lets the button handle the event itself, which is what detects
                // its clicks and long presses.
                return false;
            }
        });
    }

    public void setPriceViewListener(PriceViewListener listener) {
        this.listener = listener;
    }

    public void setHintText(String hint) {
        editPrice.setHint(hint);
    }

    /**
     * The price typed, without blanks.
     */
    public String getPrice() {
        return editPrice.getText().toString().trim();
    }

    /**
     * While false a touch on the field does not focus it (e.g. while the amount slider is
     * dragged).
     */
    public void setPriceFocusableInTouchMode(boolean focusable) {
        editPrice.setFocusableInTouchMode(focusable);
        if (!focusable) {
            // Clearing focus also drops a focus the field already had, since the flag only blocks
            // new focus by touch.
            editPrice.clearFocus();
        }
    }
}
