// Stand-in of Android-PickerView's WheelView (contrarywind) written for this project.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A scrollable column of options; a tap selects one, shown in the centre colour between divider
 * lines. Not cyclic.
 */
public class WheelView extends ScrollView {

    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    private final LinearLayout column;
    private int currentItem;
    private float textSize = 18;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private float lineSpacingMultiplier = 1.6f;
    private Typeface typeface = Typeface.DEFAULT;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
    }

    /** Shows these options (their toString()). */
    public void setItems(List<?> items) {
        column.removeAllViews();
        for (int i = 0; items != null && i < items.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(items.get(i)));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            item.setTypeface(typeface);
            int pad = (int) (textSize * (lineSpacingMultiplier - 1) * getResources().getDisplayMetrics().density / 2);
            item.setPadding(0, pad, 0, pad);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            column.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setCurrentItem(Math.min(currentItem, Math.max(0, column.getChildCount() - 1)));
    }

    public int getItemsCount() {
        return column.getChildCount();
    }

    public void setCurrentItem(int currentItem) {
        // This only recolours the options and never scrolls, where the library's wheel turns to
        // centre the chosen item.
        this.currentItem = currentItem;
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView item = (TextView) column.getChildAt(i);
            boolean selected = i == currentItem;
            item.setTextColor(selected ? textColorCenter : textColorOut);
            item.setBackground(selected ? divider() : null);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setTextSize(float size) {
        // The size is stored and used only by the next setItems, with no check; the library
        // applies a positive size at once and ignores others.
        textSize = size;
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setDividerType(DividerType type) {
        // Only FILL lines (full width) are drawn.
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier >= 1f) {
            lineSpacingMultiplier = multiplier;
        }
    }

    public void setTypeface(Typeface font) {
        typeface = font == null ? Typeface.DEFAULT : font;
    }

    /** A thin frame in the divider colour around the selected option. */
    private android.graphics.drawable.Drawable divider() {
        android.graphics.drawable.GradientDrawable line = new android.graphics.drawable.GradientDrawable();
        line.setColor(0);
        line.setStroke(1, dividerColor);
        return line;
    }
}
