// Stand-in of Android-PickerView 4.1.x written for this project.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Up to three independent option wheels under a bar with cancel and submit. Submit reports the
 * picked indexes to the OnOptionsSelectListener and closes. Shown at the bottom of the
 * activity's content (over a dim mask that closes it when outside-cancelable), or in a Dialog
 * when built with isDialog(true).
 */
public class OptionsPickerView<T> {

    private final OptionsPickerBuilder options;
    private final FrameLayout rootView;
    private final WheelView[] wheels = new WheelView[3];
    private Dialog dialog;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.options = builder;
        android.content.Context context = builder.context;
        rootView = new FrameLayout(context);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.bgColorTitle);
        TextView cancel = barText(context, builder.textContentCancel, builder.textSizeSubmitCancel, builder.textColorCancel);
        TextView title = barText(context, builder.textContentTitle, builder.textSizeTitle, builder.textColorTitle);
        TextView submit = barText(context, builder.textContentConfirm, builder.textSizeSubmitCancel, builder.textColorConfirm);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(bar);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setBackgroundColor(builder.bgColorWheel);
        int height = (int) (200 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setTextSize(builder.textSizeContent);
            wheel.setTextColorCenter(builder.textColorCenter);
            wheel.setTextColorOut(builder.textColorOut);
            wheel.setDividerColor(builder.dividerColor);
            wheel.setDividerType(builder.dividerType);
            wheel.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
            wheel.setTypeface(builder.font);
            wheel.setVisibility(View.GONE);
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, height, 1f));
        }
        panel.addView(wheelRow);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.optionsSelectListener != null) {
                    options.optionsSelectListener.onOptionsSelect(wheels[0].getCurrentItem(),
                            wheels[1].getCurrentItem(), wheels[2].getCurrentItem(), v);
                }
                dismiss();
            }
        });

        if (builder.isDialog) {
            rootView.addView(panel);
        } else {
            rootView.setBackgroundColor(0x60000000);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options.cancelable) {
                        dismiss();
                    }
                }
            });
            rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /** The wheels' options; a null list hides its wheel. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        List<?>[] lists = {options1Items, options2Items, options3Items};
        int[] selected = {options.option1, options.option2, options.option3};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setVisibility(lists[i] == null ? View.GONE : View.VISIBLE);
            wheels[i].setItems(lists[i]);
            setWheelItem(i, selected[i]);
        }
    }

    /**
     * This only turns the first two wheels. The library also stores these indexes in its options,
     * but here a later setNPicker goes back to the builder's picks.
     */
    public void setSelectOptions(int option1, int option2) {
        setWheelItem(0, option1);
        setWheelItem(1, option2);
    }

    private void setWheelItem(int wheel, int item) {
        if (item >= 0 && item < wheels[wheel].getItemsCount()) {
            wheels[wheel].setCurrentItem(item);
        }
    }

    /**
     * Outside dialog mode the mask is added at once to the activity's content view, with no enter
     * animation. The library attaches it to the window's decor view and animates the panel in.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        if (options.isDialog) {
            if (dialog == null) {
                dialog = new Dialog(options.context);
                dialog.setCancelable(options.cancelable);
                dialog.setContentView(rootView);
            }
            dialog.show();
        } else {
            ViewGroup decor = ((Activity) options.context).findViewById(android.R.id.content);
            decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * In dialog mode this reports the dialog's own state, whereas the library returns false.
     */
    public boolean isShowing() {
        return options.isDialog ? dialog != null && dialog.isShowing() : rootView.getParent() != null;
    }

    /**
     * This removes the view at once, whereas the library first plays its exit animation.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private static TextView barText(android.content.Context context, String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
