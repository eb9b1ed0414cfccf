package io.bhex.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.bhex.app.R;

/**
 * The title bar of a screen: the left button (by default the back button, which closes the
 * activity), the title with an optional icon right of it, and on the right a text and up to two
 * image buttons, each hidden until set.
 */
public class TopBar extends RelativeLayout {
    private TextView titleView;
    private View titleLayout;
    private ImageView titleIcon;
    private ImageView leftImg;
    private ImageView rightImg;
    private ImageView rightImg2;
    private TextView rightText;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true);
        titleView = findViewById(R.id.topbar_title);
        titleLayout = findViewById(R.id.topbar_title_layout);
        titleIcon = findViewById(R.id.topbar_title_icon);
        leftImg = findViewById(R.id.topbar_left_img);
        rightImg = findViewById(R.id.topbar_right_img);
        rightImg2 = findViewById(R.id.topbar_right_img2);
        rightText = findViewById(R.id.topbar_right_txt);
        leftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Moves the title from the centre to the left, next to the left button.
     */
    public void setTitleGravity() {
        LayoutParams params = (LayoutParams) titleLayout.getLayoutParams();
        params.addRule(CENTER_IN_PARENT, 0);
        params.addRule(CENTER_VERTICAL);
        params.addRule(RIGHT_OF, R.id.topbar_left_img);
        titleLayout.setLayoutParams(params);
    }

    /**
     * Shows an icon right of the title (e.g. a drop-down arrow).
     */
    public void setTitleRightDrawable(int resId) {
        titleIcon.setImageResource(resId);
        titleIcon.setVisibility(VISIBLE);
    }

    public ImageView getTitleIcon() {
        return titleIcon;
    }

    public void setTitleOnClickListener(OnClickListener listener) {
        titleLayout.setOnClickListener(listener);
    }

    public void setLeftImg(int resId) {
        leftImg.setImageResource(resId);
    }

    public void setLeftImgVisible(int visibility) {
        leftImg.setVisibility(visibility);
    }

    /**
     * Replaces the default action of the left button (back).
     */
    public void setLeftOnClickListener(OnClickListener listener) {
        leftImg.setOnClickListener(listener);
    }

    public void setRightImg(int resId) {
        rightImg.setImageResource(resId);
        rightImg.setVisibility(VISIBLE);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        rightImg.setOnClickListener(listener);
    }

    public void setRightImg2(int resId) {
        rightImg2.setImageResource(resId);
        rightImg2.setVisibility(VISIBLE);
    }

    public void setRightImg2OnClickListener(OnClickListener listener) {
        rightImg2.setOnClickListener(listener);
    }

    /**
     * The text on the right, hidden until the caller shows it.
     */
    public TextView getRightTextView() {
        return rightText;
    }
}
